// Stand-in for Fyber's RewardedVideoRequester (Fyber SDK): once Fyber is started, a request yields the player activity's intent.
package com.fyber.requesters;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.fyber.Fyber;
import com.fyber.ads.videos.RewardedVideoActivity;

public class RewardedVideoRequester {
    private final RequestCallback mCallback;

    public RewardedVideoRequester(RequestCallback callback) {
        mCallback = callback;
    }

    public void request(final Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Nothing is fetched, so once started an ad is always available and
                // onAdNotAvailable is never called.
                if (!Fyber.getConfigs().canSubmitRequests()) {
                    mCallback.onRequestError(new RequestError("Fyber SDK is not started"));
                } else {
                    mCallback.onAdAvailable(new Intent(context, RewardedVideoActivity.class));
                }
            }
        });
    }
}
