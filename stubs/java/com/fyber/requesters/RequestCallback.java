// Stand-in for Fyber's RequestCallback (Fyber SDK).
package com.fyber.requesters;

import android.content.Intent;

import com.fyber.ads.AdFormat;

public interface RequestCallback {
    void onRequestError(RequestError error);

    void onAdAvailable(Intent intent);

    void onAdNotAvailable(AdFormat format);
}
