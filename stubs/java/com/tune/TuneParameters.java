// Stand-in for the Tune SDK's TuneParameters.
package com.tune;

public class TuneParameters {
    private final String conversionKey;

    TuneParameters(String conversionKey) {
        this.conversionKey = conversionKey;
    }

    public String getConversionKey() {
        return conversionKey;
    }
}
