/*
 * Supplies prices for in-app purchase SKUs. A fixed USD table serves as the default, and a
 * currency code plus per-SKU prices can be set at runtime. getCurrencyPrice uses the runtime
 * values only when both the currency code and a non-zero price for that SKU are present; otherwise
 * it falls back to the USD default.
 */
package com.sylarix.township.lib;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Iap {
    /**
     * Pairs a currency code with a price; both are fixed at construction.
     */
    public static class CurrencyPrice {
        private String mCurrencyCode;
        private double mPrice;

        public CurrencyPrice(String currencyCode, double price) {
            this.mCurrencyCode = currencyCode;
            this.mPrice = price;
        }

        public String getCurrencyCode() {
            return mCurrencyCode;
        }

        public double getPrice() {
            return mPrice;
        }
    }

    private static final String DEFAULT_CURRENCY_CODE = "USD";

    /**
     * Default USD prices keyed by SKU; the keys also define the SKU list below.
     */
    private static final Map<String, Double> DEFAULT_PRICES = new HashMap<String, Double>() {{
        put("tcoins1", 0.99);
        put("tcoins2", 2.99);
        put("tcoins3", 7.99);
        put("tcoins4", 14.99);
        put("tcoins5", 29.99);
        put("tcoins6", 79.99);

        put("tcash1", 1.99);
        put("tcash2", 4.99);
        put("tcash3", 9.99);
        put("tcash4", 19.99);
        put("tcash5", 39.99);
        put("tcash6", 99.99);

        put("tcash21", 2.99);
        put("tcash22", 1.99);

        put("tcash31", 5.99);
        put("tcash32", 3.99);
        put("tcash33", 1.99);

        put("tcash41", 15.99);
        put("tcash42", 13.99);

        put("tcash51", 31.99);
        put("tcash52", 27.99);
        put("tcash53", 23.99);

        put("tcash61", 79.99);
        put("tcash62", 69.99);

        put("tcash210", 0.99);
        put("tcash310", 0.99);

        put("tcash46", 11.99);
        put("tcash47", 7.99);
        put("tcash48", 3.99);

        put("tcash11", 0.99);
        put("tcash12", 0.99);

        put("tcash34", 7.99);
        put("tcash35", 6.99);

        put("tcashpack1", 1.99);
        put("tcashpack2", 6.99);
        put("tcashpack3", 15.99);
        put("tcashpack4", 31.99);
        put("tcashpack5", 54.99);
        put("tcashpack6", 99.99);

        put("tcashbank1", 1.99);
        put("tcashbank2", 4.99);
        put("tcashbank3", 9.99);
        put("tcashbank4", 19.99);
        put("tcashbank5", 39.99);
        put("tcashbank6", 79.99);
    }};

    private String mCurrencyCode;
    private Map<String, Double> mPrices = new HashMap<String, Double>();

    /**
     * Built once from the default keys, so the order follows HashMap iteration and is unspecified.
     * getAllSkus returns this same shared list.
     */
    private static final List<String> SKUS = new ArrayList<String>(DEFAULT_PRICES.keySet());

    public List<String> getAllSkus() {
        return SKUS;
    }

    /**
     * Example: after setCurrencyCode("EUR") and setPrice("tcash1", 2.29), this returns EUR 2.29;
     * if the price is unset or 0, it returns USD 1.99. A SKU missing from both maps unboxes a null
     * default and throws NullPointerException.
     */
    public CurrencyPrice getCurrencyPrice(String sku) {
        if (mCurrencyCode == null || mCurrencyCode.isEmpty() || mPrices.get(sku) == null || mPrices.get(sku) == 0) {
            return new CurrencyPrice(DEFAULT_CURRENCY_CODE, DEFAULT_PRICES.get(sku));
        } else {
            return new CurrencyPrice(mCurrencyCode, mPrices.get(sku));
        }
    }

    public void setCurrencyCode(String currencyCode) {
        this.mCurrencyCode = currencyCode;
    }

    /**
     * A null price is accepted and makes getCurrencyPrice fall back to the default.
     */
    public void setPrice(String sku, Double cp) {
        mPrices.put(sku, cp);
    }
}
