package com.evtaren.app.trafficcam.event;

/**
 * An expressway area was tapped: a plain tap shows its first camera, a long press (longClick)
 * opens all its cameras. The index routes it to ViewCameraFragment.onShowExpressway.
 */
public class ShowExpresswayEvent {
    public final String expressway;
    public final boolean longClick;

    public ShowExpresswayEvent(String expressway, boolean longClick) {
        this.expressway = expressway;
        this.longClick = longClick;
    }
}
