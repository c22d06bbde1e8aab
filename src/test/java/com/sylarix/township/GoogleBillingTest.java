/*
 * Tests in-app purchases end to end under a Play Store install. SylarixBilling requests go to an
 * InAppBillingService that sells a single item, set up fresh before each test. The game starts the
 * store's buy screen for a result, and the result delivered back becomes a
 * nativeOnPurchaseResponse call recorded in Engine.calls. A paid result also reaches the
 * conversion trackers and a stored event queue, and a verification call arrives later, so it is
 * polled for. A bought item stays owned until its order is consumed, and a second buy of it starts
 * no screen.
 */
package com.sylarix.township;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.android.vending.billing.InAppBillingService;
import com.appsflyer.v;
import com.sylarix.lib.Sylarix;
import com.sylarix.lib.SylarixActivity;
import com.sylarix.lib.SylarixBilling;
import com.sylarix.lib.SylarixConversionTracker;
import com.sylarix.township.lib.Iap;
import com.sylarix.township.lib.Settings;
import com.tune.Tune;
import com.tune.TuneEvent;

import engine.Engine;
import engine.FramePump;
import engine.Start;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
@Config(application = PlayStoreInstall.class)
public class GoogleBillingTest {
    /**
     * Sent with every request and echoed unchanged in each purchase response, whether it fails or
     * succeeds.
     */
    private static final String PAYLOAD = "{\"product_id\":\"cash_1\",\"product_type\":\"cash\"}";
    private SylarixActivity game;

    @Before
    public void storeSellsOneItem() {
        InAppBillingService.reset();
        // 1990000 is the price in micro-units: 1990000 / 1,000,000 = 1.99, the value requestData
        // puts in the price table.
        InAppBillingService.addItem("tcash1", "1,99 €", 1990000, "EUR");
    }

    private void start() throws Exception {
        game = (SylarixActivity) Start.follow(Start.launch(Intent.CATEGORY_LAUNCHER));
        // the screens the start opened (Play Games' sign-in) are not billing's
        while (shadowOf(game).getNextStartedActivityForResult() != null);
    }

    /** The engine's purchase request; the buy intent the store's screen was started with. */
    private Intent buy(String sku) {
        // Returns null when no screen was started, as for an unknown SKU or an item that is still
        // owned.
        SylarixBilling.requestPurchase(sku, PAYLOAD);
        IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        return started != null ? started.intent : null;
    }

    private String lastPurchaseResponse() {
        // Two frames let responses queued for the engine be recorded. Only the last match is kept,
        // because earlier steps in the test leave their responses in the list.
        FramePump.pump(game, 2);
        String last = null;
        for (String call : Engine.calls()) if (call.startsWith("nativeOnPurchaseResponse")) last = call;
        return last;
    }

    private static String waitForCall(String prefix) throws InterruptedException {
        // Checks first, then sleeps 50 ms after each miss, for up to 100 rounds (about five
        // seconds). It returns null if the call never appears.
        for (int i = 0; i < 100; i++, Thread.sleep(50)) {
            for (String call : Engine.calls()) if (call.startsWith(prefix)) return call;
        }
        return null;
    }

    @Test
    public void requestDataAnswersTheStoresItemsWithPricesAndFillsThePriceTable() throws Exception {
        start();
        SylarixBilling.requestData();
        FramePump.pump(game, 2);

        // The data response lists each item as sku=price text.
        assertTrue(Engine.calls().contains("nativeOnDataResponse(tcash1=1,99 €)"));
        Iap.CurrencyPrice price = Settings.iap.getCurrencyPrice("tcash1");
        assertEquals("EUR", price.getCurrencyCode());
        assertEquals(1.99, price.getPrice(), 1e-9);
    }

    @Test
    public void aCancelledPurchaseFailsAndAPaidOneSucceedsAndReachesTrackersAndFacebook() throws Exception {
        start();
        SylarixBilling.requestData();
        SylarixConversionTracker.setUserId("1234");

        Intent buyIntent = buy("tcash1");
        shadowOf(game).receiveResult(buyIntent, Activity.RESULT_CANCELED, null);
        // A cancelled purchase fails with an empty order id and null for both the store and the
        // receipt.
        assertEquals("nativeOnPurchaseResponse(false, tcash1, " + PAYLOAD + ", , null, null)", lastPurchaseResponse());

        buyIntent = buy("tcash1");
        // pay builds the store's result data, whose INAPP_PURCHASE_DATA JSON carries the order id
        // read below.
        Intent paid = InAppBillingService.pay(buyIntent);
        shadowOf(game).receiveResult(buyIntent, Activity.RESULT_OK, paid);
        String data = paid.getStringExtra("INAPP_PURCHASE_DATA");
        String orderId = new JSONObject(data).getString("orderId");
        // The expected receipt wraps the raw purchase data together with an empty signature.
        String receipt = new JSONObject().put("data", data).put("signature", "").toString();
        assertEquals("nativeOnPurchaseResponse(true, tcash1, " + PAYLOAD + ", " + orderId + ", Play Store, " + receipt + ")",
                lastPurchaseResponse());

        // the trackers get the store's purchase data and signature, Facebook's queue the receipt
        TuneEvent purchase = null;
        // Keeps the first tracker event whose advertiserRefId is this order.
        for (TuneEvent event : Tune.getInstance().events) if (purchase == null && orderId.equals(event.advertiserRefId)) purchase = event;
        assertEquals("purchase", purchase.eventName);
        assertEquals(data, purchase.receiptData);
        assertTrue(v.ˋ().calls.toString(), v.ˋ().calls.toString().contains(data));
        assertTrue(Sylarix.getPreferences().getString("FacebookEvents", "").contains(orderId));
        // The verification call ends with the same receipt the purchase response carried.
        String validation = waitForCall("nativeTrackPurchaseGoogle");
        assertTrue(String.valueOf(validation), validation != null && validation.endsWith(", " + receipt + ")"));
    }

    @Test
    public void consumePurchaseConsumesTheEnginesOrderSoTheItemCanBeBoughtAgain() throws Exception {
        start();
        Intent buyIntent = buy("tcash1");
        Intent paid = InAppBillingService.pay(buyIntent);
        shadowOf(game).receiveResult(buyIntent, Activity.RESULT_OK, paid);
        // While the order is unconsumed, a second buy of tcash1 starts no screen.
        assertNull("owned until consumed", buy("tcash1"));

        SylarixBilling.consumePurchase(new JSONObject(paid.getStringExtra("INAPP_PURCHASE_DATA")).getString("orderId"));
        assertTrue(buy("tcash1") != null);
    }

    @Test
    public void unavailableBillingAnswersNoItemsAndFailsEveryPurchase() throws Exception {
        // Set before start so the game sees billing as unavailable from launch.
        InAppBillingService.setAvailable(false);
        start();
        SylarixBilling.requestData();
        SylarixBilling.requestPurchase("tcash1", PAYLOAD);

        // With billing unavailable, the purchase fails at once without opening a screen, and the
        // data response lists no items.
        assertEquals("nativeOnPurchaseResponse(false, tcash1, " + PAYLOAD + ", , null, null)", lastPurchaseResponse());
        assertTrue(Engine.calls().contains("nativeOnDataResponse()"));
    }

    @Test
    public void unknownSkuFailsOtherRequestCodesAreNotBillingsAndAnUnknownOrderConsumesNothing() throws Exception {
        start();
        // An unknown SKU opens no screen and fails immediately.
        assertNull(buy("tcoins9"));
        assertEquals("nativeOnPurchaseResponse(false, tcoins9, " + PAYLOAD + ", , null, null)", lastPurchaseResponse());

        Intent buyIntent = buy("tcash1");
        // A result for a request code billing did not use passes through the activity without
        // producing a purchase response. The last response is still the tcoins9 failure.
        game.startActivityForResult(new Intent("other"), 42);
        shadowOf(game).receiveResult(shadowOf(game).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        assertTrue("a result for code 42 answers no purchase", lastPurchaseResponse().contains("tcoins9"));
        // The buy that was still pending completes normally afterwards.
        shadowOf(game).receiveResult(buyIntent, Activity.RESULT_OK, InAppBillingService.pay(buyIntent));
        assertTrue(lastPurchaseResponse().startsWith("nativeOnPurchaseResponse(true, tcash1"));

        // An order id that matches no purchase consumes nothing, so tcash1 stays owned.
        SylarixBilling.consumePurchase("GPA.9999");
        assertNull("the paid item is still owned", buy("tcash1"));
    }
}
