/*
 * Holds a list of cameras and answers lookups over it: a sorted list of available cameras, and
 * by-ID access through a map that getCamera builds from the list on first use.
 */
package com.evtaren.app.trafficcam.model;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class CamFeed implements ICamFeed {

    public Map<String, Camera> cameraMap;// map for quick look up by camera ID.
    public ArrayList<Camera> cameras;

     public CamFeed() {
     }

    /**
     * Rebuilds the ID map from cameras. With a null list the map is left unchanged, and when two
     * cameras share an ID the later one wins.
     */
    public final void buildCameraMap() {
        if (cameras != null) {
            cameraMap = new HashMap<>();
            for (Camera camera : cameras) {
                cameraMap.put(camera.id, camera);
            }
        }
    }

    public ArrayList<Camera> availableCameras() {// Exclude unavailable cameras.
        if (cameras == null) return new ArrayList<>();

        ArrayList<Camera> availableCameraList = new ArrayList<>();
        for (Camera camera : cameras) {
            if (camera.available) {
                availableCameraList.add(camera);
            }
        }
        // Sorted by Camera.compareTo, that is by location ignoring case.
        Collections.sort(availableCameraList);
        return availableCameraList;
    }

    @Override
    public ArrayList<Camera> cameras() {
        return cameras;
    }

    public Camera getCamera(String id) {
        // The map is built only once, so later changes to cameras are not seen until
        // buildCameraMap is called again.
        if (cameraMap == null) buildCameraMap();
        return cameraMap == null ? null : cameraMap.get(id);
    }

    @NonNull
    @Override
    public String toString() {
        return "\nCameraFeed [, cameras: " + (cameras) + "]";
    }

    public String toUrl(Camera camera) { return "";}// Subclass should override.
}
