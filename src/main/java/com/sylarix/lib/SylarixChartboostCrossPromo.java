/*
 * Exposes the cross-promo side of a shared SylarixChartboost as a separate ISylarixAd, and
 * forwards every ad call to it. requestVideo reads the location from a JSON string. Availability,
 * display and the initialized state all come from the shared instance, and the lifecycle hooks
 * other than onCreate do nothing.
 */
package com.sylarix.lib;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;

/**
 * Cross-promo side of a shared SylarixChartboost. All ad state lives in that instance.
 */
public class SylarixChartboostCrossPromo implements ISylarixAd
{
    private ISylarixAdListener mListener;
    private SylarixChartboost mChartboost;

    public SylarixChartboostCrossPromo(SylarixChartboost chartboost)
    {
        mChartboost = chartboost;
    }

    public void setListener(ISylarixAdListener listener)
    {
        mListener = listener;
    }
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data){
        return false;
    }

    public void log(String message)
    {
    }

    public boolean initialized()
    {
        return mChartboost != null && mChartboost.initialized();
    }

    public void onCreate(Activity activity)
    {
        // This calls the shared instance's full setup, including starting the SDK and registering
        // the delegate.
        mChartboost.onCreate(activity);
    }

    public void onStart(Activity activity){}
    public void onResume(Activity activity){}
    public void onPause(Activity activity){}
    public void onStop(Activity activity){}
    public void onDestroy(Activity activity){}
    public boolean onBackPressed(){
        return false;
    }

    /**
     * The argument is JSON text rather than a location. For example, {"location":"CrossHome"}
     * requests "CrossHome".
     */
    public void requestVideo(String data)
    {
        if(mChartboost != null)
        {   
            String location = "";
            try
            {
                JSONObject json = new JSONObject(data);   
                if (json.has("location"))
                {
                    // A missing key leaves the location empty, and requestCrossPromo then logs an
                    // error without caching anything.
                    location = json.getString("location");
                }
            }
            catch(Exception e){}
            
            mChartboost.requestCrossPromo(location);
        }
    }
 
    public void display(String location)
    {
        if(mChartboost != null)
        {
            // The location argument is ignored, and the shared instance shows the location from
            // its last cross-promo request.
            mChartboost.displayCrossPromo();
        }
    }

    public boolean hasVideo(String location)
    {
        return mChartboost != null ?  mChartboost.hasCrossPromo() : false;
    }


    public String name()
    {
        // Matches the name SylarixChartboost uses when reporting cross-promo callbacks.
        return SylarixChartboost.NAME_CROSS;
    }

}
