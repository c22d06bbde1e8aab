/*
 * Holds the simulated billing data for the SDK's test mode: defined items and existing purchases,
 * each indexed by item type and then item id, plus four tables of canned responses keyed by item
 * type, purchase token or query filter. The add methods reject duplicate keys with
 * IllegalStateException as data arrives. checkIntegrity, run once everything is added, checks that
 * purchases and query filters refer only to defined items. newInstance builds an instance by
 * parsing flexion.xml from the app's assets.
 */
package com.solsalor.sdk.test.billing;

import android.content.Context;
import android.content.res.AssetManager;

import com.solsalor.sdk.billing.Item;
import com.solsalor.sdk.billing.ItemType;
import com.solsalor.sdk.billing.Purchase;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

class BillingTestData {

    private static final String FLEXION_XML = "flexion.xml";

    /**
     * Item type to item id to item; each inner map is created when the first item of its type is
     * added.
     */
    private final Map<ItemType, Map<String, Item>> items;
    /**
     * Item type to item id to purchase, so each item has at most one purchase.
     */
    private final Map<ItemType, Map<String, Purchase>> purchases;

    /**
     * Canned responses keyed by item type (billing supported), query filter (owned items and item
     * details) and purchase token (consume); each key can be added once.
     */
    private final AbsResponses.IsBillingSupportedResponses billingSupportedResponses;
    private final AbsResponses.OnQueryItemFilterResponses ownedItems;
    private final AbsResponses.OnQueryItemFilterResponses itemDetails;
    private final AbsResponses.OnConsumePurchaseResponses consumeResponses;

    /**
     * Fixed at construction; in this class it only changes the text that toString prints.
     */
    private final boolean useRemoteTestDataService;

    /**
     * Null until setPrivateKey is called.
     */
    private String privateKey;

    // Constructors

    public BillingTestData(boolean useRemoteTestDataService) {
        this.items = new HashMap<ItemType, Map<String, Item>>();
        this.purchases = new HashMap<ItemType, Map<String, Purchase>>();
        this.billingSupportedResponses = new AbsResponses.IsBillingSupportedResponses();
        this.ownedItems = new AbsResponses.OnQueryItemFilterResponses();
        this.itemDetails = new AbsResponses.OnQueryItemFilterResponses();
        this.consumeResponses = new AbsResponses.OnConsumePurchaseResponses();
        this.useRemoteTestDataService = useRemoteTestDataService;
    }

    // Accessor Methods

    public boolean useRemoteTestDataService() {
        return useRemoteTestDataService;
    }

    /**
     * Returns the live map, so changes made by callers alter this object.
     */
    public Map<ItemType, Map<String, Item>> getItems() {
        return items;
    }

    public void addAllItems(Set<? extends Item> items) {
        for (Item i : items) {
            addItem(i);
        }
    }

    /**
     * Ids need only be unique within a type: adding id sku1 under two different item types
     * succeeds, while adding it twice under the same type throws.
     */
    public void addItem(Item item) {
        ItemType itemType = item.getType();
        Map<String, Item> classifiedItems = items.get(itemType);
        if (classifiedItems == null) {
            classifiedItems = new HashMap<String, Item>();
            items.put(itemType, classifiedItems);
        } else {
            if (classifiedItems.get(item.getId()) != null) {
                throw new IllegalStateException("Cannot define multiple items with the same id and type! [id: " + item.getId() + ", type: "
                        + item.getType());
            }
        }

        classifiedItems.put(item.getId(), item);
    }

    public Map<ItemType, Map<String, Purchase>> getPurchases() {
        return purchases;
    }

    public void addPurchases(Set<? extends Purchase> purchases) {
        for (Purchase p : purchases) {
            addPurchase(p);
        }
    }

    /**
     * Rejects a second purchase for the same item id within the item's type, and a purchase whose
     * token equals one already stored for that type; tokens are not compared across types.
     */
    public void addPurchase(Purchase purchase) {
        ItemType itemType = purchase.getItemType();
        Map<String, Purchase> classifiedPurchases = purchases.get(itemType);

        if (classifiedPurchases == null) {
            classifiedPurchases = new HashMap<String, Purchase>();
            purchases.put(itemType, classifiedPurchases);
        } else {

            // Cannot have two purchases for the same item
            if (classifiedPurchases.get(purchase.getItemId()) != null) {
                throw new IllegalStateException("Cannot define multiple purchases for the same item! [itemId: " + purchase.getItemId() + "]");
            }

            // Cannot have two purchases with the same token
            for (Purchase p : classifiedPurchases.values()) {
                // The new purchase's token is the receiver of equals, so it must not be null once
                // another purchase of that type exists.
                if (purchase.getToken().equals(p.getToken())) {
                    throw new IllegalStateException("Cannot define multiple purchases with same token! [token: " + purchase.getToken() + "]");
                }
            }
        }

        classifiedPurchases.put(purchase.getItemId(), purchase);
    }

    public AbsResponses.IsBillingSupportedResponses getBillingSupportedResponses() {
        return billingSupportedResponses;
    }

    /**
     * Each item type may have one response; a second call for the same type throws before anything
     * is stored.
     */
    public void addBillingSupportedResponse(ItemType itemType, OutputResponse output) {
        if (billingSupportedResponses.get(itemType) != null) {
            throw new IllegalStateException("Cannot define multiple billing supported responses for the same item type! [type: " + itemType + "]");
        }
        billingSupportedResponses.put(itemType, output);
    }

    public AbsResponses.OnConsumePurchaseResponses getConsumeResponses() {
        return consumeResponses;
    }

    /**
     * The same one-response-per-key rule, keyed by purchase token.
     */
    public void addConsumeResponses(String token, OutputResponse output) {
        if (consumeResponses.get(token) != null) {
            throw new IllegalStateException("Cannot define multiple consume responses for the same token! [token: " + token + "]");
        }
        consumeResponses.put(token, output);
    }

    public AbsResponses.OnQueryItemFilterResponses getOwnedItems() {
        return ownedItems;
    }

    /**
     * A filter already present in the owned-items table throws; addItemDetails applies the same
     * rule to its own table.
     */
    public void addOwnedItem(OnQueryItemFilter input, OutputResponse output) {
        if (ownedItems.get(input) != null) {
            throw new IllegalStateException("Cannot define multiple getPurchases responses with the same input condition :- " + input);
        }
        ownedItems.put(input, output);
    }

    public AbsResponses.OnQueryItemFilterResponses getItemDetails() {
        return itemDetails;
    }

    public void addItemDetails(OnQueryItemFilter input, OutputResponse output) {
        if (itemDetails.get(input) != null) {
            throw new IllegalStateException("Cannot define multiple getItemDetails responses with the same condition :- " + input);
        }
        itemDetails.put(input, output);
    }

    /**
     * Call this after all data is added. It requires at least one item, every purchased item id
     * must exist among the items of the purchase's type, and every item id named in a getPurchases
     * or getItemDetails filter must exist among the items of the filter's type. For example, a
     * purchase of id coins of type T throws when no item coins of type T was added.
     */
    public void checkIntegrity() {
        // Implied rules

        if (getItems().isEmpty()) {
            throw new IllegalStateException("No items defined in the items list! There must be atleast 1 item defined!");
        }

        // Data must not be conflicting

        // ITEMS vs PURCHASES
        for (ItemType itemType : purchases.keySet()) {
            // When purchases exist for a type that has no items, items.get returns null and this
            // line throws NullPointerException.
            Set<String> availableItemIds = items.get(itemType).keySet();
            Set<String> purchasedItemIds = purchases.get(itemType).keySet();
            for (String pid : purchasedItemIds) {
                if (!availableItemIds.contains(pid)) {
                    throw new IllegalStateException("Purchases cannot reference non-existing items! :- " + purchases.get(itemType).get(pid));
                }
            }
        }

        // ITEMS vs PURCHASES END

        // OnQueryItemFilter conditions must be valid

        checkConditionIntegrity(ownedItems.keySet(), "getPurchases");
        checkConditionIntegrity(itemDetails.keySet(), "getItemDetails");
    }

    /**
     * destination only names the response table in the error message; a filter whose type has no
     * items throws NullPointerException at the first lookup.
     */
    private void checkConditionIntegrity(Set<OnQueryItemFilter> conds, String destination) {
        for (OnQueryItemFilter c : conds) {
            Set<String> availableItemIds = items.get(c.type).keySet();
            for (String inputItemId : c.itemIds) {
                if (!availableItemIds.contains(inputItemId)) {
                    throw new IllegalStateException(destination + " condition contains reference to a non-existing item! :- " + c);
                }
            }
        }
    }

    /**
     * Any exception from reading the assets or parsing the file is rethrown as an
     * IllegalStateException whose message names flexion.xml, with the original exception as its
     * cause.
     */
    public static BillingTestData newInstance(Context context) {
        try {
            AssetManager assets = context.getAssets();
            DescriptorXmlParser descParser = new DescriptorXmlParser(assets);
            InputStream is = assets.open(FLEXION_XML);
            FlexionDescriptor fd = descParser.parseXml(is);
            return fd.getBillingData().getBillingTestData();
        } catch (Exception e) {
            throw new IllegalStateException("Could not parse xml file: \"" + FLEXION_XML
                    + "\"... is it missing in assets dir?? This file is required at runtime for FlexionSDK (TEST mode)!", e);
        }
    }

    public String getPrivateKey() {
        return privateKey;
    }

    public void setPrivateKey(String privateKey) {
        this.privateKey = privateKey;
    }

    @Override
    public String toString() {
        // Prints items and purchases grouped by type in HashMap iteration order, which is not
        // fixed, and then each response table through its own toString.
        StringBuilder out = new StringBuilder();

        out.append("XML FILE: ").append(FLEXION_XML);

        if (useRemoteTestDataService) {
            out.append("\nNeeds to connect to Remote Flexion Test Data app. Ensure that the Test Data app is installed in the same device as this app.");
        } else {
            out.append("\nNeeds to use local storage for test data.");
        }

        out.append("\nALL ITEMS:");
        if (items != null) {
            for (Map<String, Item> itemTypeMap : items.values()) {
                for (Item i : itemTypeMap.values()) {
                    out.append("\n" + i);
                }
            }
        }

        out.append("\nALL EXISTING PURCHASES:");
        if (purchases != null) {
            for (Map<String, Purchase> purchaseTypeMap : purchases.values()) {
                for (Purchase p : purchaseTypeMap.values()) {
                    out.append("\n" + p);
                }
            }
        }

        out.append("\nIS BILLING SUPPORTED RESPONSES:" + billingSupportedResponses);
        out.append("\nCONSUME PURCHASE RESPONSES:" + consumeResponses);
        out.append("\nGET ITEM DETAILS RESPONSES:" + itemDetails);
        out.append("\nGET PURCHASES RESPONSES:" + ownedItems);

        return out.toString();
    }

}
