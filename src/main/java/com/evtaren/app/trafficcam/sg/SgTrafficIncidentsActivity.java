/*
 * Incident list screen that fetches incidents from a web provider on each refresh, groups them,
 * and hands a new adapter plus the raw list to the base activity. Two incident types get their own
 * map markers; all other types fall back to the base class's choice.
 */
package com.evtaren.app.trafficcam.sg;

import com.evtaren.app.rx.function.Consumer;
import com.evtaren.app.trafficcam.BaseTrafficIncidentsActivity;
import com.evtaren.app.trafficcam.incident.TrafficIncident;
import com.evtaren.app.trafficcam.incident.TrafficIncidentsAdapter;
import com.evtaren.app.trafficcam.sg.incident.SgTrafficIncidents;
import com.evtaren.app.trafficcam.sg.provider.SgCamIncidentWebProvider;

public class SgTrafficIncidentsActivity extends BaseTrafficIncidentsActivity<TrafficIncidentsAdapter> {
    @Override
    public int resolveIncidentMarker(TrafficIncident i) {
        String type = i.getType();
        // Type matching is exact and case-sensitive, so "accident" in lower case gets the default
        // marker.
        if ("Vehicle breakdown".equals(type)) return R.drawable.ic_car_breakdown;
        if ("Accident".equals(type)) return R.drawable.ic_accident;
        return super.resolveIncidentMarker(i);
    }

    @Override
    public void refresh() {
        Consumer<SgTrafficIncidents> subscriptionConsumer = trafficIncidents -> {
            // A new adapter is built from the grouped incidents on every refresh, while
            // onRefreshCompleted also receives the ungrouped list.
            TrafficIncidentsAdapter adapter = new TrafficIncidentsAdapter(SgTrafficIncidentsActivity.this, BaseTrafficIncidentsActivity.groupIt(trafficIncidents.incidents), clickConsumer);
            onRefreshCompleted(adapter, trafficIncidents.incidents);
        };

        SgCamIncidentWebProvider provider = new SgCamIncidentWebProvider(SgTrafficIncidentsActivity.this);
        provider.subscribe(subscriptionConsumer);
    }
}
