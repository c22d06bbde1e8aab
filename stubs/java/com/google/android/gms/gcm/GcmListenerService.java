// Stand-in for Play Services' GcmListenerService (Google Cloud Messaging): a push message (intent action
// com.google.android.c2dm.intent.RECEIVE, extras "from" and the message data) is handed to
// onMessageReceived, a "deleted_messages" notice to onDeletedMessages.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
            Bundle data = intent.getExtras() != null ? new Bundle(intent.getExtras()) : new Bundle();
            String from = data.getString("from");
            data.remove("from");
            if ("deleted_messages".equals(data.getString("message_type"))) {
                onDeletedMessages();
            } else {
                onMessageReceived(from, data);
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(String from, Bundle data) {
    }

    public void onDeletedMessages() {
    }
}
