/*
 * Reads a JSON object whose "value" array lists cameras into an SgCamInfoList keyed by camera id,
 * taking CameraID, Latitude, Longitude and ImageLink from each element.
 */
package com.evtaren.app.trafficcam.sg.provider;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.Iterator;

public class SgCamListDeserializer implements JsonDeserializer<SgCamInfoList> {
    @Override
    public SgCamInfoList deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        JsonObject root = (JsonObject) json;
        JsonArray value = root.get("value").getAsJsonArray();
        SgCamInfoList camList = new SgCamInfoList();
        Iterator<JsonElement> iterator = value.iterator();

        // When CameraIDs repeat, only the last one seen is kept, because add overwrites by id.
        while (iterator.hasNext()) {
            JsonElement elem = iterator.next();
            JsonObject obj = elem.getAsJsonObject();
            // For a missing key, get returns null and the chained call throws, which fails the
            // whole list.
            String camId = obj.get("CameraID").getAsString();
            // Coordinates are read with getAsString, so a numeric JSON value is kept as text and
            // not converted.
            String latitude = obj.get("Latitude").getAsString();
            String longitude = obj.get("Longitude").getAsString();
            String url = obj.get("ImageLink").getAsString();
            SgCamInfo camInfo = new SgCamInfo(camId, latitude, longitude, url);
            camList.add(camInfo);
        }

        return camList;
    }
}
