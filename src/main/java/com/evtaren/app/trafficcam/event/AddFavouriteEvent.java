package com.evtaren.app.trafficcam.event;

import com.evtaren.app.trafficcam.model.Camera;

/**
 * Asks for the add-favourite screen for this camera. The index routes it to
 * BaseTrafficCamActivity.onAddFavEvent.
 */
public class AddFavouriteEvent {
    public final Camera camera;

    public AddFavouriteEvent(Camera camera) {
        this.camera = camera;
    }
}
