// Stand-in for the native engine (libgame): the native methods of SylarixNotifications, as a Robolectric shadow.
package engine;

import com.sylarix.lib.SylarixNotifications;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Engine stand-in: the natives of com.sylarix.lib.SylarixNotifications. */
@Implements(value = SylarixNotifications.class, isInAndroidSdk = false)
public class ShadowSylarixNotifications {
    @Implementation protected static void nativeProcessNotification(String payload, String message, boolean showMessage) { Engine.call("nativeProcessNotification", payload, message, showMessage); }
}
