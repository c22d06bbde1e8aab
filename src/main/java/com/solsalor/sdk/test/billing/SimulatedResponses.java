/*
 * Loads the four tables of canned responses from the test data once, at construction. The logic
 * looks up billing-support errors by item type, query errors by OnQueryItemFilter and consume
 * errors by purchase token; owned-item queries and item-detail queries keep separate tables.
 */
package com.solsalor.sdk.test.billing;

/** The canned answers of flexion.xml, by request. */
class SimulatedResponses {

    final AbsResponses.IsBillingSupportedResponses onQueryBillingSupportedResponses;
    final AbsResponses.OnQueryItemFilterResponses onQueryPurchasedFinishedResponses;
    final AbsResponses.OnQueryItemFilterResponses onQueryItemDetailsFinishedResponses;
    final AbsResponses.OnConsumePurchaseResponses onConsumeFinishedResponses;

    SimulatedResponses(BillingTestData data) {
        onQueryBillingSupportedResponses = data.getBillingSupportedResponses();
        onQueryPurchasedFinishedResponses = data.getOwnedItems();
        onQueryItemDetailsFinishedResponses = data.getItemDetails();
        onConsumeFinishedResponses = data.getConsumeResponses();
    }
}
