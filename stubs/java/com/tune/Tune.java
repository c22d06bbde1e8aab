// Stand-in for the Tune SDK's Tune: records the ids, events and sessions it is given. No Tune server
// here: the deferred deep link is the one the caller (a test) puts in `deferredDeeplink`.
package com.tune;

import android.app.Activity;
import android.content.Context;

import com.tune.ma.configuration.TuneConfiguration;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Tune {
    private static Tune instance;

    /** Set by TuneTracker when the install referrer arrives, which may be before init. */
    static volatile String installReferrer;
    public static volatile String deferredDeeplink;

    private final TuneParameters tuneParams;
    public final String advertiserId;
    public volatile TuneListener listener;
    public volatile String androidId;
    public volatile String googleAdvertisingId;
    public volatile boolean googleAdTrackingLimited;
    public volatile String fireAdvertisingId;
    public volatile boolean fireAdTrackingLimited;
    public volatile String userId;
    public volatile String referralSource;
    public volatile String referralUrl;
    public volatile int sessions;
    public final List<TuneEvent> events = new CopyOnWriteArrayList<>();

    private Tune(String advertiserId, String conversionKey) {
        this.advertiserId = advertiserId;
        this.tuneParams = new TuneParameters(conversionKey);
    }

    public static synchronized Tune init(Context context, String advertiserId, String conversionKey, boolean turnOnIAMs, TuneConfiguration configuration) {
        if (instance == null) {
            instance = new Tune(advertiserId, conversionKey);
        }
        return instance;
    }

    /** The one instance, once init has made it (the test's side). */
    public static synchronized Tune getInstance() {
        return instance;
    }

    public TuneParameters getTuneParams() {
        return tuneParams;
    }

    public void setListener(TuneListener listener) {
        this.listener = listener;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setGoogleAdvertisingId(String id, boolean limitAdTracking) {
        googleAdvertisingId = id;
        googleAdTrackingLimited = limitAdTracking;
    }

    public void setFireAdvertisingId(String id, boolean limitAdTracking) {
        fireAdvertisingId = id;
        fireAdTrackingLimited = limitAdTracking;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void measureEvent(TuneEvent event) {
        events.add(event);
    }

    public void measureSessionInternal() {
        sessions++;
    }

    public void registerDeeplinkListener(TuneDeeplinkListener listener) {
        String deeplink = deferredDeeplink;
        if (deeplink != null) {
            listener.didReceiveDeeplink(deeplink);
        } else {
            listener.didFailDeeplink("No deferred deeplink");
        }
    }

    /** The app that started the activity, and the link it was started with. */
    public void setReferralSources(Activity activity) {
        referralSource = activity.getCallingPackage();
        referralUrl = activity.getIntent() != null ? activity.getIntent().getDataString() : null;
    }

    public String getInstallReferrer() {
        return installReferrer;
    }

    public String getReferralSource() {
        return referralSource;
    }

    public String getReferralUrl() {
        return referralUrl;
    }
}
