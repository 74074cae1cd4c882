/*
 * Named list of incidents that the expandable adapters show as one parent row, with the incidents
 * as its children. The count and index lookups treat a null list as empty.
 */
package com.evtaren.app.trafficcam.incident;

import java.util.ArrayList;

public class TrafficIncidentGroup {
    public String name;
    public ArrayList<? extends TrafficIncident> incidents;

    public TrafficIncidentGroup(String name, ArrayList<? extends TrafficIncident> incidents) {
        this.name = name;
        this.incidents = incidents;
    }


    public TrafficIncident getIncident(int index) {
        return incidents.get(index);
    }

    public int getIncidentCount() {
        return incidents == null ? 0 : incidents.size();
    }

    public int indexOfIncident(TrafficIncident incident) {
        return incidents == null ? -1 : incidents.indexOf(incident);
    }

    /**
     * Compares with getId().equals, so each incident visited needs a non-null id. The first
     * matching index wins, and -1 means no match.
     */
    public int getIndexForIncident(String incidentId) {
        if (incidents != null) {
            for (int i = 0; i < incidents.size(); i++) {
                TrafficIncident incident = incidents.get(i);
                if (incident.getId().equals(incidentId)) {
                    return i;
                }
            }
        }
        return -1;
    }

}
