/*
 * Serves rewarded video ads from Google Mobile Ads behind the ISylarixAd interface. onCreate
 * initializes the SDK and gets the shared RewardedVideoAd; requestVideo starts a load, and the
 * load callbacks set the loading and ready flags that hasVideo reports. display clears ready and
 * shows the loaded ad, and playback callbacks are forwarded to the ISylarixAdListener given by
 * setListener.
 */
package com.sylarix.lib;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SylarixAdMob implements RewardedVideoAdListener, ISylarixAd {
  private static final String NAME = "AdMob";

  /**
   * Assigned only in onCreate, so requestVideo and display must come after it.
   */
  private RewardedVideoAd mAd;
  private Activity mActivity = null;

  private String mAppId;
  private String mUnitId;

  private ISylarixAdListener mListener;

  /**
   * loading is true between loadAd and a load callback; ready is true once a loaded ad is known
   * and until display runs. Together they stop requestVideo from starting a second load.
   */
  private boolean loading = false;
  private boolean ready = false;

  public SylarixAdMob(String appId, String unitId) {
    mAppId = appId;
    mUnitId = unitId;
  }

  @Override
  public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
    return false;
  }

  @Override
  public boolean initialized() {
    return mActivity != null;
  }

  /**
   * Hex-encodes the MD5 of the string's default-charset bytes in lowercase, padding each byte to
   * two digits: 0x0A gives "0a", and -1 masked with 0xFF gives "ff". A null argument throws; a
   * missing MD5 algorithm yields the empty string.
   */
  public static final String md5(final String s) {
    final String MD5 = "MD5";
    try {
      MessageDigest digest = java.security.MessageDigest.getInstance(MD5);
      digest.update(s.getBytes());
      byte messageDigest[] = digest.digest();

      StringBuffer hexString = new StringBuffer();
      for (int i = 0; i < messageDigest.length; i++) {
        String h = Integer.toHexString(0xFF & messageDigest[i]);

        while (h.length() < 2)
          h = "0" + h;

        hexString.append(h);
      }
      return hexString.toString();

    } catch (NoSuchAlgorithmException e) {
      e.getMessage();
    }
    return "";
  }

  @Override
  public void onCreate(Activity activity) {
    if (mListener != null) {
      if (mListener.isLogEnabled(NAME)) {
        log("Log enabled.");
      }
      mListener.isDebugMode(NAME);
    }

    MobileAds.initialize(activity, mAppId);
    mAd = MobileAds.getRewardedVideoAdInstance(activity);
    mAd.setRewardedVideoAdListener(this);
    mActivity = activity;
    log("Service inited appId:" + mAppId + ",token:" + mUnitId);
  }

  @Override
  public void onResume(Activity activity) {
  }

  @Override
  public void onPause(Activity activity) {
  }

  @Override
  public void requestVideo(String placement) {
    // An already loaded ad only sets ready; a load starts only when neither loading nor ready.
    // mListener is used without a null check here, so setListener must come first.
    if (mAd.isLoaded()) {
      ready = true;
    } else if (!loading && !ready) {
      log("requestVideo");
      AdRequest mAdRequest;
      loading = true;
      if (mListener.isDebugMode(NAME)) {
        log("Debug mode enabled.");
        // The test device is registered as the uppercased MD5 of the device's ANDROID_ID.
        String mDeviceId = md5(Settings.Secure.getString(mActivity.getContentResolver(), Settings.Secure.ANDROID_ID)).toUpperCase();
        mAdRequest = new AdRequest.Builder().addTestDevice(mDeviceId).build();
      } else {
        mAdRequest = new AdRequest.Builder().build();
      }

      mAd.loadAd(mUnitId, mAdRequest);

      if (mListener.isDebugMode(NAME)) {
        log("Is Admob Test Device ? " + mAdRequest.isTestDevice(mActivity));
      }
    }
  }

  @Override
  public boolean hasVideo(String placement) {
    // Reflects the flags only; it does not ask the SDK.
    return ready;
  }

  @Override
  public void display(String placement) {
    // ready is cleared before the loaded check, so hasVideo turns false even if nothing is shown.
    ready = false;
    if (mAd.isLoaded()) {
      mAd.show();
    }
  }

  @Override
  public void onRewardedVideoAdLoaded() {
    log("onRewardedVideoAdLoaded");
    loading = false;
    // Read from the SDK rather than set to true, so ready matches the ad's actual state.
    ready = mAd.isLoaded();
  }

  @Override
  public void onRewardedVideoAdOpened() {
    log("onRewardedVideoAdOpened");
  }

  @Override
  public void onRewardedVideoStarted() {
    log("onRewardedVideoStarted");

    if (mListener != null) {
      mListener.onVideoAdWatch(NAME);
    }
  }

  @Override
  public void onRewardedVideoAdClosed() {
    log("onRewardedVideoAdClosed");
    if (mListener != null) {
      mListener.onVideoAdFinishPlay(NAME);
    }
  }

  @Override
  public void onRewarded(RewardItem rewardItem) {
    log("onRewarded");
    if (mListener != null) {
      mListener.onVideoAdReward(NAME);
    }
  }

  @Override
  public void onRewardedVideoAdLeftApplication() {
    log("onRewardedVideoAdLeftApplication");
  }

  @Override
  public void onRewardedVideoAdFailedToLoad(int i) {
    log("onRewardedVideoAdFailedToLoad");
    // Clearing both flags lets the next requestVideo try again.
    loading = false;
    ready = false;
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
  public void log(String text) {
    // Messages are dropped while no listener is set.
    if (mListener != null) {
      mListener.log(text, NAME);
    }
  }

  @Override
  public void setListener(ISylarixAdListener listener) {
    mListener = listener;
  }

  @Override
  public boolean onBackPressed() {
    return false;
  }

  @Override
  public String name() {
    return NAME;
  }
}
