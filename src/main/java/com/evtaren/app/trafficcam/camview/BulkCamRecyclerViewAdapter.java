/*
 * Binds a list of cameras to RecyclerView rows that show each camera's location text and load its
 * image, and forwards image taps to an ItemClickedListener. The adapter keeps its own copy of the
 * list, which replaceAllItems refills in place and onDestroyAdapter hands to DestroyUtil.
 */
package com.evtaren.app.trafficcam.camview;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.paulburke.android.itemtouchhelperdemo.helper.ItemTouchHelperViewHolder;

import com.evtaren.app.commons.DestroyUtil;
import com.evtaren.app.commons.view.AdapterDestroySupport;
import com.evtaren.app.trafficcam.R;
import com.evtaren.app.trafficcam.model.Camera;
import com.evtaren.app.trafficcam.util.TrafficCamUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BulkCamRecyclerViewAdapter
        extends   RecyclerView.Adapter<BulkCamRecyclerViewAdapter.ItemViewHolder>
        implements AdapterDestroySupport {

    public final List<Camera> items;
    public ItemClickedListener itemClickedListener;

    public BulkCamRecyclerViewAdapter(List<Camera> items, ItemClickedListener itemClickedListener) {
        this.itemClickedListener = itemClickedListener;
        // Copying keeps later changes to the caller's list out of the adapter; null becomes an
        // empty list.
        this.items = (items == null) ? new ArrayList<>() : new ArrayList<>(items);
    }

    /**
     * A read-only view over the live list, so it reflects later replaceAllItems calls.
     */
    public List<Camera> getAllItems() {
        return Collections.unmodifiableList(items);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onDestroyAdapter() {
        DestroyUtil.destroy(items);
        // With the listener cleared, image taps after destruction do nothing.
        itemClickedListener = null;
    }

    /**
     * The argument must not be null; the items field keeps the same list object, and every row is
     * rebound.
     */
    public void replaceAllItems(List<Camera> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {
        final Camera camera = items.get(position);

        // A null entry binds nothing to the holder.
        if (camera == null) {
            return;
        }

        holder.textView.setText(camera.location);

        // The item is looked up again by the bound position at the moment of the tap.
        holder.imageView.setOnClickListener(v -> {
            if (itemClickedListener != null && BulkCamRecyclerViewAdapter.this.items != null) {
                itemClickedListener.itemClicked(items.get(position));
            }
        });

        // Image loading goes through the camera app object reached from the view's context.
        TrafficCamUtil.getCamApp(holder.imageView.getContext()).loadCameraImage(
                holder.imageView,
                camera,
                null, null, null);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.bulk_cam_list_item, parent, false);
        ItemViewHolder itemViewHolder = new ItemViewHolder(v);
        return itemViewHolder;
    }

    /**
     * Rows turn light gray while the touch helper holds them as selected.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {

        public final TextView textView;
        public final ImageView imageView;

        public ItemViewHolder(View itemView) {
            super(itemView);

            textView = itemView.findViewById(R.id.text);
            imageView = itemView.findViewById(R.id.image_view);
        }

        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            // Fully transparent, clearing the selection highlight.
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    public interface ItemClickedListener {

        void itemClicked(Camera camera);
    }
}
