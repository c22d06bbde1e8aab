// Stand-in for the native engine (libgame): the native methods of SylarixVideoAd, as a Robolectric shadow.
package engine;

import com.sylarix.lib.SylarixVideoAd;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Engine stand-in: the natives of com.sylarix.lib.SylarixVideoAd. */
@Implements(value = SylarixVideoAd.class, isInAndroidSdk = false)
public class ShadowSylarixVideoAd {
    @Implementation protected static boolean nativeShouldInitializeServiceOnStart(String name) { Engine.call("nativeShouldInitializeServiceOnStart", name); return false; }
    @Implementation protected static void nativeOnInitService(String adNetwork) { Engine.call("nativeOnInitService", adNetwork); }
    @Implementation protected static void nativeOnVideoAdFinishPlay(String adNetwork) { Engine.call("nativeOnVideoAdFinishPlay", adNetwork); }
    @Implementation protected static void nativeOnVideoAdClicked(String adNetwork) { Engine.call("nativeOnVideoAdClicked", adNetwork); }
    @Implementation protected static void nativeOnVideoAdCancelled(String adNetwork) { Engine.call("nativeOnVideoAdCancelled", adNetwork); }
    @Implementation protected static void nativeOnVideoAdReward(String adNetwork) { Engine.call("nativeOnVideoAdReward", adNetwork); }
    @Implementation protected static void nativeHideOverlay() { Engine.call("nativeHideOverlay"); }
    @Implementation protected static void nativeOnVideoAdFailed(String adNetwork) { Engine.call("nativeOnVideoAdFailed", adNetwork); }
    @Implementation protected static void nativeOnVideoAdCrashByCode() { Engine.call("nativeOnVideoAdCrashByCode"); }
    @Implementation protected static void nativeCheckDelayedOnVideoAdWatch() { Engine.call("nativeCheckDelayedOnVideoAdWatch"); }
}
