package com.evtaren.app.trafficcam.event;

/**
 * Asks for the More apps screen. The index routes it to
 * BaseTrafficCamActivity.showMoreAppsFragment.
 */
public class ShowMoreAppsEvent {
}
