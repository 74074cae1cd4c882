/*
 * Static helpers that convert a Location to a LatLng and measure distances in metres with
 * Location.distanceBetween.
 */
package com.evtaren.app.map;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

public class LocationUtil {
    /**
     * @param l1 is the first location
     * @param l2 is the second location
     * @return distance in meters
     */
    public static float distanceBetween(Location l1, Location l2) {
        // A null location throws NullPointerException here.
        double lat1 = l1.getLatitude(), lng1 = l1.getLongitude();
        double lat2 = l2.getLatitude(), lng2 = l2.getLongitude();
        return distanceInMetres(lat1, lng1, lat2, lng2);
    }

    public static float distanceInMetres(double lat1, double lng1, double lat2, double lng2) {
        float[] results = new float[1];
        // Writes the distance into results[0]; bearings go only into longer arrays, so one element
        // is enough.
        Location.distanceBetween(lat1, lng1, lat2, lng2, results);
        return results[0];
    }

    public static LatLng toLatLng(Location location) {
        return new LatLng(location.getLatitude(), location.getLongitude());
    }

    public LocationUtil() {
    }
}
