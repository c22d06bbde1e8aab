// Stand-in for the Swrve SDK's ISwrve: the calls the game makes on a Swrve instance.
package com.swrve.sdk;

import android.app.Activity;
import android.content.Intent;

import java.util.Map;

public interface ISwrve {
    void onCreate(Activity activity);

    void onResume(Activity activity);

    void onPause();

    void onLowMemory();

    void onNewIntent(Intent intent);

    void onDestroy(Activity activity);

    void event(String name, Map<String, String> payload);

    String getUserId();
}
