// Stand-in for Tapjoy's TJVideoListener (Tapjoy SDK).
package com.tapjoy;

public interface TJVideoListener {
    void onVideoStart();

    void onVideoError(int statusCode);

    void onVideoComplete();
}
