/*
 * Drives the SMS PIN sign-in that SmsAuthActivity runs before a purchase. start resets the
 * ClientContext singleton through reflection, builds new components, copies assets, points the
 * primary URL at a closed port and sends a client-smsauth configuration of defaults plus
 * overrides. It then begins a purchase whose callback records the outcome and launches
 * SmsAuthActivity with a wrapped purchase intent. Tests read the current state class, find the
 * WebView and buttons in the navigator's current view and feed page events to the WebView client.
 * Outcome stays null when the flow hands off to the purchase intent and becomes "cancelled" when
 * the sign-in ends it.
 */
package com.solsalor.sdk.billing.spi.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.solsalor.client.context.AppComponents;
import com.solsalor.client.context.AssetCopier;
import com.solsalor.client.context.ClientContext;
import com.solsalor.shared.SettingKey;
import com.solsalor.shared.memory.values.StringSetting;
import com.solsalor.client.sunshine.state.LifecycleEvent;
import com.solsalor.sdk.billing.BillingContext;
import com.solsalor.spi.billing.common.client.BillingError;
import com.solsalor.spi.billing.shared.domain.ItemType;
import com.solsalor.sdk.billing.spi.PurchaseFlowCallback;
import com.solsalor.sdk.smsauth.client.flow.SmsAuthScreen;
import com.solsalor.sdk.smsauth.client.flow.TermsFlow;
import com.solsalor.shared.sunshine.ticket.ModuleConfigTicket;
import com.solsalor.spi.billing.shared.domain.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import platform.FlexionPlatform;

/** SMS PIN authentication before a purchase: SmsAuthActivity runs module client-smsauth. */
@RunWith(RobolectricTestRunner.class)
public class SmsAuthActivityTest {

    /**
     * Replaced by every start call, as start also builds a new context.
     */
    private AppComponents components;

    /**
     * null until a purchase callback fires; start resets it, so each scenario in one test reads
     * only its own result.
     */
    private String outcome;

    /**
     * more holds key and value pairs that override the defaults below; an odd count throws
     * ArrayIndexOutOfBoundsException at its last key.
     */
    private SmsAuthActivity start(String initialState, String... more) throws Exception {
        // Clearing the static instance through reflection makes getOrCreate build a new context,
        // so a test can call start several times without state from an earlier flow.
        Field instance = ClientContext.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        components = ClientContext.getOrCreate(RuntimeEnvironment.getApplication());
        new AssetCopier(RuntimeEnvironment.getApplication(), components.getFileStorage()).ensureAssets();
        // the platform is a closed port on this machine: every action it is sent fails
        components.getMemoryStore().put(new StringSetting(SettingKey.PRIMARY_URL, "http://127.0.0.1:9/acs"));
        Map<String, String> config = new HashMap<>();
        config.put("mt-pin-flow-initial-state", initialState);
        config.put("mt-pin-flow-retries-count", "0");
        config.put("mt-pin-flow-limit-in-session", "3");
        config.put("mt-pin-flow-limit-in-total", "5");
        // The short timeout lets the timeout test end the flow with a 1.5 second sleep.
        config.put("mt-pin-flow-timeout", "1");
        config.put("smsauth-accountkit-url", "http://127.0.0.1:9/kit");
        config.put("smsauth-redirect-url", "http://127.0.0.1:9/redirect");
        config.put("smsauth-confirm-url", "http://127.0.0.1:9/confirm");
        config.put("smsauth-sendsms-url", "http://127.0.0.1:9/validated");
        config.put("smsauth-fbapplication-id", "app");
        // Overrides are applied after the defaults, so a repeated key replaces its default value.
        for (int i = 0; i < more.length; i += 2) config.put(more[i], more[i + 1]);
        ModuleConfigTicket ticket = new ModuleConfigTicket();
        ticket.moduleConfigs = new HashMap<>();
        ticket.moduleConfigs.put("client-smsauth", config);
        components.getObjectRegistry().dispatch(ticket);

        outcome = null;
        // The callback maps each end of the purchase flow to a word in outcome; an updated
        // purchase leaves it unchanged.
        BillingContext.createInstance(components).getPurchaseFlowService().beginPurchase("item", ItemType.IN_APP, "", new PurchaseFlowCallback() {
            public void onPurchaseCancelled() { outcome = "cancelled"; }
            public void onPurchaseSucceeded(Purchase purchase) { outcome = "succeeded"; }
            public void onPurchaseUpdated(Purchase purchase) { }
            public void onError(BillingError error) { outcome = "error"; }
        }, null);
        // The wrapped intent's store.PURCHASE action is what tests look for when the sign-in lets
        // the purchase go on.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SmsAuthActivity.class)
                .putExtra(SmsAuthActivity.purchaseIntentExtraKey, new Intent("store.PURCHASE"));
        return Robolectric.buildActivity(SmsAuthActivity.class, intent).setup().get();
    }

    /**
     * Depth-first, checking the view itself before its children; a text to match casts the view to
     * Button, so it is only given together with Button as the type.
     */
    private static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && (text == null || text.equals(((Button) view).getText().toString()))) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void pinPageWithTermsEndsAtTheRetryLimit() throws Exception {
        SmsAuthActivity activity = start("smsauth-start-flow", "smsauth-pin-entry-retry-limit", "2");
        assertEquals(SmsAuthScreen.class, components.getSunshineServices().getStateClass());
        WebView page = find(components.getNavigator().getCurrentView(), WebView.class, null);
        // The page loads the account-kit URL with app_id taken from smsauth-fbapplication-id and
        // the redirect URL as a parameter.
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().startsWith("http://127.0.0.1:9/kit?app_id=app&redirect="));

        find(components.getNavigator().getCurrentView(), Button.class, "Terms").performClick();
        assertEquals(TermsFlow.class, components.getSunshineServices().getStateClass());
        // Back on the terms screen returns to the sign-in screen rather than leaving the activity.
        activity.onBackPressed();
        assertEquals(SmsAuthScreen.class, components.getSunshineServices().getStateClass());

        // the second confirm page is the last attempt allowed
        page = find(components.getNavigator().getCurrentView(), WebView.class, null);
        // With the retry limit set to 2, the first confirm leaves the flow running and the second
        // ends it with a cancel and closes the activity.
        shadowOf(page).getWebViewClient().onPageFinished(page, "http://127.0.0.1:9/confirm?pin=1");
        assertNull(outcome);
        shadowOf(page).getWebViewClient().onPageFinished(page, "http://127.0.0.1:9/confirm?pin=2");
        assertEquals("cancelled", outcome);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void validatedNumberStartsThePurchase() throws Exception {
        SmsAuthActivity activity = start("smsauth-start-flow");
        // the platform answers the availability query (a GET on the secondary URL): a valid number is available
        FlexionPlatform platform = new FlexionPlatform();
        platform.msisdnValidated = true;
        components.getMemoryStore().put(new StringSetting(SettingKey.SECONDARY_URL, platform.url()));
        WebView page = find(components.getNavigator().getCurrentView(), WebView.class, null);
        // the sign-in page reaches the redirect URL once the PIN is confirmed: the flow asks the platform
        shadowOf(page).getWebViewClient().onPageFinished(page, "http://127.0.0.1:9/redirect?code=1");
        platform.stop();
        assertEquals("store.PURCHASE", shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(outcome);
    }

    @Test
    public void initialStatesAndSessionLimit() throws Exception {
        SmsAuthActivity activity = start("smsauth-skip-flow");
        assertEquals("store.PURCHASE", shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(outcome);

        start("smsauth-fail-flow");
        assertEquals("cancelled", outcome);

        start("smsauth-start-flow", "mt-pin-flow-limit-in-session", "0");
        assertEquals("session limit reached", "cancelled", outcome);

        // A retries count of 5 equals the total limit of 5, so no attempt is left.
        start("smsauth-start-flow", "mt-pin-flow-retries-count", "5");
        assertEquals("lifetime limit reached", "cancelled", outcome);
    }

    @Test
    public void pageTimeoutAndLoadErrorEndTheFlow() throws Exception {
        start("smsauth-start-flow");
        WebView page = find(components.getNavigator().getCurrentView(), WebView.class, null);
        shadowOf(page).getWebViewClient().onPageFinished(page, "http://127.0.0.1:9/redirect?code=1");
        // No platform answers here, and the 1500 ms sleep outlasts the timeout of 1 set in start,
        // so the flow has ended by the check.
        Thread.sleep(1500);
        assertEquals("cancelled", outcome);

        start("smsauth-start-flow");
        page = find(components.getNavigator().getCurrentView(), WebView.class, null);
        // A load error on the kit page shows a dialog; its OK button ends the flow with a cancel.
        shadowOf(page).getWebViewClient().onReceivedError(page, -2, "unreachable", "http://127.0.0.1:9/kit");
        find(components.getNavigator().getCurrentView(), Button.class, "OK").performClick();
        assertEquals("cancelled", outcome);
    }
}
