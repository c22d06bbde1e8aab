/*
 * Runs the billing example under Robolectric and prints what the SDK's callbacks report. example
 * turns on test mode, creates the async billing service for an activity and issues the calls in
 * turn: billing support, item details, one purchase, and the owned purchases, each of which it
 * then consumes. run idles the engine so the queued work runs, then prints the purchase dialog's
 * message and its three button labels; nothing clicks the dialog, so the purchase stays open.
 */
package com.solsalor.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.TextView;

import com.solsalor.sdk.billing.BillingError;
import com.solsalor.sdk.billing.FlexionBillingServiceAsync;
import com.solsalor.sdk.billing.Item;
import com.solsalor.sdk.billing.ItemType;
import com.solsalor.sdk.billing.OnConsumeFinishedCallback;
import com.solsalor.sdk.billing.OnPurchaseFinishedCallback;
import com.solsalor.sdk.billing.OnQueryBillingSupportedCallback;
import com.solsalor.sdk.billing.OnQueryGetPurchasesFinishedCallback;
import com.solsalor.sdk.billing.OnQueryItemDetailsFinishedCallback;
import com.solsalor.sdk.billing.Purchase;

import engine.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Map;

/**
 * Runs the README's billing example under the host (mvn -B test -Dtest=BillingExample) and prints
 * the test purchase dialog, which waits for the tester's choice.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingExample {

    @Test
    public void run() {
        example(Robolectric.buildActivity(Activity.class).setup().get());
        // Start.idle runs the queued work so the answered callbacks print and the purchase dialog
        // exists before it is read.
        Start.idle();
        // The latest dialog is the test purchase dialog from launchPurchaseFlow;
        // BillingServiceTest shows its positive, neutral and negative buttons giving a purchased,
        // a pending and a failed purchase.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("waiting for the tester: " + ((TextView) dialog.findViewById(android.R.id.message)).getText()
                + " [" + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText() + " | "
                + dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText() + " | "
                + dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText() + "]");
    }

    static void example(Activity activity) {
        // Set before the service is created, in the same order BillingServiceTest uses.
        System.setProperty("flexion.testMode", "true"); // the SDK's simulated server answers, from assets/flexion.xml
        // final because the getPurchases callback calls consumePurchase on this same service.
        final FlexionBillingServiceAsync billing = Flexion.createBillingService(activity);

        billing.isBillingSupported(ItemType.IN_APP, new OnQueryBillingSupportedCallback() {
            public void onSuccess(ItemType type) { System.out.println("billing supported for " + type); }
            public void onError(BillingError error) { System.out.println("no billing: " + error.getResponseType()); }
        });
        billing.getItemDetails(ItemType.IN_APP, Arrays.asList("tcoins1", "tcash1"), new OnQueryItemDetailsFinishedCallback() {
            public void onSuccess(ItemType type, Map<String, Item> items) {
                for (Item item : items.values()) System.out.println("item " + item.getId() + ": " + item.getTitle() + ", " + item.getPrice());
            }
            public void onError(BillingError error) { System.out.println("no items: " + error.getResponseType()); }
        });
        // The purchase waits for a button in the test dialog, so in run this callback prints
        // nothing.
        billing.launchPurchaseFlow(activity, "tcoins1", ItemType.IN_APP, "order-1", new OnPurchaseFinishedCallback() {
            public void onSuccess(Purchase purchase) { System.out.println("bought: " + purchase); }
            public void onError(BillingError error) { System.out.println("purchase failed: " + error.getResponseType()); }
        });
        // Each purchase returned is consumed, and each consume reports on its own callback.
        billing.getPurchases(ItemType.IN_APP, Arrays.asList("tcoins1", "tcash1"), new OnQueryGetPurchasesFinishedCallback() {
            public void onSuccess(ItemType type, Map<String, Purchase> purchases) {
                // purchase is final so the inner consume callback can print its item id.
                for (final Purchase purchase : purchases.values()) {
                    System.out.println("owned: " + purchase);
                    billing.consumePurchase(purchase.getToken(), new OnConsumeFinishedCallback() {
                        public void onSuccess() { System.out.println("consumed " + purchase.getItemId()); }
                        public void onError(BillingError error) { System.out.println("not consumed: " + error.getResponseType()); }
                    });
                }
            }
            public void onError(BillingError error) { System.out.println("no purchases: " + error.getResponseType()); }
        });
    }
}
