/*
 * Adapts a list of Camera objects to rows that show each camera's location, using the camera list
 * item layout for every row. getView inflates a row only when it is not given a recycled view, and
 * keeps the row's TextView in a CameraListViewHolder tag. bindView then fills that TextView, so it
 * relies on getView having set the tag first. filterObject decides, for each camera, whether it
 * matches a filter text.
 */
package com.evtaren.app.trafficcam.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtaren.app.commons.SimpleArrayAdapter;
import com.evtaren.app.trafficcam.R;
import com.evtaren.app.trafficcam.model.Camera;

import java.util.ArrayList;

public class CameraListAdapter extends SimpleArrayAdapter<Camera> {

    public CameraListAdapter(Context context, ArrayList<Camera> cameras) {
        this(context, R.layout.camera_list_item, cameras);
    }

    // The layout argument is ignored; the camera list item layout is always used.
    public CameraListAdapter(Context context, int layoutResId, ArrayList<Camera> cameras) {
        super(context, R.layout.camera_list_item, cameras);
    }

    public static class CameraListViewHolder {
        public TextView locationView;
    }

    public final void bindView(View view, int position) {
        CameraListViewHolder holder = (CameraListViewHolder) view.getTag();

        Camera camera = getItem(position);
        holder.locationView.setText(camera.location);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            view = inflater.inflate(R.layout.camera_list_item, viewGroup, false);

            CameraListViewHolder holder = new CameraListViewHolder();
            holder.locationView = view.findViewById(R.id.location);
            view.setTag(holder);
        }

        bindView(view, i);

        return view;
    }

    @Override
    public boolean filterObject(Camera camera, String filterText) {
        String strText = camera.location;
        if (strText == null) {
            return true;
        } else {
            return strText.toLowerCase().contains(filterText.toLowerCase());
        }
    }
}
