/*
 * Serves AdColony rewarded interstitials behind the ISylarixAd interface. onCreate configures the
 * SDK with store, orientation and app version options and registers this object for rewards;
 * requestVideo asks for an interstitial, and onRequestFilled stores it in the interstitial field
 * that hasVideo and display read. display runs its own checks and a zone play-frequency counter
 * before launching the ad, and reports failure to the listener when nothing is shown. Reward, open
 * and close callbacks are forwarded to the ISylarixAdListener.
 */
package com.sylarix.lib;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyZone;
import com.adcolony.sdk.a;
import com.adcolony.sdk.ad;
import com.adcolony.sdk.ax;
import com.adcolony.sdk.j;
import com.adcolony.sdk.w;
import com.adcolony.sdk.y;

import org.json.JSONObject;

/**
 * AdColony rewarded interstitials. The latest filled interstitial is kept and reused until it
 * expires or is closed after being shown.
 */
public class SylarixAdcolony extends AdColonyInterstitialListener implements ISylarixAd, AdColonyRewardListener {
  private static final String NAME = "AdColony";

  private String mAppId;
  private String mZoneId;
  private String mStore;

  private ISylarixAdListener mListener;
  private boolean inited = false;
  /**
   * The latest filled ad; a fill replaces it, and onClosed clears it only if the closed ad is this
   * one.
   */
  private AdColonyInterstitial interstitial = null;

  public SylarixAdcolony(String appId, String zoneId, String store) {
    mAppId = appId;
    mZoneId = zoneId;
    mStore = store;
  }

  @Override
  public boolean initialized() {
    return inited;
  }

  @Override
  public void onCreate(Activity activity) {
    if (mListener != null) {
      if (mListener.isLogEnabled(NAME)) {
        log("Log enabled.");
      }
      if (mListener.isDebugMode(NAME)) {
        log("Debug mode enabled.");
        // Debug app and zone ids
        mAppId = "YOUR_ADCOLONY_APP_ID";
        mZoneId = "YOUR_ADCOLONY_ZONE_ID";
      }

    }

    AdColonyAppOptions options = new AdColonyAppOptions();
    options.setOriginStore(mStore);
    boolean isOrientationApp = ax.d("app_orientation");
    if(isOrientationApp) {
      w.a(options.d, "app_orientation", 1.0);
    }
    // Stays "1.0" if the package lookup fails.
    String appVer = "1.0";
    try {
      PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
      appVer = packageInfo.versionName;
    } catch (PackageManager.NameNotFoundException e) {
    }
    options.setAppVersion(appVer);

    AdColony.configure(activity, options, mAppId, mZoneId);
    AdColony.setRewardListener(this);
    // Set only after configure and reward listener registration, so initialized stays false if
    // configure throws.
    inited = true;
    log("Service inited appId:" + mAppId + ",zoneId:" + mZoneId);
  }

  @Override
  public void onResume(Activity activity) {
  }

  @Override
  public void onPause(Activity activity) {
  }

  @Override
  public void requestVideo(String placement) {
    // No pending-request flag is kept, so each call made before onRequestFilled issues another
    // request.
    if (interstitial == null || interstitial.isExpired()) {
      log("requestVideo");
      AdColony.requestInterstitial(mZoneId, this);
    }
  }

  @Override
  public boolean hasVideo(String placement) {
    return interstitial != null && !interstitial.isExpired();
  }

  @Override
  public void display(String placement) {
    // Stays false on every path that does not launch the ad, which sends the listener the failure
    // callbacks at the end.
    boolean show_success = false;
    if (interstitial != null && a.b()) {
      j controller = a.a();
      if (interstitial.k) {
        y.e.b("This ad object has already been shown. Please request a new ad via AdColony.requestInterstitial.");
      } else if (interstitial.j) {
        y.e.b("This ad object has expired. Please request a new ad via AdColony.requestInterstitial.");
      } else if (controller.J) {
        y.e.b("Can not show ad while an interstitial is already active.");
      } else {
        // Honour the zone's play frequency; shows without a known zone are skipped
        AdColonyZone zone = controller.C.get(interstitial.i);
        boolean skip;
        if (zone != null) {
          // Example with a play frequency of 3: the first call finds the counter at 0, stores 2
          // and shows; the next two calls decrement it to 1 and 0 and skip; the fourth shows
          // again.
          if (zone.getPlayFrequency() <= 1) {
            skip = false;
          } else if (zone.r == 0) {
            zone.r = zone.getPlayFrequency() - 1;
            skip = false;
          } else {
            zone.r--;
            skip = true;
          }
        } else {
          // Without a zone entry for the ad's zone id the show is always skipped.
          skip = true;
        }
        if (skip) {
          y.d.b("Skipping show()");
        } else {
          JSONObject object = new JSONObject();
          w.a(object, "zone_id", interstitial.i);
          w.b(object, "type", 0);
          w.a(object, "id", interstitial.e);
          if (interstitial.c != null) {
            w.a(object, "pre_popup", interstitial.c.a);
            w.a(object, "post_popup", interstitial.c.b);
          }
          AdColonyZone rewardZone = controller.C.get(interstitial.i);
          // This only logs; the ad is still launched.
          if (rewardZone != null && rewardZone.t && controller.v == null) {
            y.e.b("Rewarded ad: show() called with no reward listener set.");
          }
          new ad("AdSession.launch_ad_unit", 1, object).b();
          show_success = true;
        }
      }
    }
    // Each rejection or skip ends here with onVideoAdFailed followed by onVideoAdFinishPlay;
    // mListener is used without a null check, so setListener must come first.
    if (!show_success) {
      log("display err: " + (interstitial == null));
      mListener.onVideoAdFailed(NAME);
      mListener.onVideoAdFinishPlay(NAME);
    }
  }

  @Override
  public void onStart(Activity activity) {

  }

  @Override
  public void onStop(Activity activity) {

  }

  @Override
  public void onDestroy(Activity activity) {

  }

  @Override
  public boolean onBackPressed() {
    return false;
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
  public void log(String text) {
    if (mListener != null) {
      mListener.log(text, NAME);
    }
  }

  @Override
  public String name() {
    return NAME;
  }

  @Override
  public void onReward(AdColonyReward adColonyReward) {
    log("onReward: " + Boolean.toString(adColonyReward.d));
    if (mListener != null) {
      // A true reward flag sends onVideoAdReward, a false one onVideoAdCancelled.
      if (adColonyReward.d) {
        mListener.onVideoAdReward(NAME);
      } else {
        mListener.onVideoAdCancelled(NAME);
      }
    }
  }

  @Override
  public void onRequestFilled(AdColonyInterstitial adColonyInterstitial) {
    log("onRequestFilled (loaded)");
    interstitial = adColonyInterstitial;
  }

  @Override
  public void onOpened(AdColonyInterstitial adColonyInterstitial) {
    log("onOpened");
    if (mListener != null) {
      mListener.onVideoAdWatch(NAME);
    }
  }

  @Override
  public void onClosed(AdColonyInterstitial adColonyInterstitial) {
    log("onClosed");
    // The identity check keeps a newer ad that was filled while the closed one was showing.
    if (interstitial == adColonyInterstitial) {
      interstitial = null;
    }
    if (mListener != null) {
      mListener.onVideoAdFinishPlay(NAME);
    }
  }
}
