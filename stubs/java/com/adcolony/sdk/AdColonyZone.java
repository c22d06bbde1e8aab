// Stand-in for AdColony's AdColonyZone (AdColony SDK): r plays left to skip, t rewarded zone.
package com.adcolony.sdk;

public class AdColonyZone {
    public int r = 0;
    public boolean t = true;

    public int getPlayFrequency() {
        return 1;
    }
}
