// Stand-in for Play Services' GoogleApiClient (Google Play Services base): the connection to Play
// Services, not connected until something connects it. A connect succeeds at once unless an API of the
// client has no signed-in account (see Api.hasAccount): then it fails with SIGN_IN_REQUIRED, whose
// resolution is the sign-in screen. A builder's callbacks are told on the main thread.
package com.google.android.gms.common.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final GoogleApiClient client = new GoogleApiClient();

        public Builder(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
            client.context = context;
            client.callbacks = callbacks;
            client.failedListener = failedListener;
        }

        public Builder(Context context) {
            client.context = context;
        }

        public Builder addApi(Api<?> api) {
            client.apis.add(api);
            return this;
        }

        public <O> Builder addApi(Api<O> api, O options) {
            client.apis.add(api);
            return this;
        }

        public GoogleApiClient build() {
            return client;
        }
    }

    protected volatile boolean connected;
    private final List<Api<?>> apis = new ArrayList<>();
    private ConnectionCallbacks callbacks;
    private OnConnectionFailedListener failedListener;
    private Context context;

    public Context getContext() {
        return context;
    }

    public boolean isConnected() {
        return connected;
    }

    public void connect() {
        for (Api<?> api : apis) {
            if (!api.hasAccount()) {
                connected = false;
                final ConnectionResult result = new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED,
                        new Intent("com.google.android.gms.SIGN_IN"));
                if (failedListener != null) {
                    new Handler(Looper.getMainLooper()).post(() -> failedListener.onConnectionFailed(result));
                }
                return;
            }
        }
        connected = true;
        if (callbacks != null) {
            new Handler(Looper.getMainLooper()).post(() -> callbacks.onConnected(null));
        }
    }

    public void disconnect() {
        connected = false;
    }
}
