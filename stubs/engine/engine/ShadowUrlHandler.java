// Stand-in for the native engine (libgame): the native methods of UrlHandler, as a Robolectric shadow.
package engine;

import com.sylarix.lib.UrlHandler;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Engine stand-in: the natives of com.sylarix.lib.UrlHandler. */
@Implements(value = UrlHandler.class, isInAndroidSdk = false)
public class ShadowUrlHandler {
    @Implementation protected static boolean nativeHandleOpenUrl(String url) { Engine.call("nativeHandleOpenUrl", url); return true; }
}
