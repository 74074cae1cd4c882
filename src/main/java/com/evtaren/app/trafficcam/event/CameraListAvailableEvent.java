package com.evtaren.app.trafficcam.event;

import com.evtaren.app.trafficcam.model.Camera;

import java.util.ArrayList;

/**
 * A camera list is available. The index routes it to CameraListViewModel.onEvent, which must get
 * it on the main thread.
 */
public class CameraListAvailableEvent {
    public final ArrayList<Camera> cameras;

    public CameraListAvailableEvent(ArrayList<Camera> cameras) {
        this.cameras = cameras;
    }
}
