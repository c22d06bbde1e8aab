/*
 * Drives the burger menu flow end to end under Robolectric: it resets the singleton, copies the
 * shipped assets, initialises the FlowManager with the module configs, then sends events through
 * the StateHandler and inspects the views the navigator shows. It goes from the menu to the info
 * screen, copies the consumer id with the info screen's image button, and goes back twice, first
 * to the menu and then out of every flow.
 */
package com.solsalor.client.sunshine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.solsalor.client.context.AppComponents;
import com.solsalor.client.context.AssetCopier;
import com.solsalor.client.context.ClientContext;
import com.solsalor.client.sunshine.controller.FlowManager;
import com.solsalor.client.sunshine.state.FlowTrigger;
import com.solsalor.client.sunshine.state.LifecycleEvent;
import com.solsalor.client.sunshine.state.StateHandler;
import com.solsalor.plugin.burger.menu.client.flow.BurgerMenuAction;
import com.solsalor.shared.ProductVersion;
import com.solsalor.shared.SharedConstants;
import com.solsalor.shared.memory.values.StringSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.LinkedList;

/** The burger menu module and the info module opened from it (contact, consumer id copied, version), run by the flow engine with the shipped skin. */
@RunWith(RobolectricTestRunner.class)
public class FlowEngineTest {

    /**
     * Depth-first search for a TextView whose whole text equals the string; a partial match does
     * not count.
     */
    private static boolean contains(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (contains(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the first ImageButton in depth-first order; the copy button on the info screen is
     * found this way, so another ImageButton earlier in the tree would be clicked instead.
     */
    private static View copyButton(View view) {
        if (view instanceof ImageButton) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = copyButton(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void menuOpensInfoScreenAndBackReturnsToMenu() throws Exception {
        // The instance field is cleared by reflection so getOrCreate builds components for this
        // activity.
        Field instance = ClientContext.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppComponents components = ClientContext.getOrCreate(activity);
        // The shipped skin is copied into file storage before the flows start; the titles checked
        // below come from it.
        new AssetCopier(activity, components.getFileStorage()).ensureAssets();
        FlowManager flows = components.getSunshineEndpoints();
        // init receives the raw module configs and an empty list.
        flows.init(components.getModuleProvider().getRawConfigs(), new LinkedList());
        StateHandler events = components.getSunshineServices();

        flows.start("burger-menu");
        // start only names the flow; START_FROM_UI enters it, after which the current state is
        // BurgerMenuAction.
        events.onEvent(FlowTrigger.START_FROM_UI);
        assertEquals(BurgerMenuAction.class, events.getStateClass());
        // The menu rows sit several containers deep in the navigator's current view; this path
        // follows the layout the skin produces and breaks if that nesting changes.
        ViewGroup box = (ViewGroup) ((ViewGroup) components.getNavigator().getCurrentView()).getChildAt(0);
        ViewGroup menu = (ViewGroup) ((ViewGroup) ((ViewGroup) box.getChildAt(0)).getChildAt(0)).getChildAt(0);
        assertEquals("language and info rows", 2, menu.getChildCount());
        assertTrue("titles from the skin", contains(menu.getChildAt(1), "Info"));

        // The consumer id is stored before the click so the info screen has a value to copy.
        components.getMemoryStore().put(new StringSetting(SharedConstants.CONSUMER_ID, "consumer-7"));
        // Clicking the second row, the one titled Info, opens the info screen.
        menu.getChildAt(1).performClick();
        View info = components.getNavigator().getCurrentView();
        assertTrue(contains(info, ProductVersion.CURRENT.toVersionString()));
        assertTrue(contains(info, "cs@support.example"));
        copyButton(info).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("consumer-7", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied to clipboard", ShadowToast.getTextOfLatestToast());

        // The first BACK leaves the info screen and resumes the menu flow; the second leaves the
        // menu, after which no state is current.
        events.onEvent(LifecycleEvent.BACK);
        assertEquals("menu flow resumed", BurgerMenuAction.class, events.getStateClass());
        assertTrue("and shown again", contains(components.getNavigator().getCurrentView(), "Info"));
        events.onEvent(LifecycleEvent.BACK);
        assertNull(events.getStateClass());
    }
}
