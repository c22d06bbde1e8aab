/*
 * Static handlers that a server implementation calls with its canned responses, purchase store and
 * callback; each handler answers only through the callback. Queries and purchases first check the
 * billing-support response for the item type, then the per-request response, and only then the
 * stored data. Purchases are read and written through SimulatedDatabase.Purchases, so a purchase
 * stored here is seen by later getPurchases and consume calls. launchPurchaseFlow posts a dialog
 * whose buttons call back into the IFlexionBillingServer.
 */
package com.solsalor.sdk.test.billing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.solsalor.sdk.billing.BillingError;
import com.solsalor.sdk.billing.BillingErrorImpl;
import com.solsalor.sdk.billing.Item;
import com.solsalor.sdk.billing.ItemType;
import com.solsalor.sdk.billing.OnConsumeFinishedCallback;
import com.solsalor.sdk.billing.OnPurchaseFinishedCallback;
import com.solsalor.sdk.billing.OnQueryBillingSupportedCallback;
import com.solsalor.sdk.billing.OnQueryGetPurchasesFinishedCallback;
import com.solsalor.sdk.billing.OnQueryItemDetailsFinishedCallback;
import com.solsalor.sdk.billing.Purchase;
import com.solsalor.sdk.billing.PurchaseState;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The rules of the simulated server. A canned error of flexion.xml for a request's input (or for its
 * item type's billing support) is answered first; otherwise the answer comes from the data: the known
 * items and the purchases of the requested type and ids. A purchase ends as the tester chooses in a
 * dialog on the caller's activity.
 */
final class SimulatedFlexionServerLogic {

    private SimulatedFlexionServerLogic() {
    }

    /**
     * Without a canned error for the type, it answers success and echoes the requested type.
     */
    static void simulateIsBillingSupported(ItemType itemType, AbsResponses.IsBillingSupportedResponses bsResponses,
            OnQueryBillingSupportedCallback callback) {
        // The result is null both when the type has no entry and when its entry stands for the
        // normal answer.
        BillingError error = cannedError(bsResponses.get(itemType));
        if (error != null) {
            callback.onError(error);
        } else {
            callback.onSuccess(itemType);
        }
    }

    /**
     * Example: for ids [a, b], with stored purchases of a and c of this type, the answer is {a:
     * purchase}. An id with no purchase is simply left out, not reported as an error.
     */
    static void simulateGetPurchases(ItemType itemType, List<String> itemIds,
            AbsResponses.OnQueryItemFilterResponses responses, AbsResponses.IsBillingSupportedResponses bsResponses,
            SimulatedDatabase.Purchases purchases, OnQueryGetPurchasesFinishedCallback callback) {
        BillingError error = cannedError(itemType, itemIds, responses, bsResponses);
        if (error != null) {
            callback.onError(error);
            return;
        }
        Map<String, Purchase> owned = new HashMap<String, Purchase>();
        // purchases.get rereads the shared file, so purchases stored by other databases are
        // included.
        for (Purchase purchase : purchases.get(itemType).values()) {
            if (itemIds.contains(purchase.getItemId())) {
                owned.put(purchase.getItemId(), purchase);
            }
        }
        callback.onSuccess(itemType, owned);
    }

    /**
     * Example: for ids [sword, unknown], the answer is {sword: item}. Unknown ids are left out
     * rather than reported as errors.
     */
    static void simulateGetItemDetails(ItemType itemType, List<String> itemIds,
            AbsResponses.OnQueryItemFilterResponses responses, AbsResponses.IsBillingSupportedResponses bsResponses,
            Map<ItemType, Map<String, Item>> items, OnQueryItemDetailsFinishedCallback callback) {
        BillingError error = cannedError(itemType, itemIds, responses, bsResponses);
        if (error != null) {
            callback.onError(error);
            return;
        }
        Map<String, Item> details = new HashMap<String, Item>();
        for (String itemId : itemIds) {
            Item item = getItem(itemId, itemType, items);
            if (item != null) {
                details.put(itemId, item);
            }
        }
        callback.onSuccess(itemType, details);
    }

    /** Only a paid purchase can be consumed; it is gone afterwards. */
    static void simulateConsumePurchase(String purchaseToken, AbsResponses.OnConsumePurchaseResponses responses,
            SimulatedDatabase.Purchases purchases, OnConsumeFinishedCallback callback) {
        // Consume checks only the canned response for this token; no billing-support response
        // applies here.
        BillingError error = cannedError(responses.get(purchaseToken));
        Purchase purchase = purchases.getByToken(purchaseToken);
        // A canned error wins. Otherwise an unknown token and a PENDING purchase both give
        // ITEM_NOT_OWNED.
        if (error == null && (purchase == null || purchase.getState() != PurchaseState.PURCHASED)) {
            error = new BillingErrorImpl(BillingError.ResponseType.ITEM_NOT_OWNED,
                    "No purchase to consume {token: " + purchaseToken + "}");
        }
        if (error != null) {
            callback.onError(error);
            return;
        }
        // Removing the purchase lets the item be bought again, because simulatePurchase refuses
        // any item that still has a stored purchase.
        purchases.remove(purchaseToken);
        callback.onSuccess();
    }

    /**
     * Returns null when the type has no items or the id is unknown.
     */
    static Item getItem(String itemId, ItemType itemType, Map<ItemType, Map<String, Item>> items) {
        Map<String, Item> ofType = items.get(itemType);
        return ofType == null ? null : ofType.get(itemId);
    }

    /**
     * Always answers with an error; the dialog uses it for both its Error and its Cancel choices.
     */
    static void simulateBillingError(BillingError.ResponseType error, String errorMessage,
            OnPurchaseFinishedCallback callback) {
        callback.onError(new BillingErrorImpl(error, errorMessage));
    }

    /**
     * Shows the tester's choice for the item: paid, pending or failed; for an item with a pending
     * purchase, complete it (the purchase, now paid, is the answer) or cancel it (REQUEST_FAILED).
     * The dialog can only be closed by a choice.
     */
    static void launchPurchaseFlow(final IFlexionBillingServer server, final Activity activity, final Item item,
            final String developerPayload, final OnPurchaseFinishedCallback callback) {
        // The dialog is built and shown on the UI thread. This method returns at once, and the
        // callback fires later, when a button is clicked.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder dialog = new AlertDialog.Builder(activity).setCancelable(false)
                        .setTitle("Flexion test purchase: " + item.getTitle());
                if (server.hasPendingPurchase(item)) {
                    dialog.setMessage("The purchase of " + item.getId() + " is pending.")
                            .setPositiveButton("Complete", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface d, int which) {
                                    // Marks the purchase as paid first, so that the getPurchases
                                    // call below returns the updated stored purchase.
                                    server.pendingPurchaseToPurchased(item);
                                    // A canned error for this type and id reaches the purchase
                                    // callback as an error instead of a purchase.
                                    server.getPurchases(item.getType(), Collections.singletonList(item.getId()),
                                            new OnQueryGetPurchasesFinishedCallback() {
                                                @Override
                                                public void onSuccess(ItemType itemType, Map<String, Purchase> purchases) {
                                                    // The value is null if no purchase of the item is
                                                    // stored.
                                                    callback.onSuccess(purchases.get(item.getId()));
                                                }

                                                @Override
                                                public void onError(BillingError error) {
                                                    callback.onError(error);
                                                }
                                            });
                                }
                            })
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface d, int which) {
                                    server.pendingPurchaseToCanceled(item);
                                    server.simulateBillingError(BillingError.ResponseType.REQUEST_FAILED,
                                            "Pending purchase canceled", callback);
                                }
                            });
                } else {
                    dialog.setMessage(item.getId() + ": " + item.getPrice())
                            .setPositiveButton("Success", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface d, int which) {
                                    server.simulateSuccessfulPurchase(item, developerPayload, callback);
                                }
                            })
                            .setNeutralButton("Pending", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface d, int which) {
                                    server.simulatePendingPurchase(item, developerPayload, callback);
                                }
                            })
                            .setNegativeButton("Error", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface d, int which) {
                                    // Sends the generic ERROR type, which differs from the
                                    // REQUEST_FAILED sent when a pending purchase is canceled.
                                    server.simulateBillingError(BillingError.ResponseType.ERROR, "Simulated purchase error",
                                            callback);
                                }
                            });
                }
                dialog.show();
            }
        });
    }

    /**
     * A thin wrapper that fixes the new purchase's state to PURCHASED.
     */
    static void simulateSuccessfulPurchase(Item item, String developerPayload,
            AbsResponses.IsBillingSupportedResponses bsResponses, SimulatedDatabase.Purchases purchases,
            OnPurchaseFinishedCallback callback, SignatureService signatureService) {
        simulatePurchase(item, developerPayload, PurchaseState.PURCHASED, bsResponses, purchases, callback, signatureService);
    }

    /**
     * A thin wrapper that fixes the new purchase's state to PENDING, which consume will refuse
     * until the purchase is completed.
     */
    static void simulatePendingPurchase(Item item, String developerPayload,
            AbsResponses.IsBillingSupportedResponses bsResponses, SimulatedDatabase.Purchases purchases,
            OnPurchaseFinishedCallback callback, SignatureService signatureService) {
        simulatePurchase(item, developerPayload, PurchaseState.PENDING, bsResponses, purchases, callback, signatureService);
    }

    /** An item with a purchase (paid, or pending) cannot be bought again until it is consumed. */
    private static void simulatePurchase(Item item, String developerPayload, PurchaseState state,
            AbsResponses.IsBillingSupportedResponses bsResponses, SimulatedDatabase.Purchases purchases,
            OnPurchaseFinishedCallback callback, SignatureService signatureService) {
        // Only the billing-support response for the item's type applies to purchases; no per-item
        // canned purchase answer exists.
        BillingError error = cannedError(bsResponses.get(item.getType()));
        // A PENDING purchase blocks a new one too. Consume accepts only PURCHASED, so a pending
        // purchase must first be completed and then consumed before the item can be bought again.
        if (error == null && purchases.get(item.getType(), item.getId()) != null) {
            error = new BillingErrorImpl(BillingError.ResponseType.ITEM_ALREADY_OWNED, "Item already owned {ItemId: "
                    + item.getId() + "}");
        }
        if (error != null) {
            callback.onError(error);
            return;
        }
        // Random UUIDs keep order ids and tokens distinct; consume later finds the purchase by its
        // token. SimulatedPurchase signs its JSON when it is constructed.
        Purchase purchase = new SimulatedPurchase(item.getType(), "test-order-" + UUID.randomUUID(), item.getId(),
                new Date(), state, developerPayload, "test-token-" + UUID.randomUUID(), signatureService);
        // The purchase is stored before the callback runs, so a getPurchases call made inside the
        // callback already sees it.
        purchases.add(purchase);
        callback.onSuccess(purchase);
    }

    /**
     * Returns null for a missing entry and for an entry that stands for the normal answer.
     */
    private static BillingError cannedError(OutputResponse response) {
        return response == null ? null : response.toError();
    }

    private static BillingError cannedError(ItemType itemType, List<String> itemIds,
            AbsResponses.OnQueryItemFilterResponses responses, AbsResponses.IsBillingSupportedResponses bsResponses) {
        // Billing support takes precedence: a canned error for the type hides any response set for
        // the filter.
        BillingError error = cannedError(bsResponses.get(itemType));
        // Because the filter's equality ignores id order, ids [a, b] match a response configured
        // for [b, a].
        return error != null ? error : cannedError(responses.get(new OnQueryItemFilter(itemType, itemIds)));
    }
}
