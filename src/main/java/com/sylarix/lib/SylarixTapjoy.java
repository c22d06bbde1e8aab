package com.sylarix.lib;

import android.app.Activity;
import android.content.Intent;

import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJVideoListener;
import com.tapjoy.Tapjoy;
import com.tapjoy.TapjoyLog;

/**
 * Adapter for a single rewarded video placement. unitId is ignored, and SDK callbacks are
 * forwarded to ISylarixAdListener under the name "Tapjoy".
 */
public class SylarixTapjoy implements ISylarixAd, TJConnectListener, TJPlacementListener, TJVideoListener {

    private static final String NAME = "Tapjoy";
    private final String PLACEMENT = "TSVideoAd_Placement";

    private ISylarixAdListener mListener;
    private String mAppId;
    private Activity mActivity = null;

    // for cache
    private TJPlacement placement = null;
    /**
     * Blocks duplicate requests. Only onContentReady or onRequestFailure clear it, so a request
     * that never calls back keeps further requests blocked.
     */
    public boolean loading = false;

    public SylarixTapjoy(String appid) {
        mAppId = appid;
    }

    @Override
    public boolean initialized() {
        return mActivity != null;
    }

    @Override
    public void onCreate(Activity activity) {

        // Debug and log flags are set before connect so they apply to the connection itself.
        if (mListener != null) {
            if (mListener.isLogEnabled(NAME))
            {
                log("Log enabled.");
                TapjoyLog.setDebugEnabled(true);
            }
            if (mListener.isDebugMode(NAME))
            {
                log("Debug mode enabled.");
                Tapjoy.setDebugEnabled(true);
            }
        }

        // Connection completes asynchronously. The placement is built only in onConnectSuccess.
        Tapjoy.connect(activity.getApplicationContext(), mAppId, null, this);

        // From here initialized() reports true, whether or not the connection later succeeds.
        mActivity = activity;

        log("Service inited appId:" + mAppId);
    }

    @Override
    public void onConnectSuccess() {
        log("onConnectSuccess");
        try {
            // Until this succeeds, placement stays null: requestVideo does nothing and hasVideo
            // returns false.
            placement = new TJPlacement(mActivity, PLACEMENT, this);
            Tapjoy.setVideoListener(this);
        } catch (Exception e) {
            log("onConnectSuccess exception: " + e.toString());
        }
    }

    @Override
    public void onConnectFailure() {
        log("onConnectFailure");
    }

    @Override
    public void onResume(Activity activity) {}

    @Override
    public void onPause(Activity activity) {}

    @Override
    public void onStart(Activity activity) {
        Tapjoy.onActivityStart(activity);
    }

    @Override
    public void onStop(Activity activity) {
        Tapjoy.onActivityStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {}

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public String name() {
        return NAME;
    }

    @Override
    public void setListener(ISylarixAdListener listener) {
        mListener = listener;
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public void requestVideo(String unitId) {
        // Skipped before connection, when content is already ready, or while a request is in
        // flight.
        if (placement != null && Tapjoy.isConnected() && !placement.isContentReady() && !loading) {
            log("requestVideo placement " + 1);
            loading = true;
            placement.requestContent();
        }
    }

    @Override
    public boolean hasVideo(String unitId) {
        return (placement != null && Tapjoy.isConnected() && placement.isContentReady());
    }


    @Override
    public void display(String unitId) {
        // Relies on placement having been created. A true hasVideo guarantees that.
        placement.showContent();
    }


    @Override
    public void log(String msg) {
        if (mListener != null) {
            mListener.log(msg, NAME);
        }
    }

    /**
     * Called when the content request successfully returns data.
     *
     * @param placement The Placement object used to request content.
     */
    @Override
    public void onRequestSuccess(TJPlacement placement) {
        log("onRequestSuccess");
    }

    /**
     * Called when the content fails to return due to an error.
     *
     * @param placement The Placement used to request content.
     * @param error     Error describing the cause of failure.
     */
    @Override
    public void onRequestFailure(TJPlacement placement, TJError error) {
        log("onRequestFailure " + Integer.toString(error.code) + ": " +
                error.message);
        // Clearing the flag lets the next requestVideo retry.
        loading = false;
    }

    /**
     * Called when content is ready to be shown.
     *
     * @param placement The Placement object used to request content.
     */
    @Override
    public void onContentReady(TJPlacement placement) {
        log("onContentReady");
        // hasVideo now returns true, and requestVideo skips until the content is consumed.
        loading = false;
    }

    /**
     * Called when the content is showing.
     *
     * @param placement The Placement object used to request content.
     */
    @Override
    public void onContentShow(TJPlacement placement) {
        log("onContentShow");
        if (mListener != null)
            mListener.onVideoAdWatch(NAME);
    }

    /**
     * Called when the content is dismissed.
     *
     * @param placement The Placement object used to request content.
     */
    @Override
    public void onContentDismiss(TJPlacement placement) {
        log("onContentDismiss");
        if (mListener != null)
            mListener.onVideoAdFinishPlay(NAME);
    }

    /**
     * Called when an action is required before completing a purchase.
     *
     * @param placement TJPlacement which requested the callback.
     * @param request   request in response to which the callback is being called.
     * @param productId product ID specified by this action.
     */
    @Override
    public void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId) {
        // Only logged; the action request is not completed here.
        log("onPurchaseRequest");
    }

    /**
     * Called when an action is required before issuing a reward.
     *
     * @param placement TJPlacement which requested the callback.
     * @param request   request in response to which the callback is being called.
     * @param itemId    item ID of the item for which the reward will be issued.
     * @param quantity  quantity of the item for which the reward will be issued.
     */
    @Override
    public void onRewardRequest(TJPlacement placement, TJActionRequest request, String itemId, int quantity) {
        // Only logged; rewards are reported from onVideoComplete.
        log("onRewardRequest");
    }

    /**
     * Notifies the app when a video content begins.
     */
    @Override
    public void onVideoStart() {
        log("onVideoStart");
    }

    /**
     * Communicates an error when loading or playing back a video.
     *
     * @param what error code
     */
    @Override
    public void onVideoError(int what) {
        // An error reports both failure and end of play, so the listener sees the video as
        // finished.
        log("onVideoError: " + Integer.toString(what));
        if (mListener != null) {
            mListener.onVideoAdFailed(NAME);
            mListener.onVideoAdFinishPlay(NAME);
        }
    }

    /**
     * Called when a video is completed playing from start to finish.
     */
    @Override
    public void onVideoComplete() {
        // Reward is reported only for playback from start to finish.
        log("onVideoComplete");
        if (mListener != null)
            mListener.onVideoAdReward(NAME);
    }
}
