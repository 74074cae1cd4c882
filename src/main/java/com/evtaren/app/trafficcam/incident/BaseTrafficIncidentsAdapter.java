/*
 * Base for expandable lists in which each TrafficIncidentGroup is a parent row and its incidents
 * are child rows. It holds the group list, a shared inflater, a click consumer and whether map
 * intents are supported. It answers count and item queries from the group list, while subclasses
 * supply the row views and their layouts through groupViewInt and childViewInt. scrollToIncident
 * finds an incident across the groups, then expands and selects it in a given ExpandableListView.
 * destroy clears context and clickConsumer, so any code reading them afterwards must handle null.
 */
package com.evtaren.app.trafficcam.incident;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import androidx.annotation.LayoutRes;

import com.evtaren.app.commons.DestroyUtil;
import com.evtaren.app.commons.functional.Consumer;
import com.evtaren.app.commons.map.GoogleMapIntent;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class BaseTrafficIncidentsAdapter extends BaseExpandableListAdapter implements DestroyUtil.Destroyable {

    public static final String TAG = "BaseTrafficIncidentsAdapter";

    protected Context context;

    protected Consumer<TrafficIncident> clickConsumer;

    protected final LayoutInflater inflater;

    public ArrayList<TrafficIncidentGroup> groups;

    /**
     * Computed once at construction from GoogleMapIntent and never refreshed.
     */
    public final boolean mapIntentSupported;

    public BaseTrafficIncidentsAdapter(Context context, ArrayList<TrafficIncidentGroup> groups, Consumer<TrafficIncident> clickConsumer) {
        this.context = context;
        this.groups = groups;
        this.inflater = LayoutInflater.from(context);
        this.mapIntentSupported = GoogleMapIntent.supportMapIntent(context);
        this.clickConsumer = clickConsumer;
    }

    @Override
    public void destroy() {
        DestroyUtil.destroy(groups);
        context = null;
        clickConsumer = null;
    }

    /**
     * Ids are plain positions, which shift whenever repopulateData swaps the list, so they are
     * reported as unstable.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public TrafficIncident getChild(int groupPosition, int childPosition) {
        // Any failure, such as an out-of-range position or a null group list, is logged and yields
        // null instead of propagating.
        try {
            TrafficIncidentGroup group = groups.get(groupPosition);
            return group.getIncident(childPosition);
        } catch (Exception ex) {
            Log.e(TAG, "exception!", ex);
            return null;
        }
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        try {
            TrafficIncidentGroup group = groups.get(groupPosition);
            return group.getIncidentCount();
        } catch (Exception ex) {
            Log.e(TAG, "exception!", ex);
            return 0;
        }
    }

    @Override
    public TrafficIncidentGroup getGroup(int groupPosition) {
        try {
            return groups.get(groupPosition);
        } catch (Exception ex) {
            Log.e(TAG, "exception!", ex);
            return null;
        }
    }

    @Override
    public int getGroupCount() {
        return groups == null ? 0 : groups.size();
    }

    public void repopulateData(ArrayList<TrafficIncidentGroup> newGroups) {
        this.groups = newGroups;
        notifyDataSetChanged();
    }

    /**
     * Scans the groups in order and stops at the first incident whose id matches. groupIndex
     * advances in the loop update, so it always equals the index of the group just read. Example:
     * with group A holding three incidents and group B two, an id matching B's second incident
     * gives expandGroup(1) and then setSelectedChild(1, 1, true). If nothing matches, the list is
     * left unchanged.
     */
    public void scrollToIncident(String incidentId, ExpandableListView lv) {
        int groupIndex = 0;
        for (Iterator<TrafficIncidentGroup> iterator = groups.iterator(); iterator.hasNext(); groupIndex++) {
            TrafficIncidentGroup group = iterator.next();
            int childIndex = group.getIndexForIncident(incidentId);
            if (childIndex != -1) {
                lv.expandGroup(groupIndex);
                lv.setSelectedChild(groupIndex, childIndex, true);
                return;
            }
        }

    }

    /**
     * Same walk as the id version, but it matches through indexOfIncident, which uses equals on
     * the incident object.
     */
    public void scrollToIncident(TrafficIncident incident, ExpandableListView lv) {
        int groupIndex = 0;
        for (Iterator<TrafficIncidentGroup> iterator = groups.iterator(); iterator.hasNext(); groupIndex++) {
            TrafficIncidentGroup group = iterator.next();
            int childIndex = group.indexOfIncident(incident);
            if (childIndex != -1) {
                lv.expandGroup(groupIndex);
                lv.setSelectedChild(groupIndex, childIndex, true);
                return;
            }
        }
    }

    @LayoutRes
    public abstract int groupViewInt();

    @LayoutRes
    public abstract int childViewInt();
}
