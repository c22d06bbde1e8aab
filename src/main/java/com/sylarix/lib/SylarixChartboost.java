/*
 * Wraps Chartboost rewarded video in the ISylarixAd interface and also serves cross-promo videos,
 * telling the two apart by their location string. onCreate starts the SDK, registers this object
 * as the delegate and turns off automatic caching, so videos load only through the
 * cacheRewardedVideo calls made here. Rewarded requests always use the fixed "CityMap" location,
 * while cross-promo requests use the caller's location. A single loading flag covers both kinds,
 * so a pending load of either kind blocks the other. Delegate callbacks set each kind's loaded
 * flag and report events under NAME, or under NAME_CROSS for locations that contain "Cross".
 */
package com.sylarix.lib;

import android.app.Activity;
import android.content.Intent;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;

public class SylarixChartboost extends ChartboostDelegate implements ISylarixAd
{
    private ISylarixAdListener mListener;
    private static final String NAME = "Chartboost";
    /**
     * This is public because SylarixChartboostCrossPromo returns it as its own name, so its events
     * arrive under the same tag.
     */
    public static final String NAME_CROSS = "ChartboostCross";
    private boolean inited = false;
    private static final String REWARDED_VIDEO_LOCATION = "CityMap";
    private static final String CROSS_LOCATION_TEMPLATE = "Cross";
    private String currentLocation = "";
    /**
     * The loading flag is shared by both kinds of ad. Each loaded flag is cleared when a request
     * for its kind starts and is set by didCacheRewardedVideo.
     */
    private boolean loading = false, rewardVideoLoaded = false, crosspromoVideoLoaded = false;
    private String mAppid, mSignature;

    public SylarixChartboost(String appid, String signature)
    {
        mAppid = appid;
        mSignature = signature;
    }

    //Ad-related methods
    public void setListener(ISylarixAdListener listener)
    {
        mListener = listener;
    }
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data){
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
        return inited;
    }

    public void onCreate(Activity activity)
    {
        //check to make debug mode
        if(mListener != null && mListener.isDebugMode(NAME))
        {
            log("Debug mode enabled.");
            mAppid = "YOUR_CHARTBOOST_APP_ID";
            mSignature = "YOUR_CHARTBOOST_APP_SIGNATURE";
        }
        
        // The SDK starts with the stored or debug-replaced id before the delegate and the cache
        // settings are applied.
        Chartboost.startWithAppId(activity, mAppid, mSignature);
        
        //set log
        if(mListener != null && mListener.isLogEnabled(NAME))
        {
            log("Log enabled.");
            Chartboost.setLoggingLevel(CBLogging.Level.ALL);
        }

        Chartboost.setDelegate(this);
        Chartboost.setAutoCacheAds(false);
        Chartboost.onCreate(activity);

        // Set only after every setup call returns. initialized() and SylarixChartboostCrossPromo
        // read this flag.
        inited = true;
        log("Service inited appid:"+mAppid);
    }

    public void onStart(Activity activity)
    {
        Chartboost.onStart(activity);
    }
    public void onResume(Activity activity)
    {
        Chartboost.onResume(activity);
    }
    public void onPause(Activity activity)
    {
        Chartboost.onPause(activity);
    }

    public void onStop(Activity activity)
    {
        Chartboost.onStop(activity);
    }

    public void onDestroy(Activity activity)
    {
        Chartboost.onDestroy(activity);
    }
    public boolean onBackPressed()
    {
        return Chartboost.onBackPressed();
    }

    public void requestVideo(String location)
    {
        // The location argument is ignored, and every rewarded request caches the fixed rewarded
        // location.
        if(!loading && !Chartboost.hasRewardedVideo(REWARDED_VIDEO_LOCATION))
        {
            log("requestVideo");
            rewardVideoLoaded = false;
            loading = true;
            Chartboost.cacheRewardedVideo(REWARDED_VIDEO_LOCATION);
        }
    }
 
    public void display(String location)
    {
        Chartboost.showRewardedVideo(REWARDED_VIDEO_LOCATION);
    }

    public boolean hasVideo(String location)
    {
        // Both conditions must hold: this class's own cache callback must have fired since the
        // last request, and the SDK must still report the video as available.
        return rewardVideoLoaded && Chartboost.hasRewardedVideo(REWARDED_VIDEO_LOCATION);
    }


    public String name()
    {
        return NAME;
    }

    public void requestCrossPromo(String location)
    {
        if(location != null && !location.isEmpty())
        {
            if(!loading && !Chartboost.hasRewardedVideo(location))
            {
                log("requestCrossPromo: " + String.valueOf(location));
                // Remembered so that display and availability checks later use the same location.
                currentLocation = location;
                crosspromoVideoLoaded = false;
                loading = true;
                Chartboost.cacheRewardedVideo(location);
            }
        }
        else{
            log("requestCrossPromo error: location is empty.");
        }
    }

    public void displayCrossPromo()
    {
        Chartboost.showRewardedVideo(currentLocation);
    }

    public boolean hasCrossPromo()
    {
        return crosspromoVideoLoaded && Chartboost.hasRewardedVideo(currentLocation);
    }

    public boolean locationIsCrossPromo(String location)
    {
        if(location == null) return false;
        // The match is a case-sensitive substring test, so "CrossMenu" is cross-promo while
        // "CityMap" and "crossmenu" are not.
        return location.contains(CROSS_LOCATION_TEMPLATE);
    }

    @Override
    public void didDisplayRewardedVideo(String location)
    {
        log("didDisplayRewardedVideo " + String.valueOf(location));
        if(mListener != null)
        {
            if(locationIsCrossPromo(location))
            {
                mListener.onVideoAdWatch(NAME_CROSS);
            }
            else
            {
                mListener.onVideoAdWatch(NAME);
            }
        }
    }

    @Override
    public void didCacheRewardedVideo(String location)
    {
        log("didCacheRewardedVideo " + String.valueOf(location));
        // The location decides which loaded flag to set, and loading is cleared for both kinds.
        if(locationIsCrossPromo(location))
        {
            crosspromoVideoLoaded = true;
        }
        else
        {
            rewardVideoLoaded = true;
        }
        loading = false;
    }

    @Override
    public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error)
    {
        log("didFailToLoadRewardedVideo " + error.toString());
        if(locationIsCrossPromo(location))
        {
            crosspromoVideoLoaded = false;
        }
        else
        {
            rewardVideoLoaded = false;
        }
        loading = false;
    }



    @Override
    public void didCompleteRewardedVideo(String location, int reward){

        log("didCompleteRewardedVideo");
        if(mListener != null)
        {
            if(locationIsCrossPromo(location))
            {
                mListener.onVideoAdReward(NAME_CROSS);
            }
            else
            {
                mListener.onVideoAdReward(NAME);
            }
        }
    }

    @Override
    public void didDismissRewardedVideo(String location){
        log("didDismissRewardedVideo");
        if(mListener != null)
        {
            if(locationIsCrossPromo(location))
            {
                mListener.onVideoAdFinishPlay(NAME_CROSS);
            }
            else
            {
                mListener.onVideoAdFinishPlay(NAME);
            }
        }
    }

    @Override
    public void didClickRewardedVideo(String location){
        log("didClickRewardedVideo");
        if(mListener != null)
        {
            if(locationIsCrossPromo(location))
            {
                mListener.onVideoAdClicked(NAME_CROSS);
            }
            else
            {
                mListener.onVideoAdClicked(NAME);
            }
        }
    }
}
