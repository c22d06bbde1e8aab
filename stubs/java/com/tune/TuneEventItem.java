// Stand-in for the Tune SDK's TuneEventItem.
package com.tune;

public class TuneEventItem {
    public final String item;
    public int quantity;
    public double unitPrice;
    public double revenue;

    public TuneEventItem(String item) {
        this.item = item;
    }

    public TuneEventItem withQuantity(int quantity) {
        this.quantity = quantity;
        return this;
    }

    public TuneEventItem withUnitPrice(double unitPrice) {
        this.unitPrice = unitPrice;
        return this;
    }

    public TuneEventItem withRevenue(double revenue) {
        this.revenue = revenue;
        return this;
    }
}
