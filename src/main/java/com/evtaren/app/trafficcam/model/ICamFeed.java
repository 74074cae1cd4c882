/*
 * Contract for any camera source: returns its full camera list.
 */
package com.evtaren.app.trafficcam.model;

import java.util.ArrayList;

public interface ICamFeed {
    ArrayList<Camera> cameras();
}
