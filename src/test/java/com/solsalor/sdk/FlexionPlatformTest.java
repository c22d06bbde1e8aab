/*
 * Runs the SDK billing service against a FlexionPlatform test server that offers two items through
 * the provider "operator". Each test builds a service with createBillingService, which points the
 * secondary URL at the platform, stores settings, sends the SMS sign-in module configuration and
 * makes a new service. ask and await drive the asynchronous callbacks by sleeping and idling the
 * main thread until an answer or an error arrives. buy walks a purchase through the SMS sign-in,
 * the result-handler activity and the operator's payment activity. platform.requests records every
 * request as a map, and the tests read it to check what the SDK sent.
 */
package com.solsalor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.solsalor.client.context.AssetCopier;
import com.solsalor.client.context.ClientContext;
import com.solsalor.client.context.MemoryStore;
import com.solsalor.sdk.billing.BillingError;
import com.solsalor.sdk.billing.FlexionBillingServiceAsync;
import com.solsalor.sdk.billing.Item;
import com.solsalor.sdk.billing.ItemType;
import com.solsalor.sdk.billing.Purchase;
import com.solsalor.sdk.billing.spi.impl.PurchaseResultHandlerActivity;
import com.solsalor.sdk.billing.spi.impl.SmsAuthActivity;
import com.solsalor.shared.ConfigKeys;
import com.solsalor.shared.SettingKey;
import com.solsalor.shared.SettingKeys;
import com.solsalor.shared.memory.values.ConfigValue;
import com.solsalor.shared.memory.values.IntSetting;
import com.solsalor.shared.memory.values.StringSetting;
import com.solsalor.shared.sunshine.ticket.ModuleConfigTicket;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.security.Signature;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.function.Consumer;

import engine.Start;
import operator.OperatorPayment;
import platform.FlexionPlatform;

/** Out of test mode the billing service loads its providers and sells the Flexion platform's items through the operator. */
@RunWith(RobolectricTestRunner.class)
public class FlexionPlatformTest {

    /**
     * JUnit makes a new test instance for each test method, so each test gets its own platform,
     * set up by the constructor and stopped after the test.
     */
    private final FlexionPlatform platform;
    /**
     * Replaced by every createBillingService call; the purchase test makes new services so that
     * owned purchases must come back from the platform.
     */
    private FlexionBillingServiceAsync billing;

    public FlexionPlatformTest() throws Exception {
        platform = new FlexionPlatform();
        platform.priorityList.add("operator");
        // The numeric amounts are the display prices times one million: 0.99 gives 990000 and 3.99
        // gives 3990000.
        platform.offer("operator", "gems10", "10 gems", "0.99 EUR", 990000, "EUR");
        platform.offer("operator", "gems50", "50 gems", "3.99 EUR", 3990000, "EUR");
    }

    /**
     * Runs after each test, whether it passed or failed, so no platform outlives its test.
     */
    @After
    public void stopPlatform() {
        platform.stop();
    }

    @Test
    public void theOperatorsItemsAreSupportedAndListedWithTheirPrices() throws Exception {
        createBillingService();
        assertEquals(ItemType.IN_APP, ask(a -> billing.isBillingSupported(ItemType.IN_APP, a)).value);
        // Requests are recorded in arrival order: the first carries both provider names in
        // requestData, and the second names only operator, the one provider in the platform's
        // priority list.
        assertEquals("[operator, promotion]", platform.requests.get(0).get("requestData"));
        assertEquals("[operator]", platform.requests.get(1).get("providerNames"));

        // gold is not offered by the platform, so it is left out of the map rather than reported
        // as an error.
        Map<String, Item> items = (Map<String, Item>) ask(a -> billing.getItemDetails(ItemType.IN_APP,
                Arrays.asList("gems10", "gems50", "gold"), a)).value;
        assertEquals(new HashSet<String>(Arrays.asList("gems10", "gems50")), items.keySet());
        assertEquals("0.99 EUR", items.get("gems10").getPrice());
        assertEquals("50 gems", items.get("gems50").getTitle());
        assertEquals("3.99 EUR", items.get("gems50").getPrice());
    }

    @Test
    public void aPaidOperatorPurchaseIsSignedRestoredAndConsumed() throws Exception {
        createBillingService();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // pay() covers this first purchase only; the gems50 purchase below runs without it and
        // ends in the operator's error.
        OperatorPayment.pay();
        Purchase purchase = (Purchase) buy(game, "gems10").value;
        assertEquals("gems10", purchase.getItemId());
        // The platform's key must verify the signature over the exact UTF-8 bytes of the
        // purchase's original JSON; the signature travels as Base64.
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initVerify(platform.publicKey());
        signature.update(purchase.getOriginalJson().getBytes("UTF-8"));
        assertTrue(signature.verify(Base64.getDecoder().decode(purchase.getSignature())));

        // the next purchase, unpaid: the operator's error, and the ticket is given back; an item the platform does not
        // offer is unavailable
        assertEquals(BillingError.ResponseType.ERROR, buy(game, "gems50").error.getResponseType());
        assertEquals("cancelPurchaseTicket", platform.requests.get(platform.requests.size() - 1).get("query"));
        // ask is used instead of buy because no SDK activity is expected to start for an item the
        // platform does not offer.
        assertEquals(BillingError.ResponseType.ITEM_UNAVAILABLE,
                ask(a -> billing.launchPurchaseFlow(game, "gold", ItemType.IN_APP, "", a)).error.getResponseType());

        // A new service has to learn of the gems10 purchase from the platform, through
        // getPurchases, rather than from the object that made it.
        createBillingService();
        Map<String, Purchase> owned = restore();
        // Only gems10 is owned: the unpaid gems50 purchase left nothing behind.
        assertEquals(Collections.singleton("gems10"), owned.keySet());
        assertEquals("consumed", ask(a -> billing.consumePurchase(owned.get("gems10").getToken(), a)).value);
        // The last request is the consumption sent to the platform; it must carry the same token
        // the purchase was given and the provider that sold it.
        Map<String, String> confirm = platform.requests.get(platform.requests.size() - 1);
        assertEquals(purchase.getToken(), confirm.get("token"));
        assertEquals("operator", confirm.get("providerName"));
        // A third service, asked after consumption, finds no owned purchases left.
        createBillingService();
        assertTrue(restore().isEmpty());
    }

    /** Buys the item in the game's activity; the purchase runs in the SDK's activity, which starts the operator's payment. */
    private BillingServiceTest.Answer buy(Activity game, String itemId) throws InterruptedException {
        BillingServiceTest.Answer answer = new BillingServiceTest.Answer();
        billing.launchPurchaseFlow(game, itemId, ItemType.IN_APP, "payload-" + itemId, answer);
        Intent started = null;
        // Waits up to 100 rounds of 50 ms, about 5 seconds, for the game's activity to start the
        // SDK's activity, idling the main thread between sleeps.
        for (int i = 0; i < 100 && started == null; i++) {
            Thread.sleep(50);
            Start.idle();
            started = shadowOf(game).getNextStartedActivity();
        }
        // the SMS sign-in comes first; once the number is validated in the session it lets the purchase go on at once
        Activity signIn = Robolectric.buildActivity(SmsAuthActivity.class, started).setup().get();
        Intent purchase = shadowOf(signIn).getNextStartedActivity();
        // No purchase intent yet means the sign-in page is showing: the number is marked validated
        // on the platform, then the page is made to reach the redirect URL configured in
        // createBillingService.
        if (purchase == null) {
            WebView page = findPage(ClientContext.getInstance().getNavigator().getCurrentView());
            platform.msisdnValidated = true;
            shadowOf(page).getWebViewClient().onPageFinished(page, "http://127.0.0.1:9/redirect?code=1");
            purchase = shadowOf(signIn).getNextStartedActivity();
        }
        // The result handler starts the operator's payment for a result; the test builds that
        // activity from a copy of the intent and feeds its result code and data back to the
        // handler.
        Activity host = Robolectric.buildActivity(PurchaseResultHandlerActivity.class, purchase).setup().get();
        IntentForResult payment = shadowOf(host).getNextStartedActivityForResult();
        Activity operator = Robolectric.buildActivity(OperatorPayment.class, new Intent(payment.intent)).setup().get();
        // The purchase must still be unanswered before the payment result reaches the handler.
        assertNull(answer.value);
        shadowOf(host).receiveResult(payment.intent, shadowOf(operator).getResultCode(), shadowOf(operator).getResultIntent());
        return await(answer);
    }

    /**
     * Searches depth-first and returns the first WebView among the descendants, then the view
     * itself if it is one; a null view, or a tree with no WebView, gives null.
     */
    private static WebView findPage(View view) {
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView page = findPage(((ViewGroup) view).getChildAt(i));
            if (page != null) return page;
        }
        return view instanceof WebView ? (WebView) view : null;
    }

    private Map<String, Purchase> restore() throws InterruptedException {
        // Asks for both items; the result is cast unchecked to the map the callback delivers.
        return (Map<String, Purchase>) ask(a -> billing.getPurchases(ItemType.IN_APP, Arrays.asList("gems10", "gems50"), a)).value;
    }

    /** Runs the request and the main thread until it is answered. */
    private static BillingServiceTest.Answer ask(Consumer<BillingServiceTest.Answer> request) throws InterruptedException {
        BillingServiceTest.Answer answer = new BillingServiceTest.Answer();
        request.accept(answer);
        return await(answer);
    }

    /**
     * Gives up after 100 rounds of 50 ms and returns the answer as it stands, with value and error
     * both null, so the caller's assertion fails.
     */
    private static BillingServiceTest.Answer await(BillingServiceTest.Answer answer) throws InterruptedException {
        for (int i = 0; i < 100 && answer.value == null && answer.error == null; i++) {
            Thread.sleep(50);
            Start.idle();
        }
        return answer;
    }

    /** A new billing service that asks the platform replacement, with the configuration the platform gives. */
    private void createBillingService() throws Exception {
        MemoryStore memory = ClientContext.getOrCreate(RuntimeEnvironment.getApplication()).getMemoryStore();
        // The secondary URL is where the SDK reaches the platform, which listens at
        // platform.url().
        memory.put(new StringSetting(SettingKey.SECONDARY_URL, platform.url()));
        memory.put(new ConfigValue(ConfigKeys.BILLING_TIMEOUT, 30000));
        memory.put(new StringSetting(SettingKeys.CONSUMER_ID, "consumer-1"));
        memory.put(new IntSetting(SettingKeys.CHANNEL_ID, 7));
        // the SMS sign-in's configuration, as the platform sends it
        Map<String, String> signIn = new HashMap<String, String>();
        // smsauth-start-flow makes the SDK show the sign-in page, which buy then drives; the
        // session limit 3 and total limit 5 leave room for every purchase these tests make.
        signIn.put("mt-pin-flow-initial-state", "smsauth-start-flow");
        signIn.put("mt-pin-flow-retries-count", "0");
        signIn.put("mt-pin-flow-limit-in-session", "3");
        signIn.put("mt-pin-flow-limit-in-total", "5");
        signIn.put("mt-pin-flow-timeout", "30");
        // All four URLs point at port 9 on this machine; buy relies on the redirect URL matching
        // the one it sends to the page.
        signIn.put("smsauth-accountkit-url", "http://127.0.0.1:9/kit");
        signIn.put("smsauth-redirect-url", "http://127.0.0.1:9/redirect");
        signIn.put("smsauth-confirm-url", "http://127.0.0.1:9/confirm");
        signIn.put("smsauth-sendsms-url", "http://127.0.0.1:9/validated");
        signIn.put("smsauth-fbapplication-id", "app");
        ModuleConfigTicket ticket = new ModuleConfigTicket();
        // The configuration is keyed by the module name client-smsauth and sent through the object
        // registry like a platform ticket.
        ticket.moduleConfigs = Collections.singletonMap("client-smsauth", signIn);
        ClientContext.getInstance().getObjectRegistry().dispatch(ticket);
        Flexion.asyncBillingService = null;
        billing = Flexion.createBillingService(RuntimeEnvironment.getApplication());
        // Copies the SDK's assets into client file storage; the sign-in's screens may need them.
        new AssetCopier(RuntimeEnvironment.getApplication(), ClientContext.getInstance().getFileStorage()).ensureAssets();
    }
}
