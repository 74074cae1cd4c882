/*
 * Shows the expressway areas in a two-column grid inside a base fragment that calls the hooks
 * below. setupData fills the camera list from the application, and doRestoreState can replace it
 * from a saved bundle. createAdapter passes that list to ExpresswayRecyclerViewAdapter, which
 * iterates it, so the list must be non-null by then. When there are no cameras, the layout's empty
 * view shows a "no camera found" message.
 */
package com.evtaren.app.trafficcam.sg.view;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtaren.app.commons.AppHelper;
import com.evtaren.app.commons.view.AbstractRecyclerViewFragment;
import com.evtaren.app.trafficcam.CamApplication;
import com.evtaren.app.trafficcam.sg.R;
import com.evtaren.app.trafficcam.sg.SgCamActivity;

import java.util.ArrayList;

public class SgCameraListFragment
        extends AbstractRecyclerViewFragment
        <SgCamActivity, ExpresswayRecyclerViewAdapter> {

    /**
     * Bundle key under which the camera list is saved and restored.
     */
    public static final String PARAM_CAMERAS = "cam";
    /**
     * Raw list of cameras. It is null until setupData runs or state is restored.
     */
    public ArrayList cameras;

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        RecyclerView.LayoutManager layoutManager
                = new GridLayoutManager(activity, 2);
        // Starts the grid scrolled to the first cell.
        layoutManager.scrollToPosition(0);
        return layoutManager;
    }

    @Override
    public void doRestoreState(Bundle savedInstanceState) {
        // A missing bundle, or a bundle with no saved list, leaves the current cameras untouched.
        if (savedInstanceState == null) {
            return;
        }
        ArrayList cameras = savedInstanceState.
                getParcelableArrayList(PARAM_CAMERAS);
        if (cameras != null) {
            this.cameras = cameras;
        }
    }

    @Override
    public void doSaveState(Bundle outState) {
        // Nothing is written when the list is null, so a later restore finds no key and keeps its
        // own list.
        if (cameras != null) {
            outState.putParcelableArrayList(
                    PARAM_CAMERAS, cameras);
        }
    }

    @Override
    public boolean hasData() {
        // True only for a non-null, non-empty list. An empty list counts as no data.
        return (cameras != null && cameras.size() > 0);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only when there is no data is the empty view's text replaced. A layout without
        // android.R.id.empty is left as is.
        if (!hasData()) {
            TextView textView = AppHelper.findById(
                    view, android.R.id.empty);
            if (textView != null) {
                textView.setText(getContext().getString(
                        R.string.no_camera_found));
            }
        }
    }

    @Override
    public void setupData() {
        // The cast requires the application context to be a CamApplication, otherwise it throws
        // ClassCastException.
        CamApplication camApplication = (CamApplication)
                activity.getApplicationContext();
        this.cameras = camApplication.getAvailableCameras();
    }

    @Override
    public void addDivider(RecyclerView recyclerView) {
    }

    @Override
    public int getRecyclerViewRes() {
        return R.id.recycler_view; 
    }

    @Override
    public ExpresswayRecyclerViewAdapter createAdapter() {
        // cameras must not be null here, because the adapter's constructor iterates it.
        return new ExpresswayRecyclerViewAdapter(this.activity, cameras);
    }

    @Override
    public int getViewInt() {
        return R.layout.sg_camera_list;
    }

    @Override
    public void initView(View rootView, Bundle savedInstanceState) {
    }

}
