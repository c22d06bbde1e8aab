// Stand-in for the native engine (libgame): the native methods of KeyboardManager, as a Robolectric shadow.
package engine;

import com.sylarix.lib.KeyboardManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Engine stand-in: the natives of com.sylarix.lib.KeyboardManager. */
@Implements(value = KeyboardManager.class, isInAndroidSdk = false)
public class ShadowKeyboardManager {
    @Implementation protected static void nativeTextFieldChanged(String text, int changeId) { Engine.call("nativeTextFieldChanged", text, changeId); }
    @Implementation protected static void nativeKeyDown(int keyCode) { Engine.call("nativeKeyDown", keyCode); }
}
