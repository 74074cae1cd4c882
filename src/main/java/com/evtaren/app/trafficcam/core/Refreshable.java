package com.evtaren.app.trafficcam.core;

/**
 * A screen or view that can reload what it shows. The main activity refreshes the current
 * fragment on resume and shows its refresh menu item only for fragments that implement this.
 */
public interface Refreshable {
    void refresh();
}
