// Stand-in for Tapjoy's TapjoyLog (Tapjoy SDK).
package com.tapjoy;

public class TapjoyLog {
    public static void setDebugEnabled(boolean enabled) {
    }
}
