/*
 * Drives FlexionActivity under Robolectric. Each scenario builds a fresh SDK context and injects
 * module settings as a config ticket. It then checks which startup step the SDK's state machine is
 * in, clicks buttons in the navigator's current view, and asserts that the game's Launcher was
 * started or that the app was closed. The order inside start matters: the singleton is cleared,
 * the ticket is dispatched, the activity is built, and then the main looper is idled so that
 * queued flow steps have run before any assertion.
 */
package com.sylarix.township;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.solsalor.client.context.AppComponents;
import com.solsalor.client.context.ClientContext;
import com.solsalor.client.sunshine.constants.Keys;
import com.solsalor.sdk.billing.BillingContext;
import com.solsalor.sdk.billing.spi.PurchaseFlowCallback;
import com.solsalor.sdk.billing.spi.impl.SmsAuthActivity;
import com.solsalor.sdk.clientmaintenance.flow.MandatoryScreenFlow;
import com.solsalor.sdk.clientmaintenance.flow.OptionalScreenFlow;
import com.solsalor.sdk.languageselect.flow.LanguageSelectorStep;
import com.solsalor.sdk.loadingscreen.client.flow.LoadingScreenShowHandler;
import com.solsalor.shared.sunshine.ticket.ModuleConfigTicket;
import com.solsalor.spi.billing.common.client.BillingError;
import com.solsalor.spi.billing.shared.domain.ItemType;
import com.solsalor.spi.billing.shared.domain.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/** The Flexion build's start: FlexionActivity runs the billing SDK's startup modules, then the game's Launcher. */
@RunWith(RobolectricTestRunner.class)
public class FlexionActivityTest {

    /**
     * The context created by the most recent start call. It is replaced on every start, so reads
     * of the state class, navigator or settings store always refer to the latest activity.
     */
    private AppComponents sdk;

    /** A fresh SDK context with the given module properties (module, key, value, ...), as the server's config brings them. */
    private ActivityController<FlexionActivity> start(String... properties) throws Exception {
        // Clears the private static singleton by reflection so that getOrCreate builds a new
        // context. Without this it would hand back the one from an earlier start, together with
        // that start's module settings.
        Field instance = ClientContext.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        sdk = ClientContext.getOrCreate(RuntimeEnvironment.getApplication());
        // With no properties, no ticket is dispatched at all. This is the case with no module
        // config from the server.
        if (properties.length > 0) {
            ModuleConfigTicket ticket = new ModuleConfigTicket();
            ticket.moduleConfigs = new HashMap();
            // Properties are read in triples of module, key and value. For example,
            // ("client-loadingscreen", "loading-time", "30") puts "30" under "loading-time" in the
            // "client-loadingscreen" map. A count that is not a multiple of three throws
            // ArrayIndexOutOfBoundsException on the last, incomplete triple.
            for (int i = 0; i < properties.length; i += 3) {
                // A module's map is created only on its first triple. Later keys for the same
                // module land in that same map instead of replacing it.
                if (!ticket.moduleConfigs.containsKey(properties[i])) ticket.moduleConfigs.put(properties[i], new HashMap());
                ((Map) ticket.moduleConfigs.get(properties[i])).put(properties[i + 1], properties[i + 2]);
            }
            // The ticket goes through the object registry before the activity exists, so the
            // activity's startup flow already sees these settings.
            sdk.getObjectRegistry().dispatch(ticket);
        }
        // setup() takes the activity through create, start and resume.
        ActivityController<FlexionActivity> controller = Robolectric.buildActivity(FlexionActivity.class).setup();
        // Runs the work that startup posted to the main looper, so each test's first assertion
        // sees the flow's settled state.
        engine.Start.idle();
        return controller;
    }

    /**
     * Depth-first search for the first Button whose label equals text exactly. It returns null
     * when nothing matches, so a missing button shows up as a NullPointerException at the caller's
     * performClick.
     */
    private static Button button(View view, String text) {
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) return (Button) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Same traversal, matching any TextView with exactly this text. Button is a TextView, so
     * labels match too.
     */
    private static boolean text(View view, String text) {
        if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (text(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /**
     * Takes the next started intent off the shadow's queue, so two calls in a row report different
     * starts. It throws NullPointerException when nothing was started.
     */
    private static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void startsTheGameAndClosesWhenItExits() throws Exception {
        // no module config from the server: no loading screen, no maintenance
        ActivityController<FlexionActivity> wrapper = start();
        assertEquals("com.sylarix.township.Launcher", started(wrapper.get()));
        // The wrapper stays open while the game runs, because it started the Launcher for a
        // result.
        assertFalse(wrapper.get().isFinishing());

        // Delivering RESULT_OK for the Launcher's request makes the wrapper finish.
        shadowOf(wrapper.get()).receiveResult(shadowOf(wrapper.get()).peekNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertTrue(wrapper.get().isFinishing());
    }

    @Test
    public void languageSelectorAtTheFirstStartStoresTheChoice() throws Exception {
        // "en,de" is the comma-separated list of offered languages. Clicking the button labelled
        // "Deutsch" stores "de".
        FlexionActivity wrapper = start("language-select", "languagesAvailable", "en,de").get();
        assertEquals(LanguageSelectorStep.class, sdk.getSunshineServices().getStateClass());
        button(sdk.getNavigator().getCurrentView(), "Deutsch").performClick();
        assertEquals("de", sdk.getSettingsStore().get(Keys.languageSelectCategory, String.class, Keys.userLangKey));
        assertEquals("com.sylarix.township.Launcher", started(wrapper));

        // A second start builds a fresh context with the same config and goes straight to the
        // Launcher. The stored choice outlives the context reset done in start.
        wrapper = start("language-select", "languagesAvailable", "en,de").get();
        assertEquals("chosen before", "com.sylarix.township.Launcher", started(wrapper));
    }

    @Test
    public void loadingScreenWaitsForItsCountdownOrTheTerms() throws Exception {
        // A 30-unit countdown is long enough that Continue is still disabled when checked.
        FlexionActivity wrapper = start("client-loadingscreen", "loading-screen-enabled", "true",
                "client-loadingscreen", "loading-time", "30").get();
        assertEquals(LoadingScreenShowHandler.class, sdk.getSunshineServices().getStateClass());
        assertFalse("continue waits for the countdown", button(sdk.getNavigator().getCurrentView(), "Continue").isEnabled());

        // Opening the terms and coming back with Back makes Continue usable before the countdown
        // ends. idle() runs the work the back navigation posted.
        button(sdk.getNavigator().getCurrentView(), "Terms").performClick();
        wrapper.onBackPressed();
        engine.Start.idle();
        button(sdk.getNavigator().getCurrentView(), "Continue").performClick();
        assertEquals("com.sylarix.township.Launcher", started(wrapper));
    }

    @Test
    public void loadingScreenCountdownRunsOutAndTheGameStarts() throws Exception {
        FlexionActivity wrapper = start("client-loadingscreen", "loading-screen-enabled", "true",
                "client-loadingscreen", "loading-time", "1").get();
        // the countdown ticks on its own thread; its end reaches the flow through the main looper
        for (int i = 0; i < 50 && shadowOf(wrapper).peekNextStartedActivity() == null; i++) {
            // Up to 50 rounds of 100 ms, about five seconds, before the assertion below fails.
            Thread.sleep(100);
            engine.Start.idle();
        }
        assertEquals("com.sylarix.township.Launcher", started(wrapper));
    }

    @Test
    public void gameIsNotStartedAgainAfterAnSmsSignIn() throws Exception {
        // With the SMS-auth module configured this way, the wrapper still starts the Launcher
        // first. That start is consumed here, so later checks see only new starts.
        FlexionActivity wrapper = start("client-smsauth", "mt-pin-flow-initial-state", "smsauth-fail-flow").get();
        assertEquals("com.sylarix.township.Launcher", started(wrapper));

        // while the game runs, an SMS sign-in before a purchase ends (refused at once); the wrapper's flow resumes
        BillingContext.createInstance(sdk).getPurchaseFlowService().beginPurchase("item", ItemType.IN_APP, "", new PurchaseFlowCallback() {
            // The callbacks do nothing because only the wrapper's reaction is checked, not the
            // purchase outcome.
            public void onPurchaseCancelled() { }
            public void onPurchaseSucceeded(Purchase purchase) { }
            public void onPurchaseUpdated(Purchase purchase) { }
            public void onError(BillingError error) { }
        }, null);
        // SmsAuthActivity receives the purchase intent as an extra named after its class plus
        // ".purchaseIntent". It finishes during setup.
        Activity sms = Robolectric.buildActivity(SmsAuthActivity.class, new Intent(wrapper, SmsAuthActivity.class)
                .putExtra(SmsAuthActivity.class.getName() + ".purchaseIntent", new Intent("store.PURCHASE"))).setup().get();
        assertTrue(sms.isFinishing());
        // The earlier start was already taken off the queue, so null here means the flow resuming
        // did not start the Launcher a second time.
        assertNull("the game was started once only", shadowOf(wrapper).getNextStartedActivity());
    }

    @Test
    public void maintenanceOptionalGoesOnAndMandatoryEndsTheApp() throws Exception {
        // With maintenance enabled and no lock-out, the optional screen appears and OK continues
        // to the game.
        FlexionActivity wrapper = start("client-maintenance", "maintenance-enabled", "true").get();
        assertEquals(OptionalScreenFlow.class, sdk.getSunshineServices().getStateClass());
        button(sdk.getNavigator().getCurrentView(), "OK").performClick();
        assertEquals("com.sylarix.township.Launcher", started(wrapper));

        // lock-out-mode "true" switches to the mandatory screen. Close finishes the wrapper and
        // kills the process, which ShadowProcess records instead of ending the test run.
        wrapper = start("client-maintenance", "maintenance-enabled", "true", "client-maintenance", "lock-out-mode", "true").get();
        assertEquals(MandatoryScreenFlow.class, sdk.getSunshineServices().getStateClass());
        button(sdk.getNavigator().getCurrentView(), "Close").performClick();
        assertTrue(wrapper.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void freeGiftDialogComesBeforeTheGame() throws Exception {
        // With a free-gift promotion screen, a dialog showing itemDescription comes before the
        // Launcher, and Collect continues.
        FlexionActivity wrapper = start("inappitem-promotion", "itemDescription", "50 coins",
                "inappitem-promotion", "promotion-screen", "CUSTOMIZED_FREE_GIFT").get();
        View dialog = sdk.getNavigator().getCurrentView();
        assertTrue(text(dialog, "50 coins"));
        button(dialog, "Collect").performClick();
        assertEquals("com.sylarix.township.Launcher", started(wrapper));
    }
}
