/*
 * Fetches the advertising id once on a background thread and hands it to callbacks.
 * RequestAdvertisingId tries Google Play services, then the secure settings, then an empty id. It
 * publishes the result to adInfo and drains the queued callbacks. runOrWaitAdvId runs a callback
 * at once if the id is known, else queues it. Both paths lock receiveCallbacks, so a callback
 * cannot be queued after the drain and lost.
 */
package com.sylarix.lib;

import android.content.Context;
import android.provider.Settings;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.ArrayList;

public class AdInfoReceiver
{
    private static final String TAG = "AdInfoReceiver";

    public interface AdInfoRunnable
    {
        void run(String advId, boolean limitedTracking);
    }

    private static final ArrayList<AdInfoRunnable> receiveCallbacks = new ArrayList<>();
    private static volatile AdInfo adInfo = null;

    public static void runOrWaitAdvId(AdInfoRunnable runnable)
    {
        AdInfo info;
        synchronized (receiveCallbacks) {
            info = adInfo;
            if (info == null) {
                receiveCallbacks.add(runnable);
                return;
            }
        }
        // Runs outside the lock so a slow callback does not block other callers.
        runnable.run(info.id(), info.limitedTracking());
    }

    private static void processRecieveQueue()
    {
        ArrayList<AdInfoRunnable> queue = new ArrayList<>();
        synchronized (receiveCallbacks) {
            if (!receiveCallbacks.isEmpty()) {
                queue.addAll(receiveCallbacks);
                receiveCallbacks.clear();
                // Releases the backing array once the queue is drained.
                receiveCallbacks.trimToSize();
            }
        }
        for (AdInfoRunnable rb : queue) {
            // adInfo is non-null here because it is assigned before this method is called.
            rb.run(adInfo.id(), adInfo.limitedTracking());
        }
    }
    private static AdInfo GoogleAdInfo(Context context) {
        try {
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
            // A null id counts as failure, so the secure-settings source is tried next.
            if (info.getId() == null)
                return null;
            return new AdInfo(info.getId(), info.isLimitAdTrackingEnabled());
        } catch (Throwable e) {
            Log.w(TAG, "GoogleAdInfo e: " + e.getMessage());
        }
        return null;
    }

    public static AdInfo SecureAdInfo(Context context) {
        String id = null;
        boolean limitedTracking = false;
        try {
            id = android.provider.Settings.Secure.getString( context.getContentResolver(), "advertising_id");
            // If this lookup throws, the id read above is kept and limitedTracking stays false.
            limitedTracking = android.provider.Settings.Secure.getInt( context.getContentResolver(), "limit_ad_tracking") != 0;
        } catch (Throwable e) {
            Log.w(TAG, "SecureAdInfo e: " + e.getMessage());
        }
        if (id == null)
            return null;
        return new AdInfo(id, limitedTracking);
    }

    public static void RequestAdvertisingId()
    {
        // getAdvertisingIdInfo blocks and must not run on the main thread, hence the worker
        // thread.
        new Thread(new Runnable() {
            @Override
            public final void run() {
                Context context = Sylarix.getContext();
                AdInfo tmp_adInfo = GoogleAdInfo(context);
                if (tmp_adInfo == null)
                    tmp_adInfo = SecureAdInfo(context);
                // The empty-id fallback keeps adInfo non-null, so waiting callbacks always run.
                if (tmp_adInfo == null)
                    tmp_adInfo = new AdInfo("", false);
                adInfo = tmp_adInfo;
                processRecieveQueue();
            }
        }, "RequestAdvertisingId").start();
    }
}
