// Stand-in for the native engine (libgame): the native methods of NativeHelper, as a Robolectric shadow.
package engine;

import com.sylarix.township.lib.NativeHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Engine stand-in: the natives of com.sylarix.township.lib.NativeHelper. */
@Implements(value = NativeHelper.class, isInAndroidSdk = false)
public class ShadowNativeHelper {
    @Implementation protected static void nativeOnPushTokenReceived(String token) { Engine.call("nativeOnPushTokenReceived", token); }
}
