// Stand-in for Fyber's Fyber (Fyber SDK): start with app id, user id and token; the configs run background requests.
package com.fyber;

import android.app.Activity;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class Fyber {
    /** How the next show ends: "completed" (watched, rewarded), "skipped" or "failed"; set by a test. */
    public static String showOutcome = "completed";

    private static final Configs sConfigs = new Configs();
    private final String mAppId;
    private String mUserId;
    private String mSecurityToken;

    private Fyber(String appId) {
        mAppId = appId;
    }

    public static Fyber with(String appId, Activity activity) {
        return new Fyber(appId);
    }

    public Fyber withUserId(String userId) {
        mUserId = userId;
        return this;
    }

    public Fyber withSecurityToken(String securityToken) {
        mSecurityToken = securityToken;
        return this;
    }

    public void start() {
        sConfigs.started = mAppId != null;
    }

    public static Configs getConfigs() {
        return sConfigs;
    }

    public static class Configs {
        private volatile boolean started = false;
        private ExecutorService mExecutor;

        public boolean canSubmitRequests() {
            return started;
        }

        public synchronized <T> Future<T> submit(Callable<T> task) {
            if (mExecutor == null) mExecutor = Executors.newCachedThreadPool();
            return mExecutor.submit(task);
        }
    }
}
