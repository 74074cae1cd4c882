/*
 * The three ways a set of cameras can be shown, with parsing of a stored name.
 */
package com.evtaren.app.trafficcam.camview;

public enum CamViewMode {
    SINGLE,
    LIST,
    GRID;

    public static CamViewMode[] allModes() {
        return new CamViewMode[] { SINGLE, LIST, GRID };
    }

    /**
     * Null or unknown names, such as lowercase "grid", give GRID instead of an exception.
     */
    public static CamViewMode of(String name) {
        if (name == null) {
            return GRID;
        }

        try {
            return CamViewMode.valueOf(name);
        }
        catch (IllegalArgumentException ex) {
            return GRID; // default
        }
    }
}
