// Stand-in for AppsFlyer SDK 4.8.9's AFExecutor: the SDK's scheduled executor (obfuscated getter ˋ).
package com.appsflyer;

import java.util.concurrent.ScheduledThreadPoolExecutor;

public class AFExecutor {
    private static final AFExecutor instance = new AFExecutor();

    private ScheduledThreadPoolExecutor executor;

    public static AFExecutor getInstance() {
        return instance;
    }

    public synchronized ScheduledThreadPoolExecutor ˋ() {
        if (executor == null) {
            executor = new ScheduledThreadPoolExecutor(1, runnable -> {
                Thread thread = new Thread(runnable, "AppsFlyer");
                thread.setDaemon(true);
                return thread;
            });
        }
        return executor;
    }
}
