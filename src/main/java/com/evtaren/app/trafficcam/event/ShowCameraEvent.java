package com.evtaren.app.trafficcam.event;

import com.evtaren.app.trafficcam.model.Camera;

/**
 * Asks for this camera to be shown in the camera viewer. The index routes it to
 * BaseTrafficCamActivity.onShowCamera and ViewCameraFragment.onShowCamera.
 */
public class ShowCameraEvent {
    public final Camera camera;

    public ShowCameraEvent(Camera camera) {
        this.camera = camera;
    }
}
