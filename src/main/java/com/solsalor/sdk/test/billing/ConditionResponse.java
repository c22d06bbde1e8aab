package com.solsalor.sdk.test.billing;

import com.solsalor.sdk.billing.ItemType;

/** A canned answer of flexion.xml: the output for requests whose input matches. */
class ConditionResponse<T> {

    T input;
    OutputResponse output;

    static class IsBillingSupportedResponse extends ConditionResponse<ItemType> {
    }

    static class OnQueryItemFilterResponse extends ConditionResponse<OnQueryItemFilter> {
    }

    static class ConsumePurchaseResponse extends ConditionResponse<String> {
    }
}
