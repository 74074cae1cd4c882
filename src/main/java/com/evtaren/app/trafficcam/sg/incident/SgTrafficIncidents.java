/*
 * Wraps the incidents parsed from one response; the list starts empty.
 */
package com.evtaren.app.trafficcam.sg.incident;

import java.util.ArrayList;

public final class SgTrafficIncidents {

    public ArrayList<SgTrafficIncident> incidents;

    public SgTrafficIncidents() {
        incidents = new ArrayList<>();
    }
}
