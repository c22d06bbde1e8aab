// Stand-in for the Facebook SDK's FacebookSdk (Facebook Android SDK): the settings the game sets.
package com.facebook;

import android.content.Context;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class FacebookSdk {
    private static volatile boolean initialized;
    private static volatile boolean autoLogAppEvents = true;
    public static volatile boolean debugEnabled;
    public static final Set<LoggingBehavior> loggingBehaviors = new CopyOnWriteArraySet<>();

    public static void sdkInitialize(Context context) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setAutoLogAppEventsEnabled(boolean enabled) {
        autoLogAppEvents = enabled;
    }

    public static boolean getAutoLogAppEventsEnabled() {
        return autoLogAppEvents;
    }

    public static void setIsDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static void addLoggingBehavior(LoggingBehavior behavior) {
        loggingBehaviors.add(behavior);
    }

    /** Nothing here limits the use of event data, so this is the SDK's default, false. */
    public static boolean getLimitEventAndDataUsage(Context context) {
        return false;
    }
}
