/*
 * Turns a JSON object whose "value" array holds incident records into an SgTrafficIncidents, with
 * one SgTrafficIncident per element, in array order.
 */
package com.evtaren.app.trafficcam.sg.incident;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class SgTrafficIncidentsDeserializer implements JsonDeserializer<SgTrafficIncidents> {

    @Override
    public SgTrafficIncidents deserialize(
        JsonElement json, Type typeOfT, JsonDeserializationContext context
    ) {
        JsonObject rootObj = (JsonObject) json;
        JsonArray incidentsArr = rootObj.get("value").getAsJsonArray();
        SgTrafficIncidents trafficIncidents = new SgTrafficIncidents();
        ArrayList<SgTrafficIncident> incidents = new ArrayList<>();
        // The list is attached before it is filled, replacing the empty one the constructor made.
        trafficIncidents.incidents = incidents;
        // traverse each 'traffic incident' and deserialize
        for (int i = 0; i < incidentsArr.size(); i++) {
            JsonObject jsonObj = incidentsArr.get(i).getAsJsonObject();
            SgTrafficIncident obj = new SgTrafficIncident();
            // Each element must have Type, Message, Latitude and Longitude. For a missing key, get
            // returns null and the chained call throws, which aborts the whole parse rather than
            // skipping that element.
            obj.type = jsonObj.get("Type").getAsString();
            obj.message = jsonObj.get("Message").getAsString();
            double lat = jsonObj.get("Latitude").getAsDouble();
            double lng = jsonObj.get("Longitude").getAsDouble();
            // Coordinates are read as doubles, so a non-numeric value also aborts the parse.
            obj.latLng = new LatLng(lat, lng);
            incidents.add(obj);
        }
        return trafficIncidents;
    }
}
