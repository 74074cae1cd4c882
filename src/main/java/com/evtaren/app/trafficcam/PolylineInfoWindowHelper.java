/*
 * Shows an incident's info window when its polyline is tapped, because map polylines have no info
 * window of their own. A temporary transparent marker is placed at the line's middle point,
 * registered in the shared marker-to-incident map, and its window is opened. Only one temporary
 * marker exists at a time. It is removed when another polyline is tapped or when its window
 * closes.
 */
package com.evtaren.app.trafficcam;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.evtaren.app.trafficcam.incident.TrafficIncident;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PolylineInfoWindowHelper {
    /**
     * Incidents keyed by their polyline
     */
    private final Map<Polyline, TrafficIncident> polylineIncidents;
    
    /**
     * Incidents keyed by marker
     */
    private Map<Marker, TrafficIncident> markerIncidents;
    /**
     * Holds at most one marker. It is created by onPolylineClicked and cleared by
     * onInfoWindowClose or by the next polyline click.
     */
    private Marker tempMarker;

    public PolylineInfoWindowHelper(Map<Marker, TrafficIncident> markerIncidents) {
        this.polylineIncidents = new HashMap<Polyline, TrafficIncident>();
        this.markerIncidents = markerIncidents;
    }
    public void addPolylineInfo(Polyline polyline, TrafficIncident incident) {
        this.polylineIncidents.put(polyline, incident);
    }
    
    public void onPolylineClicked(GoogleMap map, Polyline polyline) {
        if (this.polylineIncidents.containsKey(polyline)) {
            TrafficIncident incident = this.polylineIncidents.get(polyline);
            if (incident != null) {
                LatLng midPoint = getMidPoint(polyline.getPoints());
                // The previous temporary marker is removed from the map and from the incident map
                // before a new one is added, so stale markers never pile up.
                if (this.tempMarker != null) {
                    this.tempMarker.remove();
                    this.markerIncidents.remove(this.tempMarker);
                    this.tempMarker = null;
                }
                this.tempMarker = map.addMarker(new MarkerOptions()
                        .position(midPoint)
                        .anchor(0.5f, 0.5f)
                        .icon(TransparentMarkerHelper.getTransparentMarker()));
                // A marker is registered and its window opened only if addMarker returned one.
                if (this.tempMarker != null) {
                    this.markerIncidents.put(this.tempMarker, incident);
                    tempMarker.showInfoWindow();
                }
            }
        }
    }
    public boolean isTempMarker(Marker marker) {
        // Compares by reference; this is false for any marker when no temporary marker exists.
        return this.tempMarker == marker;
    }
    public void onInfoWindowClose(Marker marker) {
        if (marker.equals(this.tempMarker)) {
            this.tempMarker.remove();
            this.markerIncidents.remove(this.tempMarker);
            this.tempMarker = null;
        }
    }
    /**
     * Get the middle point of a polyline
     */
    public static LatLng getMidPoint(List<LatLng> points) {
        // An empty list gives null and a single point gives that point. Otherwise the vertex at
        // index size/2 is used: 5 points give index 2, the exact middle, and 4 points give index
        // 2, the later of the two middle points. The index is chosen by count, not by distance
        // along the line.
        if (points.size() < 2) {
            return points.isEmpty() ? null : points.get(0);
        }
        return points.get(points.size()/2);
    }
}
