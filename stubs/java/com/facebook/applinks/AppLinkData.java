// Stand-in for the Facebook SDK's AppLinkData (Facebook Android SDK). The deferred app link that the
// server keeps for this install is the one the caller (a test) puts in `deferred`; it is handed out once.
package com.facebook.applinks;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

public class AppLinkData {
    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }

    public static volatile AppLinkData deferred;

    private final Uri targetUri;
    private final Bundle argumentBundle;

    public AppLinkData(Uri targetUri, Bundle argumentBundle) {
        this.targetUri = targetUri;
        this.argumentBundle = argumentBundle;
    }

    public static void fetchDeferredAppLinkData(Context context, CompletionHandler completionHandler) {
        AppLinkData data = deferred;
        deferred = null;
        completionHandler.onDeferredAppLinkDataFetched(data);
    }

    public Uri getTargetUri() {
        return targetUri;
    }

    public Bundle getArgumentBundle() {
        return argumentBundle;
    }
}
