/*
 * Connects pluggable video ad networks to native game code. Networks register by name and are
 * initialized at activity create, at activity start, or on request from native code. Only
 * initialized networks receive forwarded lifecycle events. Static entry points called from native
 * code reach the networks through the single stored instance, and network callbacks go back to
 * native code on the render thread. A preference marker saved around each init lets the next
 * launch detect a crash inside it, and VAST tags get device values filled into their placeholders.
 */
package com.sylarix.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.sylarix.township.lib.Util;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves both as the listener given to each network and as the activity lifecycle callbacks. The
 * constructor stores itself in the static instance, and the static entry points read it, so until
 * an object exists they do nothing or return defaults (false, "" or an empty array).
 */
public class SylarixVideoAd implements ISylarixAdListener, LifeCycleActivity.ILifecycleCallbacks {

    private final static String TAG = "TownshipVideo";
    /**
     * Set by display once a network reports a video for the request, cleared only by
     * onVideoAdFinishPlay; static, so onScreen and onActivityResumed see it regardless of
     * instance.
     */
    private static boolean opened = false;
    /**
     * One shared video start timer, restarted by display and cancelled by onVideoAdWatch and
     * onVideoAdFinishPlay.
     */
    private static Timeout startTimer = new Timeout();
    /**
     * Last constructed object; every static entry point reaches the network map through it.
     */
    private static SylarixVideoAd instance = null;

    private enum InitType {
        ONCREATE,
        ONSTART,
        AFTERLOAD
    }

    /**
     * Lazy caches for fillVastTag, looked up once, the first time a tag needs them.
     */
    private String mWebViewUserAgent;
    private DisplayMetrics mDisplayMetrics;

    public SylarixVideoAd() {
        instance = this;
        SharedPreferences prefs = Sylarix.getPreferences();
        if (prefs != null) {
            // If the previous run crashed while a network's init marker was still saved, that
            // network's name moves to VideoAdCrashedOnInit, which onActivityCreated uses to skip
            // it.
            if (Sylarix.appCrashed()) {
                String serviceName = prefs.getString("AwaitingVideoAdInit", "");
                if (!serviceName.isEmpty()) {
                    prefs.edit().putString("VideoAdCrashedOnInit", serviceName).apply();
                }
            }
            // Removed in every case so the same marker isn't moved again on a later launch.
            prefs.edit().remove("AwaitingVideoAdInit").apply();
        }
    }

    /**
     * Uses a throwaway WebView below API 17, and falls back to the JVM http.agent property if
     * either lookup throws.
     */
    private String getDefaultUserAgentString(Context context) {
        String userAgent;
        try {
            if (Build.VERSION.SDK_INT >= 17) {
                userAgent = WebSettings.getDefaultUserAgent(context);
            } else {
                userAgent = new WebView(context).getSettings().getUserAgentString();
            }
        }
        catch (java.lang.Exception e) {
            userAgent = System.getProperty("http.agent");
        }
        return userAgent;
    }

    /**
     * Stores the result of isVastWebViewSupported in preferences and recomputes it at most once
     * per 259200 seconds (3 days). The _VastWebview_CachedValueDisabled_ flag, or missing
     * preferences, forces a live check on every call.
     */
    public static boolean isVastWebViewSupportedCached(Context context) {
        boolean isSupported;
        SharedPreferences prefs = Sylarix.getPreferences();
        // Starting at true sends a null preferences object to the live-check branch, so prefs is
        // never dereferenced in the cached branch when it is null.
        boolean useRuntimePrefs = true;
        if (prefs != null) {
            useRuntimePrefs = prefs.getBoolean("_VastWebview_CachedValueDisabled_", false);
        }
        if (!useRuntimePrefs) {
            long current = System.currentTimeMillis();
            // Stored check times are in seconds, since current is divided by 1000.
            long timeMS = current / 1000;
            long checkTimeMS = prefs.getLong("VastWebViewCheckTime", 0);
            // A stored time in the future, e.g. after the device clock moved back, is reset to 0
            // so pastTime exceeds the limit and the value is recomputed.
            if (checkTimeMS > timeMS) {
                checkTimeMS = 0;
            }
            long pastTime = timeMS - checkTimeMS;
            if (pastTime > 259200) {
                boolean isWebViewSupported = isVastWebViewSupported(context);
                Log.i(TAG, "Cache VastWebViewSupported value: " + String.valueOf(isWebViewSupported));
                prefs.edit().putBoolean("VastWebViewAvailable", isWebViewSupported).putLong("VastWebViewCheckTime", timeMS).apply();
            }
            // Read back from preferences rather than from the local result; apply updates the
            // in-memory copy at once, so a fresh value is seen here.
            isSupported = prefs.getBoolean("VastWebViewAvailable", false);
        } else {
            isSupported = isVastWebViewSupported(context);
        }
        return isSupported;
    }

    /**
     * Requires API 19 or higher and a user agent containing Chrome; on API 19 and 20 the Chrome
     * major version must also be at least 33. For example "Chrome/30.0.1599.92" on API 19 parses
     * to 30 and returns false, while the same agent on API 21 returns true.
     */
    public static boolean isVastWebViewSupported(Context context) {
        if (Build.VERSION.SDK_INT < 19) {
            Log.i(TAG, "VastWebView disabled, os version < KITKAT");
            return false;
        }
        // Stays empty if the lookup throws, which then fails the Chrome check below.
        String userAgent = "";
        try {
            if (Build.VERSION.SDK_INT >= 17) {
                userAgent = WebSettings.getDefaultUserAgent(context);
                Log.i(TAG, "VastWebView, user agent: " + userAgent);
            }
        } catch (Exception e) {
        }
        if (TextUtils.isEmpty(userAgent) || TextUtils.indexOf(userAgent, "Chrome") < 0) {
            Log.i(TAG, "VastWebView disabled, no Chrome in user agent.");
            return false;
        }
        int chromeVersion = 0;
        // Captures the digits after "Chrome/" up to the next dot, e.g. 44 from
        // "Chrome/44.0.2403.119". With no match or a failed parse chromeVersion stays 0, which
        // only rejects the agent below API 21.
        Pattern pattern = Pattern.compile(".*Chrome/(\\d+)\\..*");
        Matcher matchResult = pattern.matcher(userAgent);
        if (matchResult.find()) {
            String numberStr = matchResult.group(1);
            try {
                chromeVersion = Integer.parseInt(numberStr);
            } catch (NumberFormatException e) {
            }
        }
        Log.i(TAG, "VastWebView, Chrome: " + String.valueOf(chromeVersion));
        if (Build.VERSION.SDK_INT < 21 && chromeVersion < 33) {
            Log.i(TAG, "VastWebView disabled, chromeVersion < " + String.valueOf(33) + ".");
            return false;
        }
        return true;
    }

    /**
     * Keyed by each network's own name(); every lookup from native code uses this key, and adding
     * a network with a name already present replaces the earlier one.
     */
    private ConcurrentHashMap<String, ISylarixAd> mAdNetworks = new ConcurrentHashMap<String, ISylarixAd>();

    /**
     * Sets this object as the listener before registering, so all of the network's callbacks route
     * through the listener methods below.
     */
    public void addAdNetwork(ISylarixAd network) {
        network.setListener(this);
        mAdNetworks.put(network.name(), network);
    }

    private void initService(Activity activity, ISylarixAd service, InitType initType) {
        initService(activity, service, initType, "");
    }

    /**
     * Initializes a network at most once. The saved marker around the init calls lets the next
     * launch detect a crash inside them, and native code is notified through onInitService even if
     * the calls threw. A non-empty adNameOnInitService replaces the network's own name in that
     * notification. Nothing happens at all when preferences are unavailable.
     */
    private void initService(Activity activity, ISylarixAd service, InitType initType, String adNameOnInitService) {
        if (service == null) {
            return;
        }
        SharedPreferences prefs = Sylarix.getPreferences();
        if (prefs == null) {
            return;
        }
        if (!service.initialized()) {
            log("init service " + initType.toString(), service.name());
            // Save last service was initializing to detect crash in it.
            prefs.edit().putString("AwaitingVideoAdInit", service.name()).commit();
            try {
                // AFTERLOAD runs after the activity has already been created, started and resumed,
                // so all three calls are replayed. ONCREATE and ONSTART only run onCreate, because
                // onActivityStarted and onActivityResumed then deliver onStart and onResume to
                // networks reporting initialized().
                if (initType == InitType.AFTERLOAD) {
                    service.onCreate(activity);
                    service.onStart(activity);
                    service.onResume(activity);
                } else if (initType == InitType.ONCREATE || initType == InitType.ONSTART) {
                    service.onCreate(activity);
                }
            } catch (Throwable e) {
                Log.e(TAG, service.name() + " init service exception: " + e.toString());
            }
            // Removed once the calls return or throw, since a later crash no longer belongs to
            // this init.
            prefs.edit().remove("AwaitingVideoAdInit").apply();

            onInitService(adNameOnInitService.isEmpty() ? service.name() : adNameOnInitService);
        } else {
            log("already inited", service.name());
        }
    }

    /**
     * Posts to the current Sylarix activity's UI thread; with no activity the action is dropped
     * and only logged.
     */
    private static void runOnUiThread(Runnable action) {
        SylarixActivity activity = Sylarix.getActivity();
        if (activity != null) {
            activity.runOnUiThread(action);
        } else {
            Log.e(TAG, "Skip " + "runUiThread activity is null.");
        }
    }

    /**
     * Called from native code: adSdk is the map key of the network to initialize, and adNetwork is
     * the name reported back through nativeOnInitService. Visibility is checked when the posted
     * runnable runs, and an invisible activity skips the init.
     */
    public static void initServiceByName(final String adNetwork, final String adSdk) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SylarixActivity activity = Sylarix.getActivity();
                if (activity != null && activity.isVisible) {
                    if (instance != null) {
                        ISylarixAd service = instance.mAdNetworks.get(adSdk);
                        instance.initService(activity, service, InitType.AFTERLOAD, adNetwork);
                    }
                } else {
                    Log.i(TAG, "skip init " + adNetwork + ", activity isn't visible");
                }
            }
        });
    }

    // ILifecycleCallbacks
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Initializes, on create, each network named in the InitOnCreate JSON array, e.g.
        // ["A","B"], except the one recorded in VideoAdCrashedOnInit. Empty and unknown names are
        // skipped, and malformed JSON aborts the list with a log entry.
        SharedPreferences prefs = Sylarix.getPreferences();
        if (prefs != null) {
            String initListStr = prefs.getString("InitOnCreate", "");
            String lastCrasedOnInit = prefs.getString("VideoAdCrashedOnInit", "");
            if (!TextUtils.isEmpty(initListStr)) {
                try {
                    JSONArray json = new JSONArray(initListStr);
                    for (int i = 0; i < json.length(); i++) {
                        String sdkName = json.getString(i);
                        if (!TextUtils.isEmpty(sdkName)) {
                            if (!lastCrasedOnInit.equals(sdkName)) {
                                ISylarixAd service = mAdNetworks.get(sdkName);
                                if (service != null) {
                                    initService(activity, service, InitType.ONCREATE);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "onActivityCreate, json exception. InitOnCreate: " + String.valueOf(initListStr));
                } catch (Exception e) {
                    Log.e(TAG, "onActivityCreate, exception: " + e.getMessage());
                }
            }
        }
    }

    /**
     * Works in two passes. First native code decides which uninitialized networks to init now;
     * then onStart goes to every initialized network, including ones just initialized with
     * ONSTART, which get their onStart this way.
     */
    @Override
    public void onActivityStarted(Activity activity) {
        // Try to init ad services requested by C++ code
        for (ISylarixAd service : mAdNetworks.values()) {
            if (service == null || service.initialized()) {
                continue;
            }

            if (!nativeShouldInitializeServiceOnStart(service.name())) {
                // Skip, check next.
                continue;
            }

            initService(activity, service, InitType.ONSTART);
        }

        // After all inits start onStart
        for (ISylarixAd service : mAdNetworks.values()) {
            if (service != null && service.initialized()) {
                try {
                    service.onStart(activity);
                } catch (Throwable e) {
                    Log.e(TAG, service.name() + " onStart exception: " + e.toString());
                }
            }
        }
    }

    @Override
    public void onLowMemory() {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    /**
     * Always false; handleActivityResult is the separate entry point that dispatches results to
     * networks.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * If the overlay is still flagged open on resume, native code is asked to hide it on the
     * render thread; opened itself stays set. onResume then goes to each initialized network,
     * guarded so one throw doesn't stop the rest.
     */
    @Override
    public void onActivityResumed(Activity activity) {
        if (opened) {
            // Let the game hide the video overlay.
            Sylarix.runOnRender(new Runnable() {
                @Override
                public void run() {
                    nativeHideOverlay();
                }
            });
        }
        // Start onResume for services.
        for (ISylarixAd service : mAdNetworks.values()) {
            if (service != null && service.initialized()) {
                try {
                    service.onResume(activity);
                } catch (Throwable e) {
                    Log.e(TAG, service.name() + " onResume exception: " + e.toString());
                }
            }
        }
    }

    /**
     * Pause, stop and destroy go only to initialized networks. Each call is guarded, so a throwing
     * network is logged and the rest still get the event.
     */
    @Override
    public void onActivityPaused(Activity activity) {
        for (ISylarixAd service : mAdNetworks.values()) {
            if (service != null && service.initialized()) {
                try {
                    service.onPause(activity);
                } catch (Throwable e) {
                    Log.e(TAG, service.name() + " onPause exception: " + e.toString());
                }
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        for (ISylarixAd service : mAdNetworks.values()) {
            if (service != null && service.initialized()) {
                try {
                    service.onStop(activity);
                } catch (Throwable e) {
                    Log.e(TAG, service.name() + " onStop exception: " + e.toString());
                }
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        for (ISylarixAd service : mAdNetworks.values()) {
            if (service != null && service.initialized()) {
                try {
                    service.onDestroy(activity);
                } catch (Throwable e) {
                    Log.e(TAG, service.name() + " onDestroy exception: " + e.toString());
                }
            }
        }
    }

    /**
     * Offers the back press to initialized networks in map order and stops at the first that
     * consumes it. A throw from any network returns false.
     */
    public static boolean onBackPressed() {
        boolean result = false;
        if (instance != null) {
            try {
                for (ISylarixAd service : instance.mAdNetworks.values()) {
                    if (service.initialized()) {
                        if (service.onBackPressed()) {
                            result = true;
                            break;
                        }
                    }
                }
            } catch (Throwable e) {
            }
        }
        return result;
    }

    /**
     * Posted to the UI thread. Asks an initialized network to load a video described by data, and
     * does nothing for unknown or uninitialized networks.
     */
    public static void requestVideo(final String adNetwork, final String data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (instance != null) {
                    try {
                        ISylarixAd network = instance.mAdNetworks.get(adNetwork);
                        if (network != null && network.initialized()) {
                            network.requestVideo(data);
                        }
                    } catch (Throwable e) {
                        Log.e(TAG, adNetwork + " requestVideo data(" + data + ") exception: " + e.toString());
                    }
                }
            }
        });
    }

    /**
     * Posted to the UI thread. When the network is initialized and reports a video for data, marks
     * the overlay open, restarts the start timer with VideoAdStartTimeout (default 10000) and
     * calls display. Otherwise, and on any throw, native code gets finish-play and then failed for
     * adNetwork; finish-play also clears opened and the timer.
     */
    public static void display(final String adNetwork, final String data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (instance != null) {
                    try {
                        ISylarixAd network = instance.mAdNetworks.get(adNetwork);
                        boolean displayed = false;
                        if (network != null && network.initialized() && network.hasVideo(data)) {
                            instance.opened = true;
                            // Start timer to check if video start timeout reached.
                            {
                                int startTimeout = 10000;
                                SharedPreferences prefs = Sylarix.getPreferences();
                                if (prefs != null) {
                                    startTimeout = prefs.getInt("VideoAdStartTimeout", 10000);
                                }
                                instance.startTimer.cancel();
                                instance.startTimer.start(network.name(), instance, startTimeout);
                            }

                            // In debug builds, data JSON containing "simulate_debug_error": true
                            // skips network.display while opened and the timer stay set; data that
                            // isn't JSON is ignored here.
                            if (Sylarix.isDebugBuild()) {
                                try {
                                    JSONObject json = new JSONObject(data);
                                    if (json.has("simulate_debug_error") && json.getBoolean("simulate_debug_error")) {
                                        displayed = true;
                                    }
                                } catch (JSONException e) {
                                }
                            }

                            if (!displayed) {
                                network.display(data);
                                displayed = true;
                            }
                        }
                        if (!displayed) {
                            instance.onVideoAdFinishPlay(adNetwork);
                            instance.onVideoAdFailed(adNetwork);
                        }
                    } catch (Throwable e) {
                        Log.e(TAG, adNetwork + " display exception: " + e.toString());
                        instance.onVideoAdFinishPlay(adNetwork);
                        instance.onVideoAdFailed(adNetwork);
                    }
                }
            }
        });
    }

    /**
     * Runs synchronously on the caller's thread, unlike requestVideo and display; false for
     * unknown, uninitialized or throwing networks.
     */
    public static boolean hasVideo(String adNetwork, String data) {
        boolean result = false;
        if (instance != null) {
            try {
                ISylarixAd network = instance.mAdNetworks.get(adNetwork);
                if (network != null && network.initialized()) {
                    result = network.hasVideo(data);
                }
            } catch (Throwable e) {
                Log.e(TAG, adNetwork + " hasVideo exception: " + e.toString());
            }
        }
        return result;
    }

    /**
     * Snapshot of the registered network names in the map's iteration order.
     */
    public static String[] getServices() {
        if (instance == null) {
            return new String[0];
        }
        ArrayList<String> strings = Collections.list(instance.mAdNetworks.keys());
        return strings.toArray(new String[strings.size()]);
    }

    /**
     * Tells native code on the render thread that adNetwork finished an init attempt.
     */
    private void onInitService(String adNetwork) {
        log("onInitService", adNetwork);
        Sylarix.runOnRender(new Runnable() {
            @Override
            public void run() {
                nativeOnInitService(adNetwork);
            }
        });
    }

    // ISylarixAdListener
    @Override
    public void log(String message, String adNetwork) {
        if (isLogEnabled(adNetwork)) {
            Log.d(TAG, adNetwork + ": " + message);
        }
    }

    /**
     * Reads the per-network preference adNetwork + "VideoAdLogEnabled", e.g. "XVideoAdLogEnabled"
     * for network X; false without preferences.
     */
    @Override
    public boolean isLogEnabled(String adNetwork) {
        boolean fakeWatch = false;
        SharedPreferences prefs = Sylarix.getPreferences();
        if (prefs != null) {
            fakeWatch = prefs.getBoolean(adNetwork + "VideoAdLogEnabled", false);
        }
        return fakeWatch;
    }

    /**
     * True if either the per-network key adNetwork + "VideoAdDebugModeEnabled" or the global
     * "VideoAdTest" is set.
     */
    @Override
    public boolean isDebugMode(String adNetwork) {
        boolean debugEnabled = false;
        SharedPreferences prefs = Sylarix.getPreferences();
        if (prefs != null) {
            debugEnabled = prefs.getBoolean(adNetwork + "VideoAdDebugModeEnabled", false);
            debugEnabled = debugEnabled || prefs.getBoolean("VideoAdTest", false);
        }
        return debugEnabled;
    }

    // Return true if VideoAd Overlay is opened.
    public static boolean onScreen() {
        return opened;
    }

    /**
     * Offers the result to initialized networks in map order; the first returning true consumes
     * it, and the rest are not called.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        for (ISylarixAd network : mAdNetworks.values()) {
            if (network.initialized()) {
                if (network.handleActivityResult(requestCode, resultCode, data)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns "" with no instance and "Videoad Disabled." with no networks. Otherwise it lists
     * debug-mode networks: A and B in debug mode give "Debug mode enabled: A B " with a trailing
     * space, and none gives "".
     */
    public static String getLaunchToastMessage() {
        if (instance == null) {
            return "";
        }
        String toastMessage = "";
        if (instance.mAdNetworks.size() > 0) {
            String debugServices = "";
            for (ISylarixAd service : instance.mAdNetworks.values()) {
                if (instance.isDebugMode(service.name())) {
                    debugServices += service.name() + " ";
                }
            }
            if (!debugServices.isEmpty()) {
                toastMessage = "Debug mode enabled: " + debugServices;
            }
        } else {
            toastMessage = "Videoad Disabled.";
        }
        return toastMessage;
    }

    /**
     * Same lookup as hasVideo, but reports only whether the network is initialized.
     */
    public static boolean serviceWasInitialized(String adNetwork) {
        boolean result = false;
        if (instance != null) {
            try {
                ISylarixAd network = instance.mAdNetworks.get(adNetwork);
                if (network != null && network.initialized()) {
                    result = true;
                }
            } catch (Throwable e) {
                Log.e(TAG, adNetwork + " serviceWasInitialized exception: " + e.toString());
            }
        }
        return result;
    }

    /**
     * Replaces every occurrence of keyword with the value URL-encoded as UTF-8; if encoding
     * throws, the raw value is inserted instead.
     */
    private String ReplaceEncoded(String tag, String keyword, String value) {
        try {
            return tag.replace(keyword, URLEncoder.encode(value, "utf-8"));
        } catch (Exception e) {
            Log.e(TAG, "ReplaceEncoded excepction: " + e.getMessage());
            return tag.replace(keyword, value);
        }
    }

    /**
     * Fills {{{...}}} placeholders in a VAST tag with device and app values. Returns "" when the
     * tag needs the advertising id ({{{aaid}}}) or the Android id ({{{aid}}}, {{{aid_md5}}}) and
     * that id is empty. The advertising id, user agent and build strings are URL-encoded; the
     * other values are inserted as they are.
     */
    @Override
    public String fillVastTag(String vasttag) {
        // Unescape first so placeholders joined by "&amp;" end up separated by plain "&" query
        // separators.
        String filledTag = vasttag.replace("&amp;", "&");
        String advid = Sylarix.getAdvertisingId();
        // Checked before replacement, while the placeholder is still present; the replacement
        // itself does nothing when the placeholder is absent.
        if (filledTag.contains("{{{aaid}}}") && TextUtils.isEmpty(advid)) {
            return "";
        }
        filledTag = ReplaceEncoded(filledTag,"{{{aaid}}}", advid);
        if (filledTag.contains("{{{webview_ua}}}")) {
            if (TextUtils.isEmpty(mWebViewUserAgent)) {
                mWebViewUserAgent = getDefaultUserAgentString(Sylarix.getActivity());
            }
            filledTag = ReplaceEncoded(filledTag,"{{{webview_ua}}}", mWebViewUserAgent);
        }

        // Both sizes come from one DisplayMetrics read, cached after first use, e.g. 1080 and 1920
        // for widthPixels and heightPixels.
        if (filledTag.contains("{{{screen_width}}}") || filledTag.contains("{{{screen_height}}}")) {
            if (mDisplayMetrics == null) {
                mDisplayMetrics = Sylarix.getRealDisplayMetrics();
            }
            filledTag = filledTag.replace("{{{screen_width}}}", Integer.toString(mDisplayMetrics.widthPixels));
            filledTag = filledTag.replace("{{{screen_height}}}", Integer.toString(mDisplayMetrics.heightPixels));
        }
        filledTag = ReplaceEncoded(filledTag,"{{{model}}}", Build.MODEL);
        filledTag = ReplaceEncoded(filledTag,"{{{vendor}}}", Build.MANUFACTURER);
        filledTag = ReplaceEncoded(filledTag,"{{{os_version}}}", Build.VERSION.RELEASE);
        filledTag = ReplaceEncoded(filledTag,"{{{os_version_int}}}", Integer.toString(Build.VERSION.SDK_INT));
        // Whole seconds since the epoch, so two tags filled within the same second get the same
        // value.
        filledTag = filledTag.replace("{{{cache_breaker}}}", Long.toString(System.currentTimeMillis()/1000L));
        filledTag = filledTag.replace("{{{appversion}}}", Sylarix.getAppVersion());
        String lang = "en";
        SharedPreferences prefs = Sylarix.getPreferences();
        if (prefs != null && prefs.contains("language")) {
            lang = prefs.getString("language", "en");
        }
        filledTag = filledTag.replace("{{{device_lang}}}", lang);
        // With a stored GeoIp value, {{{add_ip}}} becomes "&ip=" plus that value and {{{ip}}}
        // becomes the value itself. Without one, {{{add_ip}}} is removed and {{{ip}}} gets the
        // fixed default.
        if (prefs != null && prefs.contains("GeoIp")) {
            String geoip = prefs.getString("GeoIp", "192.168.0.1");
            filledTag = filledTag.replace("{{{add_ip}}}", "&ip=" + String.valueOf(geoip));
            filledTag = filledTag.replace("{{{ip}}}", geoip);
        } else {
            filledTag = filledTag.replace("{{{add_ip}}}", "");
            filledTag = filledTag.replace("{{{ip}}}", "192.168.0.1");
        }
        // Checked only after every other replacement, so a tag needing a missing Android id still
        // returns "" at this point.
        String androidId = Sylarix.getAndroidId();
        if ((filledTag.contains("{{{aid_md5}}}") || filledTag.contains("{{{aid}}}")) && TextUtils.isEmpty(androidId)) {
            return "";
        }
        filledTag = filledTag.replace("{{{aid_md5}}}", Util.getMD5(androidId));
        filledTag = filledTag.replace("{{{aid}}}", androidId);
        return filledTag;
    }

    /**
     * Returns the advertising id even when empty; debug builds only log that case.
     */
    @Override
    public String getUserId() {
        if (Sylarix.isDebugBuild()) {
            if (TextUtils.isEmpty(Sylarix.getAdvertisingId())) {
                Log.e(TAG, "Empty user id");
            }
        }
        return Sylarix.getAdvertisingId();
    }

    /**
     * Cancels the start timer first, even for the one network name skipped below. For other
     * networks, the name is saved to DelayedOnVideoAdWatch with a synchronous commit before native
     * code is asked to check it. The pending watch is thus on disk even if the process dies before
     * the render thread runs.
     */
    @Override
    public void onVideoAdWatch(final String adNetwork) {
        log("onVideoAdWatch", adNetwork);

        startTimer.cancel();

        // Skip some services
        if (adNetwork.equals("ChartboostCross")) {
            return;
        }
        // Save pending onVideoAdWatch flag.
        SharedPreferences prefs = Sylarix.getPreferences();
        if (prefs != null) {
            prefs.edit().putString("DelayedOnVideoAdWatch", adNetwork).commit();
        }

        // Debug Watch request.
        if (Sylarix.isDebugBuild()) {
            // Debug builds only: also posts nativeOnVideoAdCrashByCode to the GL thread.
            Sylarix.runOnGLThread(new Runnable() {
                public void run() {
                    nativeOnVideoAdCrashByCode();
                }
            });
        }

        // Signal game about onVideoAdWatch.
        Sylarix.runOnRender(new Runnable() {
            @Override
            public void run() {
                nativeCheckDelayedOnVideoAdWatch();
            }
        });
    }

    /**
     * Clears the overlay flag and the start timer before notifying native code, so onScreen
     * returns false at once.
     */
    @Override
    public void onVideoAdFinishPlay(final String adNetwork) {
        log("onVideoAdFinishPlay", adNetwork);

        opened = false;
        startTimer.cancel();
        // Signal game about onVideoAdFinishPlay.
        Sylarix.runOnRender(new Runnable() {
            @Override
            public void run() {
                nativeOnVideoAdFinishPlay(adNetwork);
            }
        });
    }

    /**
     * Unlike onVideoAdFinishPlay, leaves opened and the start timer untouched.
     */
    @Override
    public void onVideoAdCancelled(final String adNetwork) {
        log("onVideoAdCancelled", adNetwork);

        Sylarix.runOnRender(new Runnable() {
            @Override
            public void run() {
                nativeOnVideoAdCancelled(adNetwork);
            }
        });
    }

    /**
     * The reward is persisted as DelayedVideoReward with apply before native code is notified on
     * the render thread.
     */
    @Override
    public void onVideoAdReward(final String adNetwork) {
        log("onVideoAdReward", adNetwork);
        SharedPreferences prefs = Sylarix.getPreferences();
        if (prefs != null) {
            prefs.edit().putBoolean("DelayedVideoReward", true).apply();
        }

        Sylarix.runOnRender(new Runnable() {
            @Override
            public void run() {
                nativeOnVideoAdReward(adNetwork);
            }
        });
    }

    /**
     * Leaves opened and the timer as they are; display pairs this with onVideoAdFinishPlay to
     * close the overlay as well.
     */
    @Override
    public void onVideoAdFailed(final String adNetwork) {
        log("onVideoAdFailed", adNetwork);

        Sylarix.runOnRender(new Runnable() {
            @Override
            public void run() {
                nativeOnVideoAdFailed(adNetwork);
            }
        });
    }

    @Override
    public void onVideoAdClicked(final String adNetwork) {
        log("onVideoAdClicked", adNetwork);

        Sylarix.runOnRender(new Runnable() {
            @Override
            public void run() {
                nativeOnVideoAdClicked(adNetwork);
            }
        });
    }

    // native
    public static native boolean nativeShouldInitializeServiceOnStart(String name);
    /**
     * Implemented in native code. nativeShouldInitializeServiceOnStart is called directly from
     * onActivityStarted, nativeOnVideoAdCrashByCode through runOnGLThread, and the rest from
     * runnables posted with Sylarix.runOnRender.
     */
    public static native void nativeOnInitService(String adNetwork);
    public static native void nativeOnVideoAdFinishPlay(String adNetwork);
    public static native void nativeOnVideoAdClicked(String adNetwork);
    public static native void nativeOnVideoAdCancelled(String adNetwork);
    public static native void nativeOnVideoAdReward(String adNetwork);
    public static native void nativeHideOverlay();
    public static native void nativeOnVideoAdFailed(String adNetwork);
    public static native void nativeOnVideoAdCrashByCode();
    public static native void nativeCheckDelayedOnVideoAdWatch();
}
