/*
 * Incident data read by the adapters and the info window, plus its map position and polyline
 * segments.
 */
package com.evtaren.app.trafficcam.incident;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public interface TrafficIncident {

    LatLng getLatLng();

    String getId();

    String getType();

    String getMessage();

    String getInfoWindowText();

    List<List<LatLng>> getPolylineSegments();
}
