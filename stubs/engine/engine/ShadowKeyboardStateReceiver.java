// Stand-in for the native engine (libgame): the native methods of KeyboardStateReceiver, as a Robolectric shadow.
package engine;

import com.sylarix.lib.KeyboardStateReceiver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowResultReceiver;

/** Engine stand-in: the natives of com.sylarix.lib.KeyboardStateReceiver. */
@Implements(value = KeyboardStateReceiver.class, isInAndroidSdk = false)
public class ShadowKeyboardStateReceiver extends ShadowResultReceiver {
    @Implementation protected static void nativeOnKeyboardVisibilityChanged(boolean shown, boolean force) { Engine.call("nativeOnKeyboardVisibilityChanged", shown, force); }
}
