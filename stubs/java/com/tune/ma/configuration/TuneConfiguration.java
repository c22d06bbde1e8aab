// Stand-in for the Tune SDK's TuneConfiguration.
package com.tune.ma.configuration;

public class TuneConfiguration {
    public boolean shouldAutoCollectDeviceLocation = true;
    public boolean debugLoggingOn;

    public void setShouldAutoCollectDeviceLocation(boolean collect) {
        shouldAutoCollectDeviceLocation = collect;
    }

    public void setDebugLoggingOn(boolean on) {
        debugLoggingOn = on;
    }
}
