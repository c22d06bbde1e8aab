package com.sylarix.lib;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SylarixPushTokenListener {

    private static final String TAG = "SylarixPushTokenListener";
    private static volatile String mToken = null;
    //Concurrent hash map for thread safety
    private static Map<String,IPushTokenReceiver> mListeners = new ConcurrentHashMap<String,IPushTokenReceiver>(5, 0.8f, 1);

    // add a token receiver.
    // duplicated names are not allowed
    public static void addListener(IPushTokenReceiver listener)
    {
        if (listener == null)
        {
            Log.e(TAG, "listener can't be null");
            return;
        }

        String id = listener.getSdkName();

        if (id == null)
        {
            Log.e(TAG, "listener tag can't be null");
            return;
        }

        if (mListeners.containsKey(id))
        {
            Log.w(TAG, "listener with tag <" + id + "> already registered");
            return;
        }

        mListeners.put(id, listener);

        // Deliver the already known token to the new listener
        if (mToken != null && !mToken.isEmpty())
        {
            try {
                listener.onPushTokenReceived(mToken);
            } catch (Throwable e) {
                Log.e(TAG, e.getMessage());
            }
        }
    }
    //Here we receive the new token and update each listener via callback
    public static void onPushTokenRecieved(String token)
    {
        // Any token, including an empty one, is stored and passed on to every listener.
        mToken = token;
        for (IPushTokenReceiver it : mListeners.values())
        {
            // One failing listener doesn't stop delivery to the others.
            try {
                it.onPushTokenReceived(token);
            } catch (Throwable e) {
                Log.e(TAG, e.getMessage());
            }
        }
    }
}
