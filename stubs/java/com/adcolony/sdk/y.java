// Stand-in for AdColony's internal loggers (obfuscated `y`, AdColony SDK): d debug, e error.
package com.adcolony.sdk;

import android.util.Log;

public class y {
    public static final y d = new y(Log.DEBUG);
    public static final y e = new y(Log.ERROR);

    private final int mPriority;

    private y(int priority) {
        mPriority = priority;
    }

    public void b(String message) {
        Log.println(mPriority, "AdColony", message);
    }
}
