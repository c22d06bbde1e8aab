/*
 * Holds an advertising id and its limit-ad-tracking flag; the id is never null, since a null one
 * becomes the empty string.
 */
package com.sylarix.lib;

public class AdInfo
{
    String mId;
    boolean mLimitedTracking;

    public
    String id()
    {
        return mId;
    }

    public
    boolean limitedTracking()
    {
        return mLimitedTracking;
    }

    AdInfo(String id, boolean limitedTracking)
    {
        mId = id;
        if (mId == null)
            mId = "";
        mLimitedTracking = limitedTracking;
    }
}
