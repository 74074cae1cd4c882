/*
 * Event that carries one camera to CameraListFragment's onRequestScrollToCamera subscriber through
 * EventBus.
 */
package com.evtaren.app.trafficcam.event;

import com.evtaren.app.trafficcam.model.Camera;

public class RequestScrollToCameraEvent {
    public final Camera camera;

    public RequestScrollToCameraEvent(Camera camera) {
        this.camera = camera;
    }
}
