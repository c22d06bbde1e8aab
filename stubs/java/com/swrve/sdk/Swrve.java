// Stand-in for the Swrve SDK's Swrve. No Swrve server here: events are kept in the local storage (type
// "event", name, payload) and lifecycle calls in `calls`. The storage connection opens on onCreate.
package com.swrve.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.swrve.sdk.config.SwrveConfig;
import com.swrve.sdk.localstorage.MemoryCachedLocalStorage;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Swrve implements ISwrve {
    public static final String version = "4.0";

    protected final MemoryCachedLocalStorage cachedLocalStorage = new MemoryCachedLocalStorage();
    public final List<String> calls = new CopyOnWriteArrayList<>();
    private final String userId = UUID.randomUUID().toString();

    /**
     * Ignores every argument, where the SDK uses the app id, API key and config.
     */
    protected Swrve(Context context, int appId, String apiKey, SwrveConfig config) {
    }

    protected void openLocalStorageConnection() {
        calls.add("openLocalStorageConnection");
    }

    @Override
    public void onCreate(Activity activity) {
        calls.add("onCreate");
        openLocalStorageConnection();
    }

    @Override
    public void onResume(Activity activity) {
        calls.add("onResume");
    }

    @Override
    public void onPause() {
        calls.add("onPause");
    }

    @Override
    public void onLowMemory() {
        calls.add("onLowMemory");
    }

    @Override
    public void onNewIntent(Intent intent) {
        calls.add("onNewIntent");
    }

    @Override
    public void onDestroy(Activity activity) {
        calls.add("onDestroy");
    }

    @Override
    public void event(String name, Map<String, String> payload) {
        try {
            JSONObject event = new JSONObject();
            event.put("type", "event");
            event.put("name", name);
            event.put("payload", new JSONObject(payload));
            cachedLocalStorage.getSecondaryStorage().addEvent(event.toString());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The events kept in local storage, oldest first (the test's side). */
    public Collection<String> storedEvents() {
        return cachedLocalStorage.getSecondaryStorage().getFirstNEvents(null).values();
    }

    @Override
    public String getUserId() {
        return userId;
    }
}
