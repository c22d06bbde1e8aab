// Stand-in for Mobvista's RewardVideoListener (Mobvista SDK).
package com.mobvista.msdk.out;

public interface RewardVideoListener {
    void onVideoLoadSuccess(String unitId);

    void onVideoLoadFail(String errorMessage);

    void onAdShow();

    void onAdClose(boolean isCompleteView);

    void onShowFail(String errorMessage);
}
