package com.evtaren.app.trafficcam.event;

/**
 * Asks the viewer to step to the camera before the one with this id ("" when none is shown). The
 * index routes it to ViewCameraFragment.onShowPreviousCam.
 */
public class ShowPreviousCameraEvent {
    public final String cameraId;

    public ShowPreviousCameraEvent(String cameraId) {
        this.cameraId = cameraId;
    }
}
