// The host's part: the start runner (mvn -B test -Dtest='Start#game' or 'Start#flexion').
package engine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.sylarix.lib.SylarixActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The host's part: starts the app under Robolectric from its manifest as a device's launcher would,
 * follows the started activities, pumps frames, prints the engine log and writes a screenshot
 * under target/. Run: mvn -B test -Dtest=Start#game
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land")
public class Start {
    @Test
    public void game() throws Exception {
        SylarixActivity game = (SylarixActivity) follow(launch(Intent.CATEGORY_LAUNCHER));
        FramePump.pump(game, 3);
        screenshot(game, "start-game.png");
        printEngineLog();
    }

    /**
     * The Flexion build: starts FlexionActivity, steps through the billing SDK's startup screens as a
     * player would (taps a button not tapped before), one screenshot per screen, then follows to the game.
     * The module configuration is handed in as the server's module config message would bring it:
     * a choice of two languages, loading screen on (3 s), maintenance on (optional; -Dlockout=true for the mandatory one),
     * a free gift.
     * Run: mvn -B test -Dtest=Start#flexion
     */
    @Test
    public void flexion() throws Exception {
        java.util.Map<String, java.util.Map<String, String>> modules = new java.util.HashMap<>();
        modules.put("language-select", new java.util.HashMap<>());
        modules.get("language-select").put("languagesAvailable", "en,de");
        modules.put("client-loadingscreen", new java.util.HashMap<>());
        modules.get("client-loadingscreen").put("loading-screen-enabled", "true");
        modules.get("client-loadingscreen").put("loading-time", "3");
        modules.put("client-maintenance", new java.util.HashMap<>());
        modules.get("client-maintenance").put("maintenance-enabled", "true");
        modules.get("client-maintenance").put("lock-out-mode", System.getProperty("lockout", "false"));
        modules.put("inappitem-promotion", new java.util.HashMap<>());
        modules.get("inappitem-promotion").put("itemDescription", "50 coins");
        com.solsalor.shared.sunshine.ticket.ModuleConfigTicket ticket = new com.solsalor.shared.sunshine.ticket.ModuleConfigTicket();
        ticket.moduleConfigs = modules;
        com.solsalor.client.context.ClientContext.getOrCreate(RuntimeEnvironment.getApplication()).getObjectRegistry().dispatch(ticket);
        Activity wrapper = start(new Intent().setClassName(RuntimeEnvironment.getApplication(),
                "com.sylarix.township.FlexionActivity"));
        com.solsalor.client.context.AppComponents sdk = com.solsalor.client.context.ClientContext.getInstance();
        java.util.Set<String> tapped = new java.util.HashSet<>();
        View shown = null;
        for (int n = 1; n < 40 && shadowOf(wrapper).peekNextStartedActivity() == null; n++) {
            View view = sdk.getNavigator().getCurrentView();
            Class state = sdk.getSunshineServices().getStateClass();
            if (view == null || state == null) throw new IllegalStateException("no screen and no game started");
            if (view != shown) {
                // the screen as it stands once slid in (a direct draw doesn't run the animation clock)
                view.clearAnimation();
                ((android.view.ViewGroup) view.getParent()).clearDisappearingChildren();
                screenshot(wrapper, "flexion-" + n + "-" + state.getSimpleName() + ".png");
            }
            shown = view;
            // a button not tapped yet, else the first one; none enabled: the screen counts down
            View button = button(view, tapped);
            if (button == null) button = button(view, null);
            if (button != null) {
                CharSequence text = ((android.widget.TextView) button).getText();
                System.out.println("tap: " + text);
                tapped.add(text.toString());
                button.performClick();
            }
            idle();
            if (wrapper.isFinishing()) { // the mandatory maintenance dialog ends the app
                System.out.println("ended: " + wrapper.getClass().getName() + " finished, process killed: "
                        + org.robolectric.shadows.ShadowProcess.wasKilled(android.os.Process.myPid()));
                return;
            }
        }
        SylarixActivity game = (SylarixActivity) follow(follow(wrapper));
        FramePump.pump(game, 3);
        screenshot(game, "flexion-game.png");
        printEngineLog();
    }

    private static View button(View view, java.util.Set<String> tapped) {
        if (view instanceof android.widget.Button) {
            String text = ((android.widget.Button) view).getText().toString();
            boolean fresh = text.length() > 1 && (tapped == null || !tapped.contains(text)); // not the header's menu
            return view.isEnabled() && view.isShown() && fresh ? view : null;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = button(group.getChildAt(i), tapped);
                if (child != null) return child;
            }
        }
        return null;
    }

    /** Starts the manifest's activity for MAIN with the given category. */
    public static Activity launch(String category) throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(category)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        return start(intent);
    }

    /** Starts the activity that the given one started last, as the system would. */
    public static Activity follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) throw new IllegalStateException(from.getClass().getName() + " started nothing");
        return start(next);
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("start: " + type.getName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        if (controller.get() instanceof SylarixActivity) {
            // the game screen's window gets the focus once laid out, as on a device (it resumes the engine)
            idle();
            controller.windowFocusChanged(true);
        }
        idle();
        return controller.get();
    }

    /** Runs the main looper for a few display frames (the host's display is paused). */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    public static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // lay out what changed since the last display frame, as the next frame would
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target", name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }

    public static void printEngineLog() {
        for (String call : Engine.calls()) System.out.println("engine: " + call);
    }
}
