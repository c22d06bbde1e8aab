/*
 * Canned-answer maps whose subclasses fix the key type: item type for billing support, query
 * filter for item queries, and a string for consumed purchases.
 */
package com.solsalor.sdk.test.billing;

import com.solsalor.sdk.billing.ItemType;

import java.util.HashMap;

/** Canned answers by request input. */
abstract class AbsResponses<K> extends HashMap<K, OutputResponse> {

    static class IsBillingSupportedResponses extends AbsResponses<ItemType> {
    }

    static class OnQueryItemFilterResponses extends AbsResponses<OnQueryItemFilter> {
    }

    static class OnConsumePurchaseResponses extends AbsResponses<String> {
    }
}
