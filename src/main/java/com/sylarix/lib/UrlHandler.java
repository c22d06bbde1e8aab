/*
 * Routes URIs that open the app. Deep links first pass a preferences switch and then go through
 * handleOpenUrl. That method handles URIs of the app's own scheme with authority "go" itself and
 * posts every other non-empty URI to native code on the GL thread.
 */
package com.sylarix.lib;

import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

public class UrlHandler {

    private final static String TAG = "UrlHandler";

    public static void handelDeeplinkUri(Uri uri) {
        if (null != uri) {
            // Without preferences the link is dropped, as is any link while the stored switch is
            // true.
            SharedPreferences sp = Sylarix.getPreferences();
            if (sp == null)
            {
                return;
            }
            boolean disableDeeplinkUri = sp.getBoolean("_DisableHandleDeeplinkUri_", false);
            if (disableDeeplinkUri) {
                return;
            }
            Log.d(TAG, "Processing deeplink uri: " + uri.toString());
            UrlHandler.handleOpenUrl(uri);
        }
    }

    public static void handleOpenUrl(Uri uri){
        if (null != uri) {
            if(Sylarix.isDebugBuild())
            {
                Log.d(TAG, "Opened with URI: " +
                        "scheme=" + uri.getScheme() +
                        " authority=" + uri.getAuthority() +
                        " path=" + uri.getPath() +
                        " query=" + uri.getQuery() +
                        " fragment=" + uri.getFragment());
            }
            Sylarix.getPreferences();
            String switchString = uri.getAuthority();
            // The scheme comparison is case-sensitive, and an empty authority skips the switch.
            if (uri.getScheme().equals("township") && !TextUtils.isEmpty(switchString)) {
                switch (switchString) {
                    // Every "go" URI stops here and never reaches native code. Only the path
                    // "/notification" with both parameters present and a type that parses to 10
                    // triggers processLocalNotification. For example, type=10&id=42 passes "42",
                    // while type=3 or type=x is dropped.
                    case "go":
                        //township://go/notification?type=##&id=$$
                        if ( uri.getPath().equals("/notification")) {
                            String type = uri.getQueryParameter("type");
                            String notifId = uri.getQueryParameter("id");
                            if (type != null && notifId != null) {
                                try {
                                    if (Integer.parseInt(type) == 10) {
                                        SylarixNotifications.processLocalNotification(notifId);
                                    }
                                } catch (NumberFormatException e) {
                                    Log.e(TAG, "Invalid number in notification id");
                                }
                                return;
                            }
                        }
                        return;
                    default:
                        break;
                }
            }

            // Any other URI, including other authorities of the same scheme, is handed to native
            // code; the boolean result is not used.
            final String url = uri.toString();
            if (!url.isEmpty()) {
                // Обработаем открытие URI на нативной стороне
                Sylarix.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        UrlHandler.nativeHandleOpenUrl(url);
                    }
                });
            }
        }
    }

    public static native boolean nativeHandleOpenUrl(String url);
}
