package com.evtaren.app.trafficcam.util;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.evtaren.app.trafficcam.BaseTrafficCamActivity;
import com.evtaren.app.trafficcam.model.Camera;

/**
 * Supplies info-window contents for camera markers: the location of the marker's camera, found
 * through the activity's getCamera(marker). One view is built once and rebound for every marker.
 */
public class CameraInfoWindowAdapter<A extends BaseTrafficCamActivity<?>> implements GoogleMap.InfoWindowAdapter {

    public final A activity;

    public final TextView infoView;

    public CameraInfoWindowAdapter(A activity) {
        this.activity = activity;
        this.infoView = new TextView(activity);
        // The map draws the contents on its own white window frame, so the text is dark whatever
        // the activity's theme.
        infoView.setTextColor(Color.BLACK);
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Returning null keeps the map's default window frame, so the map then asks
        // getInfoContents for the body.
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        Camera camera = activity.getCamera(marker);
        // A marker with no known camera shows the marker's own title.
        infoView.setText(camera == null ? marker.getTitle() : camera.location);
        return infoView;
    }
}
