/*
 * Fragment base that owns a MapView. onCreateView inflates getViewInt, destroys any previous map
 * view and helper, creates a fresh helper, then forwards onCreate before requesting the map.
 * Start, resume, pause, stop, low memory, save and destroy are forwarded through GoogleMapUtil.
 * googleMap is set by onMapReady, cleared on pause and fetched again on resume.
 */
package com.evtaren.app.map;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;

/**
 * Fragment hosting a MapView whose lifecycle is forwarded through GoogleMapUtil, which catches and
 * logs errors. The host activity must be an A.
 */
public abstract class AbstractMapFragment<A extends Activity,M extends MapHelper> extends Fragment implements OnMapReadyCallback {
    protected static final String SUPPORT_MAP_BUNDLE_KEY = "MapOptions";
    public MapView mapView;

    public AbstractMapFragment() {
    }

    @Override
    public void onAttach(Context context) {
        // The cast to A is erased to Activity at runtime, so only a context that is not an
        // Activity fails here.
        activity = (A) context;
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getViewInt(), container, false);

        // A new helper is created each time the view is created; the previous view's map view
        // and helper are destroyed first.
        GoogleMapUtil.destroy(null, mapHelper, mapView);
        mapHelper = createMapHelper();

        mapView = view.findViewById(getMapViewResId());
        // Gets the fragment's saved state and runs before getMapAsync, since a MapView needs
        // onCreate before use.
        GoogleMapUtil.onCreate(mapView, savedInstanceState);
        mapView.getMapAsync(this);

        return view;
    }

    public abstract M createMapHelper();

    // attributes
    protected A activity;
    protected GoogleMap googleMap;
    protected double myLatitude;
    protected double myLongitude;
    protected M mapHelper;

    @IdRes
    public abstract int getMapViewResId();

    @LayoutRes
    public abstract int getViewInt();

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mapView != null) {
            GoogleMapUtil.onDestroy(mapView);
        }
    }

    public abstract void doOnMapReady(GoogleMap googleMap);

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        if (mapView != null) {
            GoogleMapUtil.onLowMemory(mapView);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Only this callback runs doOnMapReady; the map fetched again in onResume replaces the
        // field without calling it.
        this.googleMap = googleMap;
        doOnMapReady(googleMap);
    }

    @Override
    public void onPause() {
        super.onPause();

        // The map is dropped on pause, and onResume asks the map view for it again.
        if (googleMap != null) {
            googleMap = null;
        }

        if (mapView != null) {
            GoogleMapUtil.onPause(mapView);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mapView != null) {
            GoogleMapUtil.onResume(mapView);
            // Restores the reference dropped in onPause once the resumed view delivers its map.
            mapView.getMapAsync(map -> googleMap = map);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // mapView may be null here; GoogleMapUtil then leaves outState untouched.
        GoogleMapUtil.onSaveInstanceState(mapView, outState);
    }

    @Override
    public void onStart() {
        super.onStart();

        if (mapView != null) {
            GoogleMapUtil.onStart(mapView);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (mapView != null) {
            GoogleMapUtil.onStop(mapView);
        }
    }

    public void setLastMapLocation(double latitude, double longitude) {
        this.myLatitude = latitude;
        this.myLongitude = longitude;
    }
}
