// Stand-in for AppsFlyer SDK 4.8.9's AppsFlyerLib, with the obfuscated members the wrapper reaches:
// records the events it is given. It must hold no anonymous class: AppsFlyerLib$2 is a class of its own.
package com.appsflyer;

import android.content.Context;

import java.util.AbstractMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AppsFlyerLib {
    /** The one instance. */
    public static final AppsFlyerLib ʼॱ = new AppsFlyerLib();
    /** The in-app purchase validation listener. */
    public static volatile AppsFlyerInAppPurchaseValidatorListener ॱ;

    /** An SDK switch that the wrapper turns off before init. */
    public boolean ˊˊ = true;
    /** Set once init has run. */
    public volatile boolean ˌ;
    /** An SDK switch that silences the purchase-validation log. */
    public volatile boolean ˋᐝ;
    /** The foreground listener, once tracking has started. */
    public volatile p.Listener ˈ;
    /** When the app last came to the foreground. */
    public volatile long ʿ;

    public volatile AppsFlyerConversionListener conversionListener;
    /** Every event tracked, in order: its name (null for a launch) and values. */
    public final List<Map.Entry<String, Map<String, Object>>> events = new CopyOnWriteArrayList<>();

    public static AppsFlyerLib getInstance() {
        return ʼॱ;
    }

    public static void setDebugLog(boolean debug) {
        AppsFlyerProperties.getInstance().set("shouldLog", String.valueOf(debug));
    }

    public static void setCollectIMEI$1385ff() {
        AppsFlyerProperties.getInstance().set("collectIMEI", "false");
    }

    public void init(String devKey, AppsFlyerConversionListener listener, Context context) {
        AppsFlyerProperties.getInstance().set("AppsFlyerKey", devKey);
        conversionListener = listener;
        ˌ = true;
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        ˋ(context, eventName, eventValues);
    }

    /** Tracks one event; a null name is a launch. */
    public void ˋ(Context context, String eventName, Map<String, Object> eventValues) {
        events.add(new AbstractMap.SimpleEntry<>(eventName, eventValues));
    }

    public static void setCustomerUserId(String id) {
        AppsFlyerProperties.getInstance().set("AppUserId", id);
    }

    public static void enableUninstallTracking(String senderId) {
        AppsFlyerProperties.getInstance().set("gcmProjectNumber", senderId);
    }

    public static void updateServerUninstallToken(Context context, String token) {
        AppsFlyerProperties.getInstance().set("afUninstallToken", token);
    }

    public static void registerValidatorListener$7193e346(AppsFlyerInAppPurchaseValidatorListener listener) {
        ॱ = listener;
    }

    public static void ॱ(ScheduledThreadPoolExecutor executor, Runnable task, long delay, TimeUnit unit) {
        executor.schedule(task, delay, unit);
    }
}
