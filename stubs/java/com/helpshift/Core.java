// Stand-in for the Helpshift SDK's Core: records the install, the push token and the pushes it is
// handed. No Helpshift server here: the unread count is the one the caller (a test) puts in
// notificationCount.
package com.helpshift;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Core {
    public static volatile String apiKey;
    public static volatile String domain;
    public static volatile String appId;
    public static volatile String deviceToken;
    public static volatile int notificationCount;
    public static final List<Bundle> pushes = new CopyOnWriteArrayList<>();

    public static void install(Application application, String apiKey, String domain, String appId) {
        Core.apiKey = apiKey;
        Core.domain = domain;
        Core.appId = appId;
    }

    public static void registerDeviceToken(Context context, String token) {
        deviceToken = token;
    }

    public static void handlePush(Context context, Bundle data) {
        pushes.add(data);
    }

    public static int getNotificationCount() {
        return notificationCount;
    }
}
