package com.evtaren.app.commons.view;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Fragment whose layout holds a RecyclerView, set up from the subclass's layout manager, divider
 * and adapter.
 *
 * @param <A>  the type of the host activity
 * @param <AD> the type of the adapter
 */
public abstract class AbstractRecyclerViewFragment<A, AD extends RecyclerView.Adapter>
        extends AbstractFragment<A> {

    public RecyclerView recyclerView;
    public AD adapter;

    public abstract RecyclerView.LayoutManager createLayoutManager();

    /**
     * Called after setupData, so the adapter can be built from the data.
     */
    public abstract AD createAdapter();

    /**
     * Id of the RecyclerView in the layout of getViewInt().
     */
    public abstract int getRecyclerViewRes();

    public abstract void addDivider(RecyclerView recyclerView);

    /**
     * True when the data is already there, e.g. restored by doRestoreState; setupData is then
     * skipped.
     */
    public abstract boolean hasData();

    public abstract void setupData();

    /**
     * Sets up the root's other views, before the RecyclerView.
     */
    public abstract void initView(View rootView, Bundle savedInstanceState);

    /**
     * Loads the data unless restored, then sets up the root and its RecyclerView.
     */
    @Override
    public void doCreateView(Bundle savedInstanceState, ViewGroup root) {
        if (!hasData()) {
            setupData();
        }
        initView(root, savedInstanceState);
        recyclerView = root.findViewById(getRecyclerViewRes());
        recyclerView.setLayoutManager(createLayoutManager());
        addDivider(recyclerView);
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);
    }

    /**
     * Detaches the adapter and releases its data when it supports that; the next view gets a new
     * adapter.
     */
    @Override
    public void onDestroyView() {
        recyclerView.setAdapter(null);
        if (adapter instanceof AdapterDestroySupport) {
            ((AdapterDestroySupport) adapter).onDestroyAdapter();
        }
        adapter = null;
        recyclerView = null;
        super.onDestroyView();
    }
}
