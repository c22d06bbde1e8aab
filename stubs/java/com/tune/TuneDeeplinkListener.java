// Stand-in for the Tune SDK's TuneDeeplinkListener.
package com.tune;

public interface TuneDeeplinkListener {
    void didReceiveDeeplink(String deeplink);

    void didFailDeeplink(String error);
}
