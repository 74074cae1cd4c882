package com.evtaren.app.trafficcam.incident;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.evtaren.app.commons.functional.Consumer;

import java.util.Map;

/**
 * A click on an incident marker hands the marker's incident to onClick (the list scrolls to its
 * row) and opens the marker's info window.
 */
public class IncidentMarkerOnClickListener<T> implements GoogleMap.OnMarkerClickListener {

    /**
     * Kept, not copied, so markers added to the map later are found too.
     */
    public final Map<Marker, T> incidentsByMarker;

    public final Consumer<T> onClick;

    public IncidentMarkerOnClickListener(Map<Marker, T> incidentsByMarker, Consumer<T> onClick) {
        this.incidentsByMarker = incidentsByMarker;
        this.onClick = onClick;
    }

    /**
     * A marker with no incident only opens its window. Returns true, so the map does not also
     * run its default click handling.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        T incident = incidentsByMarker.get(marker);
        if (incident != null) {
            onClick.accept(incident);
        }
        showInfoWindow(marker);
        return true;
    }

    public void showInfoWindow(Marker marker) {
        marker.showInfoWindow();
    }
}
