// Stand-in for Vungle's AdConfig (Vungle SDK).
package com.vungle.publisher;

public class AdConfig {
    private boolean mImmersiveMode = false;

    public void setImmersiveMode(boolean immersiveMode) {
        mImmersiveMode = immersiveMode;
    }
}
