/*
 * Checks Fence's enter and exit decisions for a circle fence and for a fence whose geometry is a
 * polygon. Each fix is placed a given number of metres north and east of a fixed centre.
 */
package com.rennetec.library;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.location.Location;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FenceTest {
    private static final double LAT = 48.0;
    private static final double LNG = 11.0;
    private static final double METERS_PER_DEGREE = 111195.0;
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Turns metre offsets into degrees: 111195 m per degree of latitude, and that times cos 48°,
     * about 74400 m, per degree of longitude. For example, 65 m north is 65 / 111195 ≈ 0.000585°
     * of latitude.
     */
    private static Location at(double metersNorth, double metersEast) {
        Location location = new Location("fused");
        location.setLatitude(LAT + metersNorth / METERS_PER_DEGREE);
        location.setLongitude(LNG + metersEast / (METERS_PER_DEGREE * Math.cos(Math.toRadians(LAT))));
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    public void circleHasAHysteresisBandAndDebouncesExits() {
        // radius 50 with the default factor 0.1: inside below 45 m, outside from 55 m plus the accuracy
        Fence fence = new Fence(1, "circle", LAT, LNG, 50, 60, Fence.ENTERED, false, false);
        // 40 m is inside, 52 m lies in the band, and 58 m is short of 55 plus the 5 m accuracy, so
        // only the 65 m fix exits.
        assertFalse(fence.checkExit(app, at(40, 0)));
        assertFalse(fence.checkExit(app, at(52, 0)));
        assertFalse(fence.checkExit(app, at(58, 0)));
        assertTrue(fence.checkExit(app, at(65, 0)));

        // With two fixes per batch, the first fix outside is not yet an exit. The setting is
        // shared, so the finally block puts it back to 1.
        SdkConfig.getInstance().setFixesPerBatch(2L);
        try {
            Fence debounced = new Fence(2, "circle", LAT, LNG, 50, 60, Fence.ENTERED, false, false);
            assertFalse(debounced.checkExit(app, at(65, 0)));
            assertTrue(debounced.checkExit(app, at(65, 0)));
        } finally {
            SdkConfig.getInstance().setFixesPerBatch(1L);
        }

        // Entering keeps the band too: 52 m does not enter, but 40 m does.
        fence.enterRange();
        assertFalse(fence.checkEnter(app, at(52, 0)));
        assertTrue(fence.checkEnter(app, at(40, 0)));
    }

    @Test
    public void polygonDecidesInsideAndExitStrategyOneLeavesBeyondTheRadius() {
        // a strip 22 m wide from just west of the centre to about 220 m east of it
        double dLat = 0.0001;
        // 0.0001° of latitude is about 11.1 m each way, and 0.003° of longitude at 48° is 0.003 ×
        // 74400 ≈ 223 m.
        double east = 0.003;
        // The WKT lists longitude before latitude in each point.
        String strip = String.format(java.util.Locale.US, "POLYGON((%f %f, %f %f, %f %f, %f %f))",
                LNG - dLat, LAT - dLat, LNG + east, LAT - dLat, LNG + east, LAT + dLat, LNG - dLat, LAT + dLat);
        Fence ranging = new Fence(3, "strip", LAT, LNG, 50, 60, Fence.RANGE_IN, false, false);
        ranging.setGeometry(app, strip);
        // The polygon decides, not the radius: 150 m east is inside the strip and enters, while 30
        // m north is inside the 50 m radius but outside the strip and does not.
        assertTrue(ranging.checkEnter(app, at(0, 150)));
        assertFalse(ranging.checkEnter(app, at(30, 0)));

        Fence entered = new Fence(4, "strip", LAT, LNG, 50, 60, Fence.ENTERED, false, false);
        entered.setGeometry(app, strip);
        entered.setExitStrategy(1);
        // With exit strategy 1, 20 m east stays in. 30 m north, outside the strip, exits, and so
        // does 150 m east, which is inside the strip but beyond the radius.
        assertFalse(entered.checkExit(app, at(0, 20)));
        assertTrue(entered.checkExit(app, at(30, 0)));
        assertTrue(entered.checkExit(app, at(0, 150)));
    }
}
