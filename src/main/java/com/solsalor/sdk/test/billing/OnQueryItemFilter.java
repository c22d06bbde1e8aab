/*
 * Key for looking up canned query answers: an item type plus item ids, compared as sets so that id
 * order and repeated ids make no difference.
 */
package com.solsalor.sdk.test.billing;

import com.solsalor.sdk.billing.ItemType;

import java.util.HashSet;
import java.util.List;

/** A request's condition: an item type and a set of item ids (their order does not matter). */
class OnQueryItemFilter {

    ItemType type;
    List<String> itemIds;

    OnQueryItemFilter() {
    }

    OnQueryItemFilter(ItemType type, List<String> itemIds) {
        this.type = type;
        this.itemIds = itemIds;
    }

    @Override
    public boolean equals(Object o) {
        // Example: a filter with [a, b] equals one with [b, a, a] of the same type. Both id lists
        // must be non-null, because each is copied into a HashSet.
        return o instanceof OnQueryItemFilter && type == ((OnQueryItemFilter) o).type
                && new HashSet<String>(itemIds).equals(new HashSet<String>(((OnQueryItemFilter) o).itemIds));
    }

    @Override
    public int hashCode() {
        // Hashes the same set that equals compares, so filters that are equal also hash alike.
        return type.hashCode() * 31 + new HashSet<String>(itemIds).hashCode();
    }

    @Override
    public String toString() {
        return "{type: " + type + ", itemIds: " + itemIds + "}";
    }
}
