package com.sylarix.lib;

/**
 * Outcome of a VAST ad, reported by VastWebInterface to its player.
 */
public interface VastPlayerEvents
{
    void onVideoAdLoadSuccess();

    void onVideoAdLoadFailed();

    void onVideoAdError(String cause);

    void onVideoAdComplete();

    void onVideoAdShowStarted();

    void onVideoAdDismiss();

    void onVideoAdShowFailed();
}
