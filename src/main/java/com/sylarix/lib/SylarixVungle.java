/*
 * Adapts VunglePub video ads to ISylarixAd. onCreate starts an asynchronous init, and its
 * callbacks set inited and register this object for ad events, which are then passed on to the
 * ISylarixAdListener. Pause and resume are forwarded to VunglePub, and onDestroy clears its event
 * listeners. Only one placement is used, so the tag arguments are ignored and requestVideo does
 * nothing.
 */
package com.sylarix.lib;

import android.app.Activity;
import android.content.Intent;

import com.vungle.publisher.AdConfig;
import com.vungle.publisher.VungleAdEventListener;
import com.vungle.publisher.VungleInitListener;
import com.vungle.publisher.VunglePub;

public class SylarixVungle implements ISylarixAd, VungleAdEventListener, VungleInitListener
{
    private static final String NAME = "Vungle";

    private ISylarixAdListener mListener;

    /**
     * inited and waitingInit stop onCreate from starting another init while one is pending or
     * after success; onFailure clears both so a later onCreate tries again.
     */
    private boolean inited = false;
    private boolean waitingInit = false;
    private String mAppId;
    private String mPlacement;
    private final VunglePub vunglePub = VunglePub.getInstance();

    public SylarixVungle(String appId, String placement)
    {
        mAppId = appId;
        mPlacement = placement;
    }

    @Override
    public void setListener(ISylarixAdListener listener)
    {
        mListener = listener;
    }

    @Override
    public boolean initialized()
    {
        return inited;
    }

    @Override
    public void onCreate(Activity activity)
    {
        if (!waitingInit && !inited)
        {
            waitingInit = true;
            if (null != mListener)
            {
                if (mListener.isLogEnabled(NAME))
                {
                    log("Log enabled.");
                }

                // Debug mode replaces the configured app and placement ids with fixed strings
                // before init.
                if (mListener.isDebugMode(NAME))
                {
                    mAppId = "YOUR_VUNGLE_APP_ID";
                    mPlacement = "YOUR_VUNGLE_PLACEMENT_ID";
                    log("Debug mode enabled.");
                }
            }

            // Only mPlacement is registered, and it is the placement hasVideo and display use
            // later.
            vunglePub.init(activity, mAppId, new String[]{mPlacement}, this);
            log("Service inited appId:" + mAppId + " plc: " + mPlacement);
        }
    }

    @Override
    public void onResume(Activity activity)
    {
        vunglePub.onResume();
    }

    @Override
    public void onStart(Activity activity)
    {
    }

    @Override
    public void onStop(Activity activity)
    {
    }

    @Override
    public void onPause(Activity activity)
    {
        vunglePub.onPause();
    }

    @Override
    public void onDestroy(Activity activity)
    {
        vunglePub.clearEventListeners();
    }

    @Override
    public void requestVideo(String tag)
    {
    }

    @Override
    public boolean hasVideo(String tag)
    {
        // Checks playability of the stored placement directly, without looking at inited.
        return (null != vunglePub && vunglePub.isAdPlayable(mPlacement));
    }

    @Override
    public void display(String tag)
    {
        // If no global config is returned, playAd receives null unchanged.
        AdConfig config = vunglePub.getGlobalAdConfig();
        if (null != config)
        {
            // Sets Immersive Mode.
            config.setImmersiveMode(true);
        }
        vunglePub.playAd(mPlacement, config);
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Activity results are never consumed here.
        return false;
    }

    @Override
    public boolean onBackPressed()
    {
        // The back press is never consumed here.
        return false;
    }

    @Override
    public void log(String text)
    {
        if (null != mListener)
        {
            mListener.log(text, NAME);
        }
    }

    @Override
    public String name()
    {
        return NAME;
    }

    @Override
    public void onSuccess()
    {
        log("VungleInitListener.onSuccess");
        // Ad event listeners are registered only after a successful init, replacing any earlier
        // ones so each event arrives once.
        vunglePub.clearAndSetEventListeners(this);
        inited = true;
        waitingInit = false;
    }

    @Override
    public void onFailure(Throwable throwable)
    {
        log("VungleInitListener.onFailure " + throwable.getMessage());
        inited = false;
        waitingInit = false;
    }

    @Override
    public void onAdEnd(String placementId, boolean wasSuccessfulView, boolean wasCallToActionClicked)
    {
        log("onAdEnd " + placementId + " success:" + wasSuccessfulView + " cta:" + wasCallToActionClicked);
        // onVideoAdFinishPlay always comes first, then reward for a successful view or cancelled
        // otherwise; e.g. wasSuccessfulView false yields finish, then cancelled.
        if (null != mListener)
        {
            mListener.onVideoAdFinishPlay(NAME);
            if (wasSuccessfulView)
            {
                mListener.onVideoAdReward(NAME);
            }
            else
            {
                mListener.onVideoAdCancelled(NAME);
            }
        }
    }

    @Override
    public void onAdStart(String placementId)
    {
        log("onAdStart");
        if (null != mListener)
        {
            mListener.onVideoAdWatch(NAME);
        }
    }

    @Override
    public void onUnableToPlayAd(String placementId, String reason)
    {
        log("onUnableToPlayAd " + placementId + ": " + reason);
        if (null != mListener)
        {
            // Reports finish before failed, so the listener gets the same closing call as when an
            // ad ends.
            mListener.onVideoAdFinishPlay(NAME);
            mListener.onVideoAdFailed(NAME);
        }
    }

    @Override
    public void onAdAvailabilityUpdate(String placementId, boolean isAdAvailable)
    {
        // Availability changes are only logged; hasVideo asks VunglePub directly instead.
        log("onAdAvailabilityUpdate " + placementId + " available: " + isAdAvailable);
    }
}
