/*
 * Adapts a VAST video ad, loaded and played through VastWebInterface, to the ISylarixAd lifecycle.
 * onCreate sets up logging and initializes the web interface. requestVideo parses JSON options and
 * starts a load, and hasVideo and display check for the ad and play it. The VastPlayerEvents
 * callbacks pass progress on to the listener. The loading flag is shared between requestVideo and
 * the load callbacks, and mNetwork holds the network name attached to every listener event and log
 * line.
 */
package com.sylarix.lib;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;

public class SylarixVastWebview implements ISylarixAd, VastPlayerEvents {

  private final static String NAME = "VastWebview";

  private Activity mActivity = null;
  private ISylarixAdListener mListener;
  private boolean loading = false;
  private String mNetwork = "";

  @Override
  public boolean initialized() {
    return mActivity != null;
  }

  @Override
  public void onCreate(final Activity activity) {
    // setListener must be called before onCreate, because mListener is used here without a null
    // check.
    if (mListener.isLogEnabled(NAME)) {
      VastLogger.setLogEnabled();
      VastLogger.setDefaultLogger(new VastLogger.ILogger() {
        @Override
        public void i(String tag, String mess) {
          log(tag + " " + mess);
        }

        @Override
        public void e(String tag, String mess) {
          log(tag + " error:" + mess);
        }

        @Override
        public void e(String tag, String mess, Exception e) {
          log(tag + " exception:" + mess + " e:" + e.getMessage());
        }
      });
      log("Log enabled.");
    }

    VastWebInterface.init(activity, this);
    mActivity = activity;
    log("Service inited");
  }

  @Override
  public void onStart(Activity activity) {

  }

  @Override
  public void onResume(Activity activity) {

  }

  @Override
  public void onPause(Activity activity) {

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
    this.mListener = listener;
  }

  @Override
  public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
    return false;
  }

  @Override
  public void log(final String message) {
    if (mListener != null) {
      mListener.log(mNetwork + " " + message, NAME);
    }
  }

  @Override
  public String name() {
    // Returns NAME until a successful requestVideo stores a network name in mNetwork.
    return mNetwork.isEmpty() ? NAME : mNetwork;
  }

  @Override
  public void requestVideo(String options) {
    // Returns early when an ad is already ready or a load is in flight; loading is cleared only by
    // onVideoAdLoadSuccess or onVideoAdLoadFailed.
    if (VastWebInterface.isReady() || loading) {
      return;
    }
    String tag = "";
    String url = "";
    String adNetwork = "";
    try {
      JSONObject opts = new JSONObject(options);
      // If any of the three keys is missing, the values stay empty and the check below logs and
      // returns; malformed JSON returns without logging.
      if (opts.has("name") && opts.has("tag") && opts.has("url")) {
        tag = opts.getString("tag");
        adNetwork = opts.getString("name");
        url = opts.getString("url");
      }
    } catch (Exception ignored) {
      return;
    }
    if (url.isEmpty() || tag.isEmpty() || adNetwork.isEmpty()) {
      log("At least one of tag,url,adNetwork is empty.");
      return;
    }
    tag = mListener.fillVastTag(tag);
    // Stored before the request starts so that later callbacks and log lines report under this
    // network's name.
    mNetwork = adNetwork;
    log("requestVideo tag: " + tag + " url: " + url);
    loading = true;
    VastWebInterface.request(url, tag);
  }

  @Override
  public boolean hasVideo(String options) {
    // Passes when options names the current network or is empty; for example, with mNetwork "X",
    // both "" and "X" pass and "Y" fails.
    boolean isReady = mNetwork.equals(options) || "".equals(options);

    isReady = isReady && VastWebInterface.isReady();

    return isReady;
  }

  @Override
  public void display(String options) {
    VastWebInterface.play();
    log("display");
  }

  // VAST callbacks
  @Override
  public void onVideoAdLoadSuccess() {
    log("onVideoAdLoadSuccess");
    loading = false;
  }

  @Override
  public void onVideoAdLoadFailed() {
    log("onVideoAdLoadFailed");
    loading = false;
  }

  @Override
  public void onVideoAdError(String cause) {
    log("onVideoAdError: "+ cause);
  }

  @Override
  public void onVideoAdComplete() {
    // Reaching completion is what grants the reward to the network.
    log("onVideoAdComplete");
    if (mListener != null) {
      mListener.onVideoAdReward(mNetwork);
    }
  }

  @Override
  public void onVideoAdShowStarted() {
    log("onVideoAdStarted");
    if (mListener != null) {
      mListener.onVideoAdWatch(mNetwork);
    }
  }

  @Override
  public void onVideoAdDismiss() {
    log("onVideoAdDismiss");
    if (mListener != null) {
      mListener.onVideoAdFinishPlay(mNetwork);
    }
  }

  @Override
  public void onVideoAdShowFailed() {
    log("onVideoAdShowFailed");
    if (mListener != null) {
      // A failed show reports finish-play first and then failure, so listeners see both events.
      mListener.onVideoAdFinishPlay(mNetwork);
      mListener.onVideoAdFailed(mNetwork);
    }
  }
}
