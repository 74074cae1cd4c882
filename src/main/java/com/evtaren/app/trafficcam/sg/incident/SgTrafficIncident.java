/*
 * Holds one traffic incident read from JSON and presents it through the TrafficIncident interface
 * as a single map point with no polyline segments. The deserializer fills the public fields
 * directly. getId builds an identifier from type and coordinates on first use and caches it.
 * Equality and hash depend only on type and position, so two incidents that differ only in message
 * count as equal.
 */
package com.evtaren.app.trafficcam.sg.incident;

import com.google.android.gms.maps.model.LatLng;
import com.evtaren.app.trafficcam.incident.TrafficIncident;

import java.util.Collections;
import java.util.List;

public final class SgTrafficIncident implements TrafficIncident {

    public String type;

    public String message;

    public LatLng latLng;

    public String cachedId;

    @Override
    public String getId() {
        if (cachedId == null && type != null && latLng != null) {
            // Example: type "Accident" at (1.3, 103.8) gives "Accident_1.3_103.8". While type or
            // latLng is null the id stays null, and the next call tries again. Once cached, the id
            // does not change if the fields change later.
            cachedId = type + "_" + latLng.latitude + "_" + latLng.longitude;
        }
        return cachedId;
    }

    @Override
    public LatLng getLatLng() {
        return latLng;
    }

    @Override
    public List<List<LatLng>> getPolylineSegments() {
        return Collections.emptyList();
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public String getInfoWindowText() {
        return "";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SgTrafficIncident that = (SgTrafficIncident) o;

        if (latLng != null ? !latLng.equals(that.latLng) : that.latLng != null) return false;
        return type != null ? type.equals(that.type) : that.type == null;
    }

    @Override
    public int hashCode() {
        int result = latLng != null ? latLng.hashCode() : 0;
        result = 31 * result + (latLng != null ? latLng.hashCode() : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        return result;
    }
}
