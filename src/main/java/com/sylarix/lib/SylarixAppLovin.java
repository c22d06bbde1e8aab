/*
 * Wraps AppLovin's rewarded interstitial in the ISylarixAd interface and turns SDK callbacks into
 * ISylarixAdListener events tagged "AppLovin". onCreate must run first: it starts the SDK, creates
 * the interstitial and stores the activity that display and initialized rely on. requestVideo
 * preloads with this object as the load listener, and the loading flag stops overlapping preloads
 * until adReceived or failedToReceiveAd clears it. display passes this object as the reward,
 * playback and display listener. The reward decision comes from how much of the video played; the
 * reward-verification callbacks only log.
 */
package com.sylarix.lib;

import android.app.Activity;
import android.content.Intent;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.Map;

/**
 * Adapter from AppLovin's rewarded interstitial to ISylarixAd. It is its own load, display, reward
 * and playback listener, and it reports every event under NAME.
 */
public class SylarixAppLovin implements  AppLovinAdDisplayListener, AppLovinAdLoadListener, AppLovinAdRewardListener, AppLovinAdVideoPlaybackListener, ISylarixAd
{
    private ISylarixAdListener mListener;
    private static final String NAME = "AppLovin";
    private Activity mActivity = null;
    private AppLovinIncentivizedInterstitial myIncent = null;
    /**
     * Set when a preload starts and cleared by either load callback, so at most one preload is in
     * flight.
     */
    private boolean loading = false;
    public SylarixAppLovin()
    {
    }

    public boolean initialized()
    {
        try
        {
            // Stays false until onCreate has stored the activity, and also while the SDK reports
            // critical errors.
            return (mActivity != null) && (AppLovinSdk.getInstance(mActivity) != null) && !AppLovinSdk.getInstance(mActivity).hasCriticalErrors();
        }
        catch(Throwable e)
        {
            // Any failure inside the SDK checks counts as not initialized instead of reaching the
            // caller.
            return false;
        }
    }

    /**
     * The listener must be set before this call, because the log and debug flags are read only
     * here.
     */
    public void onCreate(Activity activity)
    {
        AppLovinSdk.initializeSdk(activity);

        myIncent = AppLovinIncentivizedInterstitial.create(activity);

        //set log
        if(mListener != null)
        {
            if(mListener.isLogEnabled(NAME))
            {
                log("Log enabled.");
                AppLovinSdk.getInstance(activity).getSettings().a = true;
            }
            if(mListener.isDebugMode(NAME))
            {
                log("Debug mode enabled.");
            }
        }

        // The activity is stored after the SDK setup, so initialized() stays false until setup has
        // finished.
        mActivity = activity;

        log("Service inited");
    }

    @Override
    public void onStart(Activity activity){}
    @Override
    public void onResume(Activity activity){}
    @Override
    public void onPause(Activity activity){}
    @Override
    public void onStop(Activity activity){}
    @Override
    public void onDestroy(Activity activity){}
    @Override
    public boolean onBackPressed(){
        return false;
    }

    public String name()
    {
        return NAME;
    }

    //Ad-related methods
    public void setListener(ISylarixAdListener listener)
    {
        mListener = listener;
    }
    public boolean handleActivityResult(int requestCode, int responseCode, Intent intent){
        return false;
    }

    public void log(String message)
    {
        if(mListener != null)
        {
            mListener.log(message, NAME);
        }
    }

    public void requestVideo(String location)
    {

        // Preloads only after onCreate has created the interstitial and while no earlier preload
        // is pending.
        if(myIncent != null && !myIncent.a.a() && !loading)
        {
            log("requestVideo");
            loading = true;
            myIncent.preload(this);
	    }
    }
 
    public boolean hasVideo(String location)
    {
        return myIncent != null && myIncent.a.a();
    }

    public void display(String location)
    {
        // Relies on onCreate having set myIncent and mActivity, and passes this object as the
        // reward, playback and display listener.
        myIncent.show(mActivity, this, this, this,null);
    }


    //AppLovinAdRewardListener
    @Override
    public void userRewardVerified(AppLovinAd appLovinAd, Map map) {
        log("userRewardVerified");
    }

    @Override
    public void userOverQuota(AppLovinAd appLovinAd, Map map) {
        log("userOverQuota");
    }

    @Override
    public void userRewardRejected(AppLovinAd appLovinAd, Map map) {
        log("userRewardRejected");
    }

    @Override
    public void validationRequestFailed(AppLovinAd appLovinAd, int i) {
        log("validationRequestFailed "+Integer.toString(i));
    }

    @Override
    public void userDeclinedToViewAd(AppLovinAd appLovinAd) {
        // A declined ad is reported as a cancellation, the same event as a playback that ends
        // short.
        log("userDeclinedToViewAd");
        if(mListener != null)
        {
            mListener.onVideoAdCancelled(NAME);
        }        
    }

    //AppLovinAdVideoPlaybackListener
    @Override
    public void videoPlaybackBegan(AppLovinAd appLovinAd) {
        log("videoPlaybackBegan");
    }

    @Override
    public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean fullyWatched) {

        log("videoPlaybackEnded: " + Double.toString(percentViewed) + ", "+ Boolean.toString(fullyWatched));
        // The reward goes out if the SDK marks the video fully watched or if more than 90 percent
        // played. For example, 95.0 and false gives a reward, while 90.0 and false gives a
        // cancellation.
        boolean reward = fullyWatched || percentViewed > 90 ? true : false;
        if(mListener != null)
        {
            if(reward){
                mListener.onVideoAdReward(NAME);
            }else{
                mListener.onVideoAdCancelled(NAME);
            }
        }
    }

    //AppLovinAdDisplayListener
    @Override
    public void adDisplayed(AppLovinAd appLovinAd) {
        
        log("adDisplayed");
        if(mListener != null)
        {
            // This is the first listener event of a display, fired before playback results arrive.
            mListener.onVideoAdWatch(NAME);
        }
    }

    @Override
    public void adHidden(AppLovinAd appLovinAd) {
        
        log("adHidden");
        if(mListener != null)
        {
            // Fires when the ad closes, after the reward or cancellation event from
            // videoPlaybackEnded.
            mListener.onVideoAdFinishPlay(NAME);
        }
    }

    //AppLovinAdLoadListener
    @Override
    public void adReceived(AppLovinAd appLovinAd) {
        
        log("adReceived");
        loading = false;
    }

    @Override
    public void failedToReceiveAd(int i) {
        
        log("failedToReceiveAd: " + Integer.toString(i));
        // Clearing the flag on failure lets the next requestVideo try again.
        loading = false;
    }

}
