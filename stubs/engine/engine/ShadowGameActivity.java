// Stand-in for the native engine (libgame): the native methods of GameActivity, as a Robolectric shadow.
package engine;

import com.sylarix.township.lib.GameActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/** Engine stand-in: the natives of com.sylarix.township.lib.GameActivity. */
@Implements(value = GameActivity.class, isInAndroidSdk = false)
public class ShadowGameActivity extends ShadowActivity {
    @Implementation protected static void nativeSetShopWaitIndicator(boolean enable) { Engine.call("nativeSetShopWaitIndicator", enable); }
    @Implementation protected static void nativeSetGameScale(double inches) { Engine.call("nativeSetGameScale", inches); }
    @Implementation protected static void nativeWaitUploadToServer(boolean value) { Engine.call("nativeWaitUploadToServer", value); }
    @Implementation protected static void nativeOnConnectionStatusChanged(boolean connected) { Engine.call("nativeOnConnectionStatusChanged", connected); }
    @Implementation protected static void nativeOnGetNtpTimeDone(long ntpTimeSeconds, long localTimeSeconds) { Engine.call("nativeOnGetNtpTimeDone", ntpTimeSeconds, localTimeSeconds); }
    @Implementation protected static void nativeHiddenForLongTime() { Engine.call("nativeHiddenForLongTime"); }
    /**
     * Logged as nativeOnMovieStop(time, cancelled), the string MoviePlayerTest compares exactly.
     */
    @Implementation protected static void nativeOnMovieStop(int time, boolean cancelled) { Engine.call("nativeOnMovieStop", time, cancelled); }
}
