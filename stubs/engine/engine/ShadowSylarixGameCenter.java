// Stand-in for the native engine (libgame): the native methods of SylarixGameCenter, as a Robolectric shadow.
package engine;

import com.sylarix.lib.SylarixGameCenter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Engine stand-in: the natives of com.sylarix.lib.SylarixGameCenter. */
@Implements(value = SylarixGameCenter.class, isInAndroidSdk = false)
public class ShadowSylarixGameCenter {
    @Implementation protected static void nativeOnGoogleGamesAuthCode(String code) { Engine.call("nativeOnGoogleGamesAuthCode", code); }
    @Implementation protected static void nativeTurnGCAuthState() { Engine.call("nativeTurnGCAuthState"); }
    @Implementation protected static void nativeSyncAchievements() { Engine.call("nativeSyncAchievements"); }
    @Implementation protected static void nativeSyncLeaderboards() { Engine.call("nativeSyncLeaderboards"); }
}
