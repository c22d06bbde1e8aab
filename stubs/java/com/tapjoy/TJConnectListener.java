// Stand-in for Tapjoy's TJConnectListener (Tapjoy SDK).
package com.tapjoy;

public interface TJConnectListener {
    void onConnectSuccess();

    void onConnectFailure();
}
