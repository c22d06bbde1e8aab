// Stand-in for HockeyApp SDK's MetricsManager: records the app id it is registered with and every
// event it is given, in order.
package net.hockeyapp.android.metrics;

import android.app.Application;

import java.util.AbstractMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class MetricsManager {
    public static volatile String appIdentifier;
    public static final List<Map.Entry<String, Map<String, String>>> events = new CopyOnWriteArrayList<>();

    public static void register(Application application, String appIdentifier) {
        MetricsManager.appIdentifier = appIdentifier;
    }

    public static void trackEvent(String eventName, Map<String, String> properties) {
        events.add(new AbstractMap.SimpleEntry<>(eventName, properties));
    }
}
