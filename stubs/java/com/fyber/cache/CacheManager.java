// Stand-in for Fyber's CacheManager (Fyber SDK): video pre-caching, which the stand-in does not do.
package com.fyber.cache;

import android.content.Context;

public class CacheManager {
    public static void resumeDownloads(Context context) {
    }

    public static void pauseDownloads(Context context) {
    }
}
