/*
 * Forwards each lifecycle call to a Google Maps MapView, which needs its host to pass these calls
 * on. Each method skips a null view and catches any Throwable, including Errors as well as
 * exceptions. Whatever is caught goes to logError, which discards it, so a failure never reaches
 * the caller. Callers stay responsible for calling these in the order of the host's own lifecycle.
 */
package com.evtaren.app.trafficcam.util;

import android.os.Bundle;

import com.google.android.gms.maps.MapView;

public class GoogleMapHelper {

    /**
     * savedInstanceState is passed through unchanged and may be null on first creation.
     */
    public static void onCreate(MapView mapView, Bundle savedInstanceState) {
         if (mapView != null) {
            try {
                mapView.onCreate(savedInstanceState);
            } catch (Throwable throwable) {
                logError(throwable);
            }
        }
    }
    public static void onStart(MapView mapView) {
        if (mapView != null) {
            try {
                mapView.onStart();
            } catch (Throwable throwable) {
                logError(throwable);
            }
        }
    }
    public static void onResume(MapView mapView) {
        if (mapView != null) {
            try {
                mapView.onResume();
            } catch (Throwable throwable) {
                logError(throwable);
            }
        }
    }
    public static void onPause(MapView mapView) {
        if (mapView != null) {
            try {
                mapView.onPause();
            } catch (Throwable throwable) {
                logError(throwable);
            }
        }
    }
    public static void onStop(MapView mapView) {
        if (mapView != null) {
            try {
                mapView.onStop();
            } catch (Throwable throwable) {
                logError(throwable);
            }
        }
    }
    /**
     * After this call the map view is not expected to receive further lifecycle calls.
     */
    public static void onDestroy(MapView mapView) {
        if (mapView != null) {
            try {
                mapView.onDestroy();
            } catch (Throwable throwable) {
                logError(throwable);
            }
        }
    }
    /**
     * Lets the map release memory when the system reports low memory.
     */
    public static void onLowMemory(MapView mapView) {
        if (mapView != null) {
            try {
                mapView.onLowMemory();
            } catch (Throwable throwable) {
                logError(throwable);
            }
        }
    }
    /**
     * Writes the map's state into outState so a later onCreate can receive it back.
     */
    public static void onSaveInstanceState(MapView mapView, Bundle outState) {
        if (mapView != null) {
            try {
                mapView.onSaveInstanceState(outState);
            } catch (Throwable throwable) {
                logError(throwable);
            }
        }
    }

    // Errors from the map view are ignored.
    public static void logError(Throwable throwable) {
    }
}
