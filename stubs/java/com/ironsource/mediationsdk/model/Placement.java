// Stand-in for IronSource's Placement (ironSource mediation SDK).
package com.ironsource.mediationsdk.model;

public class Placement {
    public String mPlacementName;

    public Placement(String placementName) {
        mPlacementName = placementName;
    }
}
