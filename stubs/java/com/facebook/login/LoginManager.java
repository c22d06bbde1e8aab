// Stand-in for the Facebook SDK's LoginManager (Facebook Android SDK). No login dialog here: the user
// in `nextUser`, set by the caller (a test), signs in and grants what is asked; with none, the login is
// cancelled. The outcome arrives on the main thread, as from the dialog.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class LoginManager {
    private static final LoginManager instance = new LoginManager();

    public static volatile Profile nextUser;

    private volatile FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn(permissions);
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        logIn(permissions);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    private void logIn(Collection<String> permissions) {
        final Set<String> asked = new HashSet<>(permissions);
        new Handler(Looper.getMainLooper()).post(() -> finishLogIn(asked));
    }

    private void finishLogIn(Set<String> granted) {
        Profile user = nextUser;
        if (user == null) {
            if (callback != null) {
                callback.onCancel();
            }
            return;
        }
        // The same user keeps what was granted before and adds what was asked now.
        AccessToken old = AccessToken.getCurrentAccessToken();
        if (old != null && user.getId().equals(old.getUserId())) {
            granted.addAll(old.getPermissions());
        }
        AccessToken token = new AccessToken(UUID.randomUUID().toString(), user.getId(), granted);
        AccessToken.setCurrentAccessToken(token);
        Profile.setCurrentProfile(user);
        if (callback != null) {
            callback.onSuccess(new LoginResult(token));
        }
    }
}
