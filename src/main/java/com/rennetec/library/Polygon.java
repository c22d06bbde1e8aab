package com.rennetec.library;

import android.content.Context;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The outline of a fence, from its geometry string: the coordinates as longitude-latitude pairs
 * in order, in any notation that lists them so ("POLYGON((lng lat, lng lat, ...))", or
 * "[[lng,lat],[lng,lat],...]"). At least three points are needed.
 */
public class Polygon {
    private static final Pattern NUMBER = Pattern.compile("-?\\d+(\\.\\d+)?([eE][-+]?\\d+)?");
    private final double[] lng;
    private final double[] lat;

    public Polygon(Context context, String geometry) {
        ArrayList<Double> values = new ArrayList<Double>();
        Matcher matcher = NUMBER.matcher(geometry);
        while (matcher.find()) {
            values.add(Double.valueOf(matcher.group()));
        }
        if (values.size() % 2 != 0 || values.size() < 6) {
            throw new IllegalArgumentException("Geometry needs at least three longitude-latitude pairs: " + geometry);
        }
        int n = values.size() / 2;
        lng = new double[n];
        lat = new double[n];
        for (int i = 0; i < n; i++) {
            lng[i] = values.get(2 * i);
            lat[i] = values.get(2 * i + 1);
        }
    }

    /**
     * Whether the point lies inside the outline (even-odd rule: a ray from the point crosses the
     * edges an odd number of times).
     */
    public boolean contains(Context context, double longitude, double latitude) {
        boolean inside = false;
        for (int i = 0, j = lng.length - 1; i < lng.length; j = i++) {
            if ((lat[i] > latitude) != (lat[j] > latitude)
                    && longitude < (lng[j] - lng[i]) * (latitude - lat[i]) / (lat[j] - lat[i]) + lng[i]) {
                inside = !inside;
            }
        }
        return inside;
    }
}
