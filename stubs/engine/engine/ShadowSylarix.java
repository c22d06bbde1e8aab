// Stand-in for the native engine (libgame): the native methods of Sylarix, as a Robolectric shadow.
package engine;

import android.os.Build;

import com.sylarix.lib.Sylarix;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Engine stand-in: the natives of com.sylarix.lib.Sylarix. */
@Implements(value = Sylarix.class, isInAndroidSdk = false)
public class ShadowSylarix {
    @Implementation protected static void nativeSetAnchorPoint(int x, int y, boolean needFix) { Engine.call("nativeSetAnchorPoint", x, y, needFix); }
    @Implementation protected static void nativeRotationChange() { Engine.call("nativeRotationChange"); }
    @Implementation protected static void nativeOnCreate() { Engine.call("nativeOnCreate"); }
    @Implementation protected static void nativeOnPause() { Engine.call("nativeOnPause"); }
    @Implementation protected static void nativeOnResume() { Engine.call("nativeOnResume"); }
    @Implementation protected static void nativeOnStart() { Engine.call("nativeOnStart"); }
    @Implementation protected static void nativeOnStop() { Engine.call("nativeOnStop"); }
    @Implementation protected static void nativeRender() { Engine.call("nativeRender"); }
    @Implementation protected static void nativeOnDestroy() { Engine.call("nativeOnDestroy"); }
    @Implementation protected static void nativeOnLowMemory() { Engine.call("nativeOnLowMemory"); }
    @Implementation protected static void nativeSuspendAlContext() { Engine.call("nativeSuspendAlContext"); }
    @Implementation protected static void nativeSetGlThread() { Engine.call("nativeSetGlThread"); }
    /** The build's C __DATE__ (a test's knob; a date in the past by default). */
    public static volatile String buildDate = "Dec  1 2026";
    /**
     * Answers the buildDate field rather than a date built in, so a test may set it before the
     * Java side asks.
     */
    @Implementation protected static String nativeBuildDate() { Engine.call("nativeBuildDate"); return buildDate; }
    /**
     * A fixed time, whatever the build.
     */
    @Implementation protected static String nativeBuildTime() { Engine.call("nativeBuildTime"); return "12:00:00"; }
    /**
     * The first ABI Robolectric's Build lists, not one the engine was built for.
     */
    @Implementation protected static String nativeBuildAbi() { Engine.call("nativeBuildAbi"); return Build.SUPPORTED_ABIS[0]; }
    /**
     * Fixed false, like the two natives below, whatever the build.
     */
    @Implementation protected static boolean nativeIsSupportBuild() { Engine.call("nativeIsSupportBuild"); return false; }
    @Implementation protected static boolean nativeIsDebugBuild() { Engine.call("nativeIsDebugBuild"); return false; }
    @Implementation protected static boolean nativeIsChineseJurisdiction() { Engine.call("nativeIsChineseJurisdiction"); return false; }
    /** Whether the engine is saving (a test's knob; false by default). */
    public static volatile boolean saving;
    /**
     * The field is volatile, so a change made on the test thread is seen by any thread that calls
     * this.
     */
    @Implementation protected static boolean nativeIsSaving() { Engine.call("nativeIsSaving"); return saving; }
    @Implementation protected static void nativeScale(float scale) { Engine.call("nativeScale", scale); }
    @Implementation protected static void nativeScaleEnd() { Engine.call("nativeScaleEnd"); }
    @Implementation protected static void nativeScaleBegin() { Engine.call("nativeScaleBegin"); }
    @Implementation protected static void nativeTouch(int msg, int x, int y) { Engine.call("nativeTouch", msg, x, y); }
    @Implementation protected static void nativeCancelMouse() { Engine.call("nativeCancelMouse"); }
    @Implementation protected static void nativeInitBreakpad() { Engine.call("nativeInitBreakpad"); }
    @Implementation protected static void nativeCreateBrekpadDMP() { Engine.call("nativeCreateBrekpadDMP"); }
    @Implementation protected static void nativeDisableInput(boolean disable) { Engine.call("nativeDisableInput", disable); }
    @Implementation protected static void nativeExecuteInGlThread(long function) { Engine.call("nativeExecuteInGlThread", function); }
    /**
     * Fixed empty user info, and fixed zeros and false in the next three, whatever the game state.
     */
    @Implementation protected static String nativeGetUserInfo() { Engine.call("nativeGetUserInfo"); return ""; }
    @Implementation protected static int nativeGetIapSum() { Engine.call("nativeGetIapSum"); return 0; }
    @Implementation protected static int nativeGetDaysEnteredGame() { Engine.call("nativeGetDaysEnteredGame"); return 0; }
    @Implementation protected static boolean nativeGameInfoIsLoaded() { Engine.call("nativeGameInfoIsLoaded"); return false; }
    @Implementation protected static void nativeMainThreadQueueExecute() { Engine.call("nativeMainThreadQueueExecute"); }
    @Implementation protected static void nativeLoadingViewWasHidden() { Engine.call("nativeLoadingViewWasHidden"); }
    @Implementation protected static void nativeResize(int w, int h) { Engine.call("nativeResize", w, h); }
}
