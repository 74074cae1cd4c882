/*
 * JSON and logging helpers. parseJson builds a Gson from a per-thread builder that already holds
 * the custom deserializers for the incident and camera-list types; devLog writes tagged info
 * messages.
 */
package com.evtaren.app.trafficcam.sg;

import android.util.Log;

import com.google.gson.GsonBuilder;
import com.evtaren.app.trafficcam.sg.incident.SgTrafficIncidents;
import com.evtaren.app.trafficcam.sg.incident.SgTrafficIncidentsDeserializer;
import com.evtaren.app.trafficcam.sg.provider.SgCamInfoList;
import com.evtaren.app.trafficcam.sg.provider.SgCamListDeserializer;

public class SgCamUtil {
    /**
     * ThreadLocal gives each thread its own builder, so create() never runs on a builder shared
     * between threads. A new Gson is still created on every parse.
     */
    public static final ThreadLocal<GsonBuilder> BUILDER = new ThreadLocal<GsonBuilder>() {
        @Override
        public GsonBuilder initialValue() {
            GsonBuilder builder = new GsonBuilder();
            builder.registerTypeAdapter(SgTrafficIncidents.class, new SgTrafficIncidentsDeserializer());
            builder.registerTypeAdapter(SgCamInfoList.class, new SgCamListDeserializer());
            return builder;
        }
    };

    public static void devLog(String message) {
        String msg = "123456: " + message;
        Log.i("devLog", msg);
    }

    public static <T> T parseJson(String json, Class<T> clazz) {
        return BUILDER.get().create().fromJson(json, clazz);
    }
}
