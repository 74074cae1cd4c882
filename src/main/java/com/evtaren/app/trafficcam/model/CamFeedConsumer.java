/*
 * Callback handed a camera feed of type CF once its camera list is ready.
 */
package com.evtaren.app.trafficcam.model;

public interface CamFeedConsumer<CF extends ICamFeed> {
    void onCamListAvailable(CF camFeed);
}
