/*
 * Supplies Google Maps info window contents for incident markers, showing the incident's type and
 * info text. Each marker is looked up in a map supplied by the caller. A single view is inflated
 * at construction and reused for every marker, so getInfoContents rebinds it on each call and
 * records that marker as currentMarker.
 */
package com.evtaren.app.trafficcam.incident;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.evtaren.app.commons.AppHelper;
import com.evtaren.app.trafficcam.R;
import com.evtaren.app.trafficcam.util.TrafficCamUtil;

import java.util.Map;

public class IncidentInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

    public final Context context;

    public final View infoView;

    public TextView typeView;

    public TextView messageView;

    public Marker currentMarker;

    public final Map<Marker, TrafficIncident> incidentsByMarker;

    public IncidentInfoWindowAdapter(Context context, Map<Marker, TrafficIncident> markers) {
        this.context = context;
        this.incidentsByMarker = markers;
        this.infoView = LayoutInflater.from(context).inflate(R.layout.incident_info_window, null);
    }

    /**
     * Returning null makes the map draw its default window frame and then call getInfoContents for
     * the inside.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        this.currentMarker = marker;
        bindInfoWindow(marker, infoView);
        return infoView;
    }

    public final void bindInfoWindow(Marker marker, View infoView) {
        // These lookups run on every bind, and the fields hold whatever was found most recently in
        // the shared view.
        typeView = AppHelper.findById(infoView, R.id.type);
        messageView = AppHelper.findById(infoView, R.id.message);

        TrafficIncident trafficIncident = incidentsByMarker.get(marker);
        // A marker with no mapped incident shows no type and the marker's own title as the
        // message.
        if (trafficIncident == null) {
            TrafficCamUtil.debugLog("incident not found for marker");
            typeView.setText(null);
            messageView.setText(marker.getTitle());
        } else {
            typeView.setText(trafficIncident.getType());
            messageView.setText(trafficIncident.getInfoWindowText());
        }
    }
}
