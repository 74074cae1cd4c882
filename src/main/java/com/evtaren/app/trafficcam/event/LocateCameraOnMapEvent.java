package com.evtaren.app.trafficcam.event;

import com.evtaren.app.trafficcam.model.Camera;

/**
 * Asks for the map to move to this camera and preview it. The index routes it to
 * BaseTrafficCamActivity.onLocateOnMap.
 */
public class LocateCameraOnMapEvent {
    public final Camera camera;

    public LocateCameraOnMapEvent(Camera camera) {
        this.camera = camera;
    }
}
