package com.sylarix.lib;

/**
 * Lifecycle of VastWebViewActivity, reported to the VAST player that started it.
 */
public interface VastActivityEvents
{
    void onActivityResume();

    void onActivityPause();

    void onActivityStart();

    void onActivityDestroy();

    void onAcvitiyFatalError();

    void forceHide();
}
