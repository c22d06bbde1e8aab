/*
 * Reads one item record from the server's stream into private fields that only the getters expose;
 * nothing in this class writes the record.
 */
package com.solsalor.sdk.billing.flow;

import com.solsalor.shared.ClientAction;

import java.io.DataInputStream;
import java.io.IOException;

/** An item the server reports, with its provider data, to be cached. */
public class ItemInfo extends ClientAction {
    private String sku;
    private String type;
    private String title;
    private String description;
    private String price;
    private long priceAmount;
    private String currencyCode;
    private String providerSku;
    private String subscriptionPeriod;
    private String trialPeriod;
    private String providerName;

    @Override
    public void read(DataInputStream in) throws IOException {
        sku = in.readUTF();
        type = in.readUTF();
        title = in.readUTF();
        description = in.readUTF();
        price = in.readUTF();
        // An eight-byte big-endian long, unlike the strings around it.
        priceAmount = in.readLong();
        currencyCode = in.readUTF();
        providerSku = in.readUTF();
        subscriptionPeriod = in.readUTF();
        trialPeriod = in.readUTF();
        providerName = in.readUTF();
    }

    public String getSku() {
        return sku;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPrice() {
        return price;
    }

    public long getPriceAmount() {
        return priceAmount;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getProviderSku() {
        return providerSku;
    }

    public String getSubscriptionPeriod() {
        return subscriptionPeriod;
    }

    public String getTrialPeriod() {
        return trialPeriod;
    }

    public String getProviderName() {
        return providerName;
    }
}
