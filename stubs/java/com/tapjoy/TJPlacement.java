// Stand-in for Tapjoy's TJPlacement (Tapjoy SDK): requests one video, shows it with Tapjoy.showOutcome.
package com.tapjoy;

import android.content.Context;

/**
 * Fetches no content: a request succeeds once Tapjoy.connect has posted its success, and a show
 * replays callbacks chosen by Tapjoy.showOutcome, unlike the Tapjoy SDK, which requests and
 * displays server content.
 */
public class TJPlacement {
    private final TJPlacementListener mListener;
    private boolean mContentReady = false;

    /**
     * The placement name is ignored here, where the SDK uses it to choose the placement's content.
     */
    public TJPlacement(Context context, String placementName, TJPlacementListener listener) {
        mListener = listener;
    }

    public boolean isContentReady() {
        return mContentReady;
    }

    public void requestContent() {
        Tapjoy.post(new Runnable() {
            @Override
            public void run() {
                if (!Tapjoy.isConnected()) {
                    mListener.onRequestFailure(TJPlacement.this, new TJError(0, "Tapjoy is not connected"));
                    return;
                }
                mListener.onRequestSuccess(TJPlacement.this);
                mContentReady = true;
                mListener.onContentReady(TJPlacement.this);
            }
        });
    }

    /** A failed show reports a video error without showing the content. */
    public void showContent() {
        if (!mContentReady) return;
        mContentReady = false;
        final String outcome = Tapjoy.showOutcome;
        Tapjoy.post(new Runnable() {
            @Override
            public void run() {
                TJVideoListener video = Tapjoy.videoListener;
                if ("failed".equals(outcome)) {
                    if (video != null) video.onVideoError(1);
                    return;
                }
                mListener.onContentShow(TJPlacement.this);
                if (video != null) video.onVideoStart();
                if (video != null && "completed".equals(outcome)) video.onVideoComplete();
                mListener.onContentDismiss(TJPlacement.this);
            }
        });
    }
}
