/*
 * Tests the async and sync billing services in the SDK's test mode, where a simulated server
 * answers from the asset file. Each test clears both cached services on the SDK entry class and
 * builds an activity and a new async service. The ask helper sends a request with an Answer
 * callback and idles the engine so the result is recorded before it returns; buy adds a click on
 * the test purchase dialog. The tests cover supported types, prices, the three dialog outcomes,
 * restoring, consuming, pending purchases, signatures, and purchases kept across disposal and
 * shared between the sync and async services.
 */
package com.solsalor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Base64;

import com.solsalor.sdk.billing.BillingError;
import com.solsalor.sdk.billing.BillingError.ResponseType;
import com.solsalor.sdk.billing.BillingFailureException;
import com.solsalor.sdk.billing.FlexionBillingServiceAsync;
import com.solsalor.sdk.billing.FlexionBillingServiceSync;
import com.solsalor.sdk.billing.Item;
import com.solsalor.sdk.billing.ItemType;
import com.solsalor.sdk.billing.OnConsumeFinishedCallback;
import com.solsalor.sdk.billing.OnPurchaseFinishedCallback;
import com.solsalor.sdk.billing.OnQueryBillingSupportedCallback;
import com.solsalor.sdk.billing.OnQueryGetPurchasesFinishedCallback;
import com.solsalor.sdk.billing.OnQueryItemDetailsFinishedCallback;
import com.solsalor.sdk.billing.Purchase;
import com.solsalor.sdk.billing.PurchaseState;

import engine.Start;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The billing jobs in the SDK's test mode: the simulated server answers from assets/flexion.xml. */
@RunWith(RobolectricTestRunner.class)
public class BillingServiceTest {

    private Activity activity;
    private FlexionBillingServiceAsync billing;

    @Before
    public void createService() {
        // Test mode is switched on before createBillingService; the After method clears the
        // property so it does not carry into other test classes.
        System.setProperty("flexion.testMode", "true");
        // Both cached services are cleared so createBillingService returns a new instance instead
        // of one left by an earlier test.
        Flexion.asyncBillingService = null;
        Flexion.syncBillingService = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        billing = Flexion.createBillingService(activity);
    }

    @After
    public void leaveTestMode() {
        System.clearProperty("flexion.testMode");
    }

    @Test
    public void billingIsSupportedForInAppItemsOnly() {
        // IN_APP comes back through onSuccess, while SUBSCRIPTION answers BILLING_UNAVAILABLE
        // through onError.
        assertEquals(ItemType.IN_APP, ask(a -> billing.isBillingSupported(ItemType.IN_APP, a)).value);
        assertEquals(ResponseType.BILLING_UNAVAILABLE,
                ask(a -> billing.isBillingSupported(ItemType.SUBSCRIPTION, a)).error.getResponseType());
    }

    @Test
    public void itemDetailsGivePricesOfTheRequestedType() {
        // tpass is requested but missing from the keys: only items of the requested type come
        // back, and the request still succeeds.
        Map<String, Item> items = (Map<String, Item>) ask(a -> billing.getItemDetails(ItemType.IN_APP,
                Arrays.asList("tcoins1", "tcash1", "tpass"), a)).value;
        assertEquals(new HashSet<>(Arrays.asList("tcoins1", "tcash1")), items.keySet());
        assertEquals("0.99 USD", items.get("tcoins1").getPrice());
        // Micros are the price times one million: 0.99 × 1,000,000 = 990000.
        assertEquals(990000, items.get("tcoins1").getPriceAmountMicros());
        assertEquals("Cash 1", items.get("tcash1").getTitle());
        assertEquals("1.99 USD", items.get("tcash1").getPrice());
    }

    @Test
    public void purchaseEndsAsTheTesterChooses() {
        // Positive gives PURCHASED, neutral PENDING and negative an ERROR response; the developer
        // payload returns as buy passed it.
        Purchase paid = (Purchase) buy("tcoins1", AlertDialog.BUTTON_POSITIVE).value;
        assertEquals(PurchaseState.PURCHASED, paid.getState());
        assertEquals("tcoins1", paid.getItemId());
        assertEquals("payload-tcoins1", paid.getDeveloperPayload());
        assertEquals(PurchaseState.PENDING, ((Purchase) buy("tcoins2", AlertDialog.BUTTON_NEUTRAL).value).getState());
        assertEquals(ResponseType.ERROR, buy("tcash2", AlertDialog.BUTTON_NEGATIVE).error.getResponseType());
    }

    @Test
    public void restoreListsTheOwnedPurchases() {
        // Of the two ids asked, only tcash1 is owned from the start, with the token and payload
        // preset for the simulated server.
        Map<String, Purchase> owned = purchases("tcash1", "tcoins1");
        assertEquals(1, owned.size());
        assertEquals("test-token-existing", owned.get("tcash1").getToken());
        assertEquals("restore-me", owned.get("tcash1").getDeveloperPayload());
        assertEquals(PurchaseState.PURCHASED, owned.get("tcash1").getState());
    }

    @Test
    public void consumeRemovesThePurchase() {
        // Consuming the preset token succeeds, and tcash1 then no longer appears among the owned
        // purchases.
        assertEquals("consumed", ask(a -> billing.consumePurchase("test-token-existing", a)).value);
        assertTrue(purchases("tcash1").isEmpty());
    }

    @Test
    public void disposeReleasesTheService() {
        // After dispose getBillingServiceInstance throws IllegalStateException and
        // createBillingService builds a different object.
        billing.dispose();
        assertThrows(IllegalStateException.class, Flexion::getBillingServiceInstance);
        assertNotSame(billing, Flexion.createBillingService(activity));
    }

    @Test
    public void purchasesOutliveTheService() throws Exception {
        // A new purchase and the consumption of the preset one are both still seen by the service
        // created after dispose: tcoins2 is owned and tcash1 is not.
        buy("tcoins2", AlertDialog.BUTTON_POSITIVE);
        ask(a -> billing.consumePurchase("test-token-existing", a));
        billing.dispose();
        billing = Flexion.createBillingService(activity);
        Map<String, Purchase> owned = purchases("tcash1", "tcoins2");
        assertEquals(Collections.singleton("tcoins2"), owned.keySet());
        // The signature of the purchase read back by the new service still verifies against its
        // original JSON.
        assertTrue(verify(owned.get("tcoins2").getOriginalJson(), owned.get("tcoins2").getSignature()));
    }

    @Test
    public void syncServiceReturnsTheAnswers() {
        // The sync service returns answers directly: booleans for support, maps for details and
        // purchases, and BillingFailureException on failure.
        FlexionBillingServiceSync sync = Flexion.createSyncBillingService(activity);
        assertTrue(sync.isBillingSupported(ItemType.IN_APP));
        assertFalse(sync.isBillingSupported(ItemType.SUBSCRIPTION));
        assertEquals("2.99 USD", sync.getItemDetails(ItemType.IN_APP, Arrays.asList("tcoins2")).get("tcoins2").getPrice());
        // Consuming a token that was never issued fails with ITEM_NOT_OWNED.
        BillingFailureException failure = assertThrows(BillingFailureException.class, () -> sync.consumePurchase("nothing"));
        assertEquals(ResponseType.ITEM_NOT_OWNED, failure.getError().getResponseType());
    }

    @Test
    public void servicesShareThePurchases() {
        // The purchase bought through the async service is consumed through the sync one, and
        // tcash2 bought afterwards is visible to the sync service; a new async service then sees
        // only tcash2.
        Purchase coins = (Purchase) buy("tcoins1", AlertDialog.BUTTON_POSITIVE).value;
        FlexionBillingServiceSync sync = Flexion.createSyncBillingService(activity);
        buy("tcash2", AlertDialog.BUTTON_POSITIVE);
        assertTrue(sync.getPurchases(ItemType.IN_APP, Arrays.asList("tcash2")).containsKey("tcash2"));
        sync.consumePurchase(coins.getToken());
        billing.dispose();
        billing = Flexion.createBillingService(activity);
        assertEquals(Collections.singleton("tcash2"), purchases("tcoins1", "tcash2").keySet());
    }

    @Test
    public void unknownItemOrTokenFails() {
        // An unknown item fails at once with ITEM_UNAVAILABLE and opens no dialog.
        Answer unknownItem = ask(a -> billing.launchPurchaseFlow(activity, "tnothing", ItemType.IN_APP, "", a));
        assertEquals(ResponseType.ITEM_UNAVAILABLE, unknownItem.error.getResponseType());
        assertNull("no purchase dialog", ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(ResponseType.ITEM_NOT_OWNED,
                ask(a -> billing.consumePurchase("no-such-token", a)).error.getResponseType());
    }

    @Test
    public void pendingPurchaseIsCompletedOrCanceled() {
        // A pending purchase cannot be consumed yet; buying the same item again and choosing
        // positive completes it and keeps its token.
        Purchase pending = (Purchase) buy("tcoins1", AlertDialog.BUTTON_NEUTRAL).value;
        assertEquals("a pending purchase is not consumed", ResponseType.ITEM_NOT_OWNED,
                ask(a -> billing.consumePurchase(pending.getToken(), a)).error.getResponseType());
        Purchase completed = (Purchase) buy("tcoins1", AlertDialog.BUTTON_POSITIVE).value;
        assertEquals(PurchaseState.PURCHASED, completed.getState());
        assertEquals(pending.getToken(), completed.getToken());

        // Canceling a second purchase of a pending item fails with REQUEST_FAILED and drops the
        // pending purchase, so tcoins2 is not owned.
        buy("tcoins2", AlertDialog.BUTTON_NEUTRAL);
        assertEquals(ResponseType.REQUEST_FAILED, buy("tcoins2", AlertDialog.BUTTON_NEGATIVE).error.getResponseType());
        assertTrue(purchases("tcoins2").isEmpty());
    }

    @Test
    public void purchasesAreSignedWithTheTestKey() throws Exception {
        Purchase paid = (Purchase) buy("tcoins1", AlertDialog.BUTTON_POSITIVE).value;
        assertTrue(verify(paid.getOriginalJson(), paid.getSignature()));
        Purchase restored = purchases("tcash1").get("tcash1");
        assertTrue(verify(restored.getOriginalJson(), restored.getSignature()));
        // Changing the item id in the JSON breaks the signature, so the check covers the content
        // and not only the format.
        assertFalse(verify(paid.getOriginalJson().replace("tcoins1", "tcoins2"), paid.getSignature()));
    }

    /** Launches the purchase, which waits for the tester; then answers the test dialog with the button. */
    private Answer buy(String itemId, int button) {
        // The payload is built from the item id, e.g. "payload-tcoins1", so tests can check it
        // comes back unchanged.
        Answer answer = ask(a -> billing.launchPurchaseFlow(activity, itemId, ItemType.IN_APP, "payload-" + itemId, a));
        // Before the click neither field is set, because the purchase is waiting on the dialog.
        assertTrue("nothing answers before the tester", answer.value == null && answer.error == null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        // Idling after the click lets the purchase callback run, so the answer is filled in when
        // buy returns.
        Start.idle();
        return answer;
    }

    private Map<String, Purchase> purchases(String... itemIds) {
        return (Map<String, Purchase>) ask(a -> billing.getPurchases(ItemType.IN_APP, Arrays.asList(itemIds), a)).value;
    }

    /** Verifies the signature with the public half of flexion.xml's private key. */
    private boolean verify(String data, String signature) throws Exception {
        // Reads the whole asset one byte at a time and pulls the privateKey attribute out with a
        // regex.
        InputStream in = activity.getAssets().open("flexion.xml");
        ByteArrayOutputStream xml = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != -1;) {
            xml.write(b);
        }
        Matcher key = Pattern.compile("privateKey key=\"([^\"]+)\"").matcher(xml.toString("UTF-8"));
        assertTrue(key.find());
        KeyFactory rsa = KeyFactory.getInstance("RSA");
        // The asset holds only a PKCS#8 private key; as an RSA CRT key it exposes the modulus and
        // public exponent, from which the public key is rebuilt.
        RSAPrivateCrtKey privateKey = (RSAPrivateCrtKey) rsa.generatePrivate(
                new PKCS8EncodedKeySpec(Base64.decode(key.group(1), Base64.DEFAULT)));
        Signature verifier = Signature.getInstance("SHA1withRSA");
        verifier.initVerify(rsa.generatePublic(new RSAPublicKeySpec(privateKey.getModulus(), privateKey.getPublicExponent())));
        // The data is signed over its UTF-8 bytes and the signature is Base64, checked as
        // SHA1withRSA.
        verifier.update(data.getBytes("UTF-8"));
        return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
    }

    /**
     * Passes a new Answer as the callback, then idles so any queued answer arrives before
     * returning; a request still waiting, such as an open purchase dialog, leaves both fields
     * null.
     */
    private static Answer ask(Consumer<Answer> request) {
        Answer answer = new Answer();
        request.accept(answer);
        Start.idle();
        return answer;
    }

    /** Records what a request answered. */
    static class Answer implements OnQueryBillingSupportedCallback, OnQueryItemDetailsFinishedCallback,
            OnQueryGetPurchasesFinishedCallback, OnConsumeFinishedCallback, OnPurchaseFinishedCallback {
        /**
         * Holds the success result: the ItemType, the map, the string "consumed" or the Purchase,
         * depending on which onSuccess ran; error holds the failure instead.
         */
        Object value;
        BillingError error;

        @Override
        public void onSuccess(ItemType itemType) {
            value = itemType;
        }

        @Override
        public void onSuccess(ItemType itemType, Map map) {
            value = map;
        }

        @Override
        public void onSuccess() {
            // Consume success carries no data, so a fixed string marks it for the tests to
            // compare.
            value = "consumed";
        }

        @Override
        public void onSuccess(Purchase purchase) {
            value = purchase;
        }

        @Override
        public void onError(BillingError error) {
            this.error = error;
        }
    }
}
