// Stand-in for the Swrve SDK's SwrveEmpty: the instance used where Swrve cannot run; it does nothing.
package com.swrve.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.Map;

public class SwrveEmpty implements ISwrve {
    protected SwrveEmpty(Context context, String apiKey) {
    }

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void event(String name, Map<String, String> payload) {
    }

    @Override
    public String getUserId() {
        return null;
    }
}
