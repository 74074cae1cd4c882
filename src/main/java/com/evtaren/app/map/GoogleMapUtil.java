/*
 * Used by the map activity and the map fragment to forward lifecycle calls and tear down map state
 * without checks of their own. destroy clears a map, detaches and destroys a view, then destroys
 * the helper.
 */
package com.evtaren.app.map;

import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;

/**
 * Null-safe MapView lifecycle forwarding. Each call catches Throwable and logs it.
 */
public class GoogleMapUtil {
    /**
     * Any argument may be null and is then skipped. The map is cleared first, then the view is
     * removed and destroyed, and the helper is destroyed last.
     */
    public static void destroy(GoogleMap map, MapHelper mapHelper, MapView mapView) {
        if (map != null) {
            map.clear();
        }
        destroy(mapView);

        if (mapHelper != null) {
            mapHelper.onDestroy();
        }
    }

    /**
     * Removal from the parent and onDestroy are tried separately, so a failure in the first still
     * lets the second run.
     */
    public static void destroy(MapView mapView) {
        if (mapView != null) {
            try {
                ViewGroup parent = (ViewGroup) mapView.getParent();
                if (parent != null) {
                    parent.removeView(mapView);
                }
            } catch (Throwable t) {
                logError(t);
            }
            try {
                mapView.onDestroy();
            } catch (Throwable t) {
                logError(t);
            }
        }
    }

    /**
     * Each forwarder below does nothing for a null view and logs, rather than rethrows, anything
     * the view throws.
     */
    public static void onCreate(MapView mapView, Bundle savedInstanceState) {
        if (mapView != null) {
            try {
                mapView.onCreate(savedInstanceState);
            } catch (Throwable t) {
                logError(t);
            }
        }
    }

    public static void onDestroy(MapView mapView) {
        if (mapView != null) {
            try {
                mapView.onDestroy();
            } catch (Throwable t) {
                logError(t);
            }
        }
    }

    public static void onLowMemory(MapView mapView) {
        if (mapView != null) {
            try {
                mapView.onLowMemory();
            } catch (Throwable t) {
                logError(t);
            }
        }
    }

    public static void onPause(MapView mapView) {
        if (mapView != null) {
            try {
                mapView.onPause();
            } catch (Throwable t) {
                logError(t);
            }
        }
    }

    public static void onResume(MapView mapView) {
        if (mapView != null) {
            try {
                mapView.onResume();
            } catch (Throwable t) {
                logError(t);
            }
        }
    }

    public static void onSaveInstanceState(MapView mapView, Bundle savedInstanceState) {
        if (mapView != null) {
            try {
                mapView.onSaveInstanceState(savedInstanceState);
            } catch (Throwable t) {
                logError(t);
            }
        }
    }

    public static void onStart(MapView mapView) {
        if (mapView != null) {
            try {
                mapView.onStart();
            } catch (Throwable t) {
                logError(t);
            }
        }
    }

    public static void onStop(MapView mapView) {
        if (mapView != null) {
            try {
                mapView.onStop();
            } catch (Throwable t) {
                logError(t);
            }
        }
    }

    /**
     * All failures share one tag, the simple class name, with the throwable attached.
     */
    public static void logError(Throwable t) {
        Log.e(GoogleMapUtil.class.getSimpleName(), "map view call failed", t);
    }
}
