/*
 * Connects the VAST player library to the game's ISylarixAd interface for a single rewarded video
 * network. requestVideo reads the network name and tag from JSON, lets the listener fill in the
 * tag, and starts loading. The player callbacks then update the loading and ready flags and
 * forward watch, reward, finish and failure events to the listener under the stored network name.
 * setListener must be called before onCreate, which reads the listener without a null check.
 */
package com.sylarix.lib;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;
import org.nexage.sourcekit.util.VASTLog;
import org.nexage.sourcekit.vast.VASTPlayer;

public class SylarixNexageVast implements ISylarixAd, VASTPlayer.VASTPlayerListener{

    private static final String NAME       = "NexageVAST";

    private ISylarixAdListener mListener;

    private Activity   mActivity                           = null;
    private VASTPlayer mVASTPlayer                         = null;
    private boolean    loading                             = false;
    private boolean    ready                               = false;
    /**
     * Static, so error code 7 in any instance stops requests and makes hasVideo false for every
     * instance for the rest of the process.
     */
    private static boolean disabled                        = false;
    private String mNetwork = "";

    public SylarixNexageVast() {}

    @Override
    public boolean initialized()
    {
        return mActivity != null && mVASTPlayer != null;
    }

    @Override
    public void onCreate(Activity activity)
    {
        mVASTPlayer = new VASTPlayer(activity, this);
        mActivity = activity;
        if (mListener.isLogEnabled(NAME)) {
            log("Log enabled.");
            VASTLog.setLoggingLevel(VASTLog.LOG_LEVEL.verbose);
        }
        log("Service inited");
    }

    @Override
    public void onStart(Activity activity) { }

    @Override
    public void onResume(Activity activity) { }

    @Override
    public void onPause(Activity activity) { }

    @Override
    public void onStop(Activity activity) { }

    @Override
    public void onDestroy(Activity activity) { }

    @Override
    public boolean onBackPressed() { return false; }

    @Override
    public void setListener(ISylarixAdListener listener) {
        mListener = listener;
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public void requestVideo(String params) {
        String defaultTag = "";
        String defaultNetwork = "";
        // Requests are ignored while disabled, while a video is ready, or while one is loading, so
        // each instance has at most one load in flight.
        if (!(disabled || ready || loading)){
            try {
                JSONObject tagInfo = new JSONObject(params);
                // Malformed JSON or a missing key returns without changing any state.
                if (tagInfo.has("name") && tagInfo.has("tag")){
                    defaultTag    = tagInfo.getString("tag");
                    defaultNetwork = tagInfo.getString("name");
                }
                else {
                    return;
                }
            }
            catch (Exception e)
            {
                return;
            }

            // An empty tag or name also skips the load, and mNetwork keeps its previous value.
            if (!"".equals(defaultTag) && !"".equals(defaultNetwork)) {
                String tag = mListener.fillVastTag(defaultTag);
                mNetwork = defaultNetwork;
                log("requestVideo tag: " +tag);
                loading = true;
                mVASTPlayer.loadVideoWithUrl(tag);
            }
        }
    }

    @Override
    public boolean hasVideo(String name) {
        // After {"name":"A","tag":"T"} loads and vastReady fires, hasVideo("A") and hasVideo("")
        // return true, while hasVideo("B") returns false.
        return (mNetwork.equals(name) || "".equals(name)) && ready && !disabled;
    }

    @Override
    public void display(String name) {
        log("display " + mNetwork);
        // ready is not checked here. It is cleared afterward by vastComplete, vastDismiss or
        // vastShowFailed.
        mVASTPlayer.playVideo();
        if (mListener != null) {
            mListener.onVideoAdWatch(mNetwork);
        }
    }

    @Override
    public void vastReady(){
        log("vastReady");
        ready = true;
        loading = false;
    }

    @Override
    public void vastError(int errorCode){
        log("vastError: " + errorCode);
        // Any error clears both flags so a new request can start. Only code 7 also sets the shared
        // disabled flag.
        if (errorCode == 7) disabled = true;
        ready = false;
        loading = false;
    }

    @Override
    public void vastClick(){
        log("vastClick");
    }

    @Override
    public void vastComplete(){
        log("vastComplete");
        // loading was already cleared by vastReady; completion clears ready and reports the
        // reward.
        ready = false;
        if (mListener != null) {
            mListener.onVideoAdReward(mNetwork);
        }
    }

    @Override
    public void vastDismiss(){
        log("vastDismiss");
        ready = false;
        if (mListener != null) {
            mListener.onVideoAdFinishPlay(mNetwork);
        }
    }

    @Override
    public void vastShowFailed(){
        log("vastShowFailed");
        ready = false;
        if (mListener != null)
        {
            mListener.onVideoAdFailed(mNetwork);
        }
    }

    @Override
    public void log(String text)
    {
        if (mListener != null)
        {
            mListener.log( mNetwork + " " + text, NAME);
        }
    }

    @Override
    public String name() {
        // Returns NAME until a valid request has stored a network name.
        return mNetwork.isEmpty()?NAME:mNetwork;
    }
}
