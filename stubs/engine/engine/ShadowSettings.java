// Stand-in for the native engine (libgame): the native methods of Settings, as a Robolectric shadow.
package engine;

import com.sylarix.township.lib.Settings;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Engine stand-in: the engine holds no protected strings here, so each name answers its default. */
@Implements(value = Settings.class, isInAndroidSdk = false)
public class ShadowSettings {
    @Implementation protected static String nativeGetProtectedString(String name, String defValue) { Engine.call("nativeGetProtectedString", name, defValue); return defValue; }
}
