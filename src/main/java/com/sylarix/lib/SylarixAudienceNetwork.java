/*
 * Wraps Audience Network rewarded video in the ISylarixAd interface and reports events tagged
 * "AudienceNetwork". onCreate only stores the activity, and each requestVideo destroys any
 * previous ad object before building and loading a new one with this object as its listener. The
 * loading flag blocks new requests until onAdLoaded or onError clears it, or until onDestroy
 * releases the ad. display shows the loaded ad and reports a watch event straight away, and the
 * completion and close callbacks add the reward and finish events.
 */
package com.sylarix.lib;

import android.app.Activity;
import android.content.Intent;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;

/**
 * Adapter from Audience Network rewarded video to ISylarixAd. Each load request builds a new ad
 * object.
 */
public class SylarixAudienceNetwork implements RewardedVideoAdListener, ISylarixAd
{
    private RewardedVideoAd rewardedVideoAd;
    private static final String NAME = "AudienceNetwork";
    private Activity mActivity = null;
    private ISylarixAdListener mListener;
    /**
     * Because this field is static, every instance shares it and the last constructed instance
     * sets the placement for all of them.
     */
    private static String mPlacementId = "";
    private boolean loading = false;

    public SylarixAudienceNetwork(String placement)
    {
        mPlacementId = placement;
    }

    public void onCreate(Activity activity)
    {
		mActivity = activity;
        log("Service inited, placement:"+mPlacementId);
    }

    @Override
    public void onStart(Activity activity) {}
    @Override
    public void onResume(Activity activity){}
    @Override
    public void onPause(Activity activity){}
    @Override
    public void onStop(Activity activity){}
    @Override
    public void onDestroy(Activity activity){
        // Releases the ad and clears loading, so that a later requestVideo starts from nothing.
        if(rewardedVideoAd != null)
        {
            rewardedVideoAd.destroy();
            rewardedVideoAd = null;
        }
        loading = false;
    }
    @Override
    public boolean onBackPressed(){
        return false;
    }

    public String name()
    {
        return NAME;
    }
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

    public boolean initialized()
    {
        return mActivity != null;
    }

    public void requestVideo(String location)
    {
        // Skips the request while a load is pending or a loaded ad is still waiting to be shown.
        if(!loading && !hasVideo(location))
        {
            log("requestVideo");
            if(rewardedVideoAd != null)
            {
                // The previous ad object is destroyed before it is replaced, so only one ad object
                // exists at a time.
                rewardedVideoAd.destroy();
            }
            rewardedVideoAd = new RewardedVideoAd(mActivity, mPlacementId);
            rewardedVideoAd.setAdListener(this);
            
            //Registers a test device with the Audience Network SDK
            AdSettings.addTestDevice("3f78f6b2d419b3982df3321006b562e6");

            loading = true;
            rewardedVideoAd.loadAd();
        }
    }
 
    public void display(String location)
    {
        // The watch event is sent right after show() returns, not from an SDK display callback.
        rewardedVideoAd.show();
        if(mListener != null)
           mListener.onVideoAdWatch(NAME);
    }

    public boolean hasVideo(String location)
    {
        return rewardedVideoAd != null && rewardedVideoAd.isAdLoaded();
    }

    //AUDIENCE NETWORK
    @Override
    public void onRewardedVideoCompleted() {
        log("onRewardedVideoCompleted");
        if(mListener != null)
        {
            mListener.onVideoAdReward(NAME);
        }

    }
    @Override
    public void onLoggingImpression(Ad ad) {
        
        log("onLoggingImpression");
    }
    @Override
    public void onRewardedVideoClosed() {
        
        log("onRewardedVideoClosed");
        if(mListener != null)
        {
            mListener.onVideoAdFinishPlay(NAME);
        }
    }
    @Override
    public void onError(Ad ad, AdError adError) {
        
        log("onError " + (adError != null ? adError.getErrorMessage():"adError == null"));
        // Clearing the flag on error lets the next requestVideo build a fresh ad.
        loading = false;
    }
    @Override
    public void onAdLoaded(Ad ad) {
        
        log("onAdLoaded");
        loading = false;
    }
    @Override
    public void onAdClicked(Ad ad) {
        
        log("onAdClicked");
    }


}
