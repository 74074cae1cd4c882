/*
 * Abstract RecyclerView adapter for a list of text rows that can be reordered and dismissed;
 * subclasses supply only itemToString. It keeps its own copy of the items. onItemMove and
 * onItemDismiss change that copy, notify the RecyclerView and then tell the ItemChangedListener.
 * replaceAllItems reloads the copy wholesale, and getAllItems exposes it read-only, so callers
 * never edit it directly.
 */
package com.evtaren.app.trafficcam.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.paulburke.android.itemtouchhelperdemo.helper.ItemTouchHelperAdapter;
import co.paulburke.android.itemtouchhelperdemo.helper.ItemTouchHelperViewHolder;
import co.paulburke.android.itemtouchhelperdemo.helper.OnStartDragListener;

import com.evtaren.app.commons.DestroyUtil;
import com.evtaren.app.trafficcam.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class SimpleRecyclerListAdapter<T>
extends RecyclerView.Adapter<SimpleRecyclerListAdapter.ItemViewHolder>
implements ItemTouchHelperAdapter, DestroyUtil.Destroyable {

/**
 * Owned copy, so moves and removals never touch the list the caller passed in.
 */
public final List<T> items = new ArrayList<>();
public OnStartDragListener dragListener;
public ItemChangedListener changeListener;

public SimpleRecyclerListAdapter(Context context, List<T> items, OnStartDragListener dragListener, ItemChangedListener changeListener) {
	this.dragListener = dragListener;
	this.changeListener = changeListener;
	this.items.addAll(items);
}

@Override
public int getItemCount() {
	return items.size();
}

@Override
public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
	View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_main, viewGroup, false);
	ItemViewHolder itemViewHolder = new ItemViewHolder(view);
	return itemViewHolder;
}

@Override
public void onBindViewHolder(final ItemViewHolder holder, final int position) {
	holder.textView.setText(itemToString(items.get(position)));
	holder.textView.setOnClickListener(v -> {
		// The row's current place, as moves and removals do not rebind the other rows.
		int current = holder.getBindingAdapterPosition();
		if (changeListener == null || items == null || current == RecyclerView.NO_POSITION) return;
		// Reports the item at the row's current position, not at the position it was bound with.
		changeListener.itemClicked(items.get(current));
	});
	holder.handleView.setOnTouchListener((v, event) -> {
		// Pressing the handle starts a drag at once; returning false leaves the touch event
		// unconsumed.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (dragListener != null) {
				dragListener.onStartDrag(holder);
			}
		}
		return false;
	});
}

@Override
public void onItemDismiss(int position) {
	// The list is changed before notifying, so the RecyclerView sees the new size.
	items.remove(position);
	notifyItemRemoved(position);
	if (changeListener != null) {
		changeListener.itemChanged();
	}
}

@Override
public boolean onItemMove(int fromPosition, int toPosition) {
	// Exchanges the two entries: moving 0 to 1 in [A, B, C] gives [B, A, C].
	Collections.swap(items, fromPosition, toPosition);
	notifyItemMoved(fromPosition, toPosition);
	if (changeListener != null) {
		changeListener.itemChanged();
	}
	// Returning true reports the move as accepted.
	return true;
}

public abstract String itemToString(T item);

public List<T> getAllItems() {
	// Read-only view that tracks later changes to the list; it is not a snapshot.
	return Collections.unmodifiableList(items);
}

public void replaceAllItems(List<T> itemsInGroup) {
	items.clear();
	items.addAll(itemsInGroup);
	// Everything is rebound, as individual changes are not tracked.
	notifyDataSetChanged();
}

@Override
public void destroy() {
	DestroyUtil.destroy(items);
	dragListener = null;
	changeListener = null;
}

/**
 * Row views for the adapter; the row turns light grey while selected for dragging and goes
 * transparent again when released.
 */
public static class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {

	public final TextView textView;
	public final ImageView handleView;

	public ItemViewHolder(View itemView) {
		super(itemView);
		textView = itemView.findViewById(R.id.text);
		handleView = itemView.findViewById(R.id.handle);
	}

	@Override
	public void onItemSelected() {
		itemView.setBackgroundColor(Color.LTGRAY);
	}

	@Override
	public void onItemClear() {
		// Fully transparent, which clears the drag highlight.
		itemView.setBackgroundColor(Color.TRANSPARENT);
	}
}

/**
 * Callbacks from the adapter: itemChanged after each move or dismissal, itemClicked with the
 * tapped row's item.
 */
public interface ItemChangedListener<T> {

	void itemChanged();

	void itemClicked(T item);

}
}
