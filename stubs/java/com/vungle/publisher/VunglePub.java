// Stand-in for Vungle's VunglePub (Vungle SDK): init loads an ad per placement, playAd plays it with showOutcome and loads the next.
package com.vungle.publisher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class VunglePub {
    /** How the next show ends: "completed" (watched, rewarded), "skipped" or "failed"; set by a test. */
    public static String showOutcome = "completed";

    private static final VunglePub sInstance = new VunglePub();
    private final AdConfig mGlobalAdConfig = new AdConfig();
    private final List<VungleAdEventListener> mListeners = new ArrayList<>();
    private final Set<String> mPlayable = new HashSet<>();

    public static VunglePub getInstance() {
        return sInstance;
    }

    /**
     * This stub ignores appId and always reports success without contacting Vungle, whose SDK uses
     * the app id to register the app.
     */
    public void init(Context context, String appId, final String[] placements, final VungleInitListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess();
            }
        });
        for (String placement : placements) load(placement);
    }

    /**
     * Empty in this stub, while Vungle's SDK expects onResume and onPause calls to follow the
     * activity lifecycle.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void clearEventListeners() {
        mListeners.clear();
    }

    public void clearAndSetEventListeners(VungleAdEventListener... listeners) {
        mListeners.clear();
        for (VungleAdEventListener listener : listeners) mListeners.add(listener);
    }

    public boolean isAdPlayable(String placementId) {
        return mPlayable.contains(placementId);
    }

    public AdConfig getGlobalAdConfig() {
        return mGlobalAdConfig;
    }

    /**
     * This stub ignores config, while Vungle applies an AdConfig's settings, such as immersive
     * mode, to the ad it plays.
     */
    public void playAd(final String placementId, AdConfig config) {
        final boolean playable = mPlayable.remove(placementId);
        final String outcome = showOutcome;
        post(new Runnable() {
            @Override
            public void run() {
                for (VungleAdEventListener listener : new ArrayList<>(mListeners)) {
                    if (!playable || "failed".equals(outcome)) {
                        listener.onUnableToPlayAd(placementId, "Ad not playable");
                    } else {
                        listener.onAdStart(placementId);
                        listener.onAdEnd(placementId, "completed".equals(outcome), false);
                    }
                }
            }
        });
        if (playable) load(placementId);
    }

    private void load(final String placementId) {
        post(new Runnable() {
            @Override
            public void run() {
                mPlayable.add(placementId);
                for (VungleAdEventListener listener : new ArrayList<>(mListeners)) {
                    listener.onAdAvailabilityUpdate(placementId, true);
                }
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
