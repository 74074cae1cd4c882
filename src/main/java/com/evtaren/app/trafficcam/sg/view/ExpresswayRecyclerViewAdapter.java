/*
 * Groups cameras into area names and shows one area per cell, posting an event when a cell is
 * tapped or long-pressed. The area of a camera is the part of its location text before the first
 * comma. The constructor builds the area list once; getItem, getItemCount and onBindViewHolder
 * then read that list by position. Each ViewHolder reads the area at its current bound position
 * when clicked and posts a ShowExpresswayEvent on the default EventBus. A tap sends added=false
 * and a long press sends added=true.
 */
package com.evtaren.app.trafficcam.sg.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evtaren.app.commons.AppHelper;
import com.evtaren.app.commons.DestroyUtil;
import com.evtaren.app.commons.view.AdapterDestroySupport;
import com.evtaren.app.trafficcam.event.ShowExpresswayEvent;
import com.evtaren.app.trafficcam.model.Camera;
import com.evtaren.app.trafficcam.sg.R;
import com.evtaren.app.trafficcam.sg.SgCamActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.greenrobot.eventbus.EventBus;

public class ExpresswayRecyclerViewAdapter
        extends RecyclerView.Adapter<ExpresswayRecyclerViewAdapter.ViewHolder>
        implements AdapterDestroySupport {
    
    /**
     * Sorted area names with no duplicates, one per adapter position. The list is set once in the
     * constructor.
     */
    public final List<String> areas;

    public ExpresswayRecyclerViewAdapter(SgCamActivity activity, List<Camera> cameras) {
        this.areas = groupByArea(cameras);
    }

    /**
     * Returns the location up to the first comma, trimmed, so "PIE, Exit 5" gives "PIE". A
     * location with no comma is returned whole and is not trimmed.
     */
    public static String extractArea(Camera camera) {
        int indexOfComma = camera.location.indexOf(",");
        if (indexOfComma == -1) {
            return camera.location;
        }
        return camera.location.substring(0, indexOfComma).trim();
    }

    /**
     * The TreeSet drops repeated areas and orders them by case-sensitive String order. It is then
     * copied into a list so it can be indexed by position. For example, locations "PIE, A", "AYE,
     * B" and "PIE, C" give [AYE, PIE].
     */
    public final List<String> groupByArea(List<Camera> cameras) {
        TreeSet<String> tSet = new TreeSet<>();
        for (Camera camera : cameras) {
            String area = extractArea(camera);
            tSet.add(area);
        }
        return new ArrayList<>(tSet);
    }

    /**
     * A negative index returns null, but an index at or past the size still throws from List.get.
     */
    public String getItem(int i) {
        if (this.areas == null || i < 0) {
            return null;
        }
        return this.areas.get(i);
    }

    @Override
    public int getItemCount() {
        if (this.areas == null) {
            return 0;
        }
        return this.areas.size();
    }

    @Override
    public void onDestroyAdapter() {
        // The area list is handed to DestroyUtil when the adapter is torn down.
        DestroyUtil.destroy(this.areas);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int pos) {
        if (areas != null) {
            String currArea = this.areas.get(pos);
            viewHolder.name.setText(currArea);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.expressway_item, viewGroup, false));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public final TextView name;

        public ViewHolder(View view) {
            super(view);
            this.name = AppHelper.findById(view, R.id.name);
            // The long-click handler returns true, which consumes the long press so the tap
            // listener does not also fire for it.
            view.setOnClickListener(v -> 
                    postShowEvent(false));
            view.setOnLongClickListener(v -> {
                postShowEvent(true);
                return true;
            });
        }

        public final void postShowEvent(boolean added) {
            // The position is read at click time rather than captured at bind time, so a recycled
            // holder reports its current item. NO_POSITION, seen while an item is being removed or
            // not yet laid out, posts nothing.
            int position = getBindingAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                String area = getItem(position);
                EventBus.getDefault().post(new ShowExpresswayEvent(area, added));
            }
        }
    }
}
