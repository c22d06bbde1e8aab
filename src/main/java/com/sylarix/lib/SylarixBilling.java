/*
 * Provides a static entry point for billing that forwards purchase, catalog and consume requests
 * to whichever IBilling implementation init registered. When no implementation has been
 * registered, each request does nothing. Results travel the other way through the two native
 * methods, which carry PurchaseDetails and ItemDetails values into native code.
 */
package com.sylarix.lib;

import java.io.Serializable;

public class SylarixBilling {
    public static interface IBilling {
        void requestPurchase(String sku, String payload);

        void requestData();

        void consumePurchase(String orderId);
    }

    public static class PurchaseDetails implements Serializable {
        private String mSku, mPayload, mOrderId, mStore, mReceipt;

        public PurchaseDetails(String sku, String payload, String orderId) {
            mSku = sku;
            mPayload = payload;
            mOrderId = orderId;
        }

        /**
         * Returns this object so that store and receipt can be chained onto the constructor call.
         */
        public PurchaseDetails addStore(String store) {
            mStore = store;
            return this;
        }

        public PurchaseDetails addReceipt(String receipt) {
            mReceipt = receipt;
            return this;
        }

        public String getSku() {
            return mSku;
        }

        public String getPayload() {
            return mPayload;
        }

        public String getOrderId() {
            return mOrderId;
        }

        public String getStore() {
            return mStore;
        }

        public String getReceipt() {
            return mReceipt;
        }
    }

    public static class ItemDetails {
        private String mSku, mPrice;

        public ItemDetails(String sku, String price) {
            mSku = sku;
            mPrice = price;
        }

        public String getSku() {
            return mSku;
        }

        public String getPrice() {
            return mPrice;
        }
    }

    /**
     * Stays null until init is called, and each forwarding method checks it before use.
     */
    private static IBilling impl;

    public static void init(IBilling billingImpl) {
        impl = billingImpl;
    }

    public static void requestPurchase(String sku, String payload) {
        if (impl != null) {
            impl.requestPurchase(sku, payload);
        }
    }

    public static void requestData() {
        if (impl != null) {
            impl.requestData();
        }
    }

    public static void consumePurchase(String orderId) {
        if (impl != null) {
            impl.consumePurchase(orderId);
        }
    }

    /**
     * Implemented in native code through JNI, and it receives purchase outcomes as Java objects.
     */
    public native static boolean nativeOnPurchaseResponse(boolean success, PurchaseDetails details);
    public native static void nativeOnDataResponse(ItemDetails[] details);
}
