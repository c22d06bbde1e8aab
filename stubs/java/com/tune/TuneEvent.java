// Stand-in for the Tune SDK's TuneEvent: the event's name and the values set on it.
package com.tune;

import java.util.List;

public class TuneEvent {
    public final String eventName;
    public List<TuneEventItem> eventItems;
    public String contentId;
    public String attribute1;
    public String attribute2;
    public String attribute3;
    public String attribute4;
    public String attribute5;
    public double revenue;
    public String advertiserRefId;
    public String currencyCode;
    public String receiptData;
    public String receiptSignature;

    public TuneEvent(String eventName) {
        this.eventName = eventName;
    }

    public TuneEvent withEventItems(List<TuneEventItem> items) {
        eventItems = items;
        return this;
    }

    public TuneEvent withContentId(String id) {
        contentId = id;
        return this;
    }

    public TuneEvent withAttribute1(String value) {
        attribute1 = value;
        return this;
    }

    public TuneEvent withAttribute2(String value) {
        attribute2 = value;
        return this;
    }

    public TuneEvent withAttribute3(String value) {
        attribute3 = value;
        return this;
    }

    public TuneEvent withAttribute4(String value) {
        attribute4 = value;
        return this;
    }

    public TuneEvent withAttribute5(String value) {
        attribute5 = value;
        return this;
    }

    public TuneEvent withRevenue(double value) {
        revenue = value;
        return this;
    }

    public TuneEvent withAdvertiserRefId(String id) {
        advertiserRefId = id;
        return this;
    }

    public TuneEvent withCurrencyCode(String code) {
        currencyCode = code;
        return this;
    }

    public TuneEvent withReceipt(String data, String signature) {
        receiptData = data;
        receiptSignature = signature;
        return this;
    }
}
