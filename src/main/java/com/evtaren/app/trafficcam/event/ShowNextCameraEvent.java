package com.evtaren.app.trafficcam.event;

/**
 * Asks the viewer to step to the camera after the one with this id ("" when none is shown). The
 * index routes it to ViewCameraFragment.onShowNextCam.
 */
public class ShowNextCameraEvent {
    public final String cameraId;

    public ShowNextCameraEvent(String cameraId) {
        this.cameraId = cameraId;
    }
}
