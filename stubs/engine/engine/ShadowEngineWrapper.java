// Stand-in for the native engine (libgame): the native methods of EngineWrapper, as a Robolectric shadow.
package engine;

import com.sylarix.township.lib.EngineWrapper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Engine stand-in: the engine's texts; a text id answers itself. */
@Implements(value = EngineWrapper.class, isInAndroidSdk = false)
public class ShadowEngineWrapper {
    @Implementation protected static String nativeGetText(String str) { Engine.call("nativeGetText", str); return str; }
}
