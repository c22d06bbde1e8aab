// Stand-in for the Facebook SDK's AppInviteDialog (Facebook Android SDK). No dialog here: each invite
// shown is kept in `shown`; the user sends it when `nextInviteSent` (set by the caller, a test) is true,
// else cancels. The outcome arrives on the main thread.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.AppInviteContent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppInviteDialog {
    public static final class Result {
    }

    public static volatile boolean nextInviteSent;
    public static final List<AppInviteContent> shown = new CopyOnWriteArrayList<>();

    private FacebookCallback<Result> callback;

    public AppInviteDialog(Activity activity) {
    }

    public static boolean canShow() {
        return true;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        this.callback = callback;
    }

    public void show(AppInviteContent content) {
        shown.add(content);
        final boolean sent = nextInviteSent;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback == null) {
                return;
            }
            if (sent) {
                callback.onSuccess(new Result());
            } else {
                callback.onCancel();
            }
        });
    }
}
