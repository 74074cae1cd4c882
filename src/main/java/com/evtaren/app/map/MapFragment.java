/*
 * Wraps the SDK support map fragment so that only a MapActivity can host it and map-ready events
 * are passed on to that activity. newInstance stores the given GoogleMapOptions in the fragment
 * arguments under the key "MapOptions". onAttach checks the host and keeps a reference to it, and
 * onMapReady casts that reference and forwards the map. The remaining overrides only call the
 * superclass.
 */
package com.evtaren.app.map;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;

public class MapFragment extends SupportMapFragment implements OnMapReadyCallback {

    /**
     * Set in onAttach before the superclass attaches, and cast to MapActivity in onMapReady, so
     * onMapReady relies on an earlier attach.
     */
    public Activity mActivity;

    public static MapFragment newInstance(GoogleMapOptions googleMapOptions) {
        Bundle args = new Bundle();
        args.putParcelable("MapOptions", googleMapOptions);
        MapFragment fragment = new MapFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        // Throws for any host that is not a MapActivity, so a host accepted here satisfies the
        // cast in onMapReady.
        if (!(activity instanceof MapActivity))
            throw new RuntimeException("activity must implement MapActivity");
        mActivity = activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        ((MapActivity) mActivity).onMapReady(googleMap);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }
}
