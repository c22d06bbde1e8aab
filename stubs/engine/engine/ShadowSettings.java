// Stand-in for the native engine (libgame): the native methods of Settings, as a Robolectric shadow.
package engine;

import com.sylarix.township.lib.Settings;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Engine stand-in: the engine holds only the protected strings a caller has set; any other name answers its default. */
@Implements(value = Settings.class, isInAndroidSdk = false)
public class ShadowSettings {
    /** The protected strings the engine holds, by name (a test's knob; none by default). */
    public static final Map<String, String> protectedStrings = new ConcurrentHashMap<>();
    @Implementation protected static String nativeGetProtectedString(String name, String defValue) { Engine.call("nativeGetProtectedString", name, defValue); return protectedStrings.getOrDefault(name, defValue); }
}
