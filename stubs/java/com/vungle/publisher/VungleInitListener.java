// Stand-in for Vungle's VungleInitListener (Vungle SDK).
package com.vungle.publisher;

public interface VungleInitListener {
    void onSuccess();

    void onFailure(Throwable e);
}
