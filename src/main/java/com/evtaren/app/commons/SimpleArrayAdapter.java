package com.evtaren.app.commons;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

/**
 * ArrayAdapter whose filter keeps the items for which filterObject is true. It works on a copy of
 * the given list, which is never changed.
 */
public abstract class SimpleArrayAdapter<T> extends ArrayAdapter<T> {

    /**
     * All items, in the given order; each filter run picks from these.
     */
    public final List<T> allItems;
    public final Filter filter = new ItemFilter();

    public SimpleArrayAdapter(Context context, int layoutResId, List<T> items) {
        super(context, layoutResId, new ArrayList<>(items));
        allItems = new ArrayList<>(items);
    }

    /**
     * Whether the item is kept for the filter text, which may be empty.
     */
    public abstract boolean filterObject(T item, String filterText);

    @Override
    public Filter getFilter() {
        return filter;
    }

    /**
     * Filters on a worker thread, then shows the kept items, in order, on the main thread.
     */
    public class ItemFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            String filterText = constraint.toString();
            List<T> kept = new ArrayList<>();
            for (T item : allItems) {
                if (filterObject(item, filterText)) {
                    kept.add(item);
                }
            }
            FilterResults results = new FilterResults();
            results.values = kept;
            results.count = kept.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // One change notice for the whole swap instead of one per call.
            setNotifyOnChange(false);
            clear();
            addAll((List<T>) results.values);
            notifyDataSetChanged();
        }
    }
}
