/*
 * Shows the application's available cameras in a searchable list and opens a tapped camera by
 * posting a ShowCameraEvent after an interstitial. The search box drives the adapter's filter and
 * a clear button, while the layout's filter section is hidden. The camera list is written to the
 * saved-state bundle under "cam" and read back in doRestoreState. While resumed, the fragment is
 * registered on the default EventBus and answers a RequestScrollToCameraEvent by selecting that
 * camera's row.
 */
package com.evtaren.app.trafficcam.view;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.evtaren.app.commons.AppHelper;
import com.evtaren.app.commons.view.AbstractListFragment;
import com.evtaren.app.trafficcam.BaseTrafficCamActivity;
import com.evtaren.app.trafficcam.CamApplication;
import com.evtaren.app.trafficcam.R;
import com.evtaren.app.trafficcam.core.CameraListAdapter;
import com.evtaren.app.trafficcam.event.RequestScrollToCameraEvent;
import com.evtaren.app.trafficcam.event.ShowCameraEvent;
import com.evtaren.app.trafficcam.model.Camera;
import com.evtaren.app.trafficcam.util.TrafficCamUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 
 * List all available cameras with a search filter; scrolls to a camera on request.
 * 
 */
public class CameraListFragment extends AbstractListFragment<BaseTrafficCamActivity> {
    public static final String TAG = CameraListFragment.class.getSimpleName();

    public CameraListAdapter listAdapter;
    public ArrayList<Camera> cameras;
    public ImageView clearButton;

    @Override
    public void doCreateView(Bundle savedInstanceState, ViewGroup rootView) {
        doRestoreState(savedInstanceState);

        cameras = ((CamApplication) activity.getApplicationContext()).getAvailableCameras();

        // Search
        TextInputLayout editTextInputWrapper = AppHelper.findById(rootView, R.id.search_cam_input_layout);
        EditText filterText = AppHelper.findById(rootView, R.id.search_cam_text);
        filterText.addTextChangedListener(new ListTextWatcher());

        // Show or clear clear button if needed
        clearButton = AppHelper.findById(rootView, R.id.clear);
        clearButton.setOnClickListener(view -> {
            filterText.setText("");
            clearButton.setVisibility(View.INVISIBLE);
        });

        // Hide filters section
        AppHelper.findById(rootView, R.id.filter_section).setVisibility(View.GONE);

        // List
        listAdapter = TrafficCamUtil.getCamApp(getContext()).createCameraListAdapter(activity, cameras);
        setListAdapter(listAdapter);
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Skipped when no list was loaded, so a later restore finds no entry and keeps the current
     * field.
     */
    @Override
    public void doSaveState(Bundle outState) {
        if (cameras != null) {
            outState.putParcelableArrayList("cam", cameras);
        }
    }

    @Override
    public void doRestoreState(Bundle savedInstanceState) {
        // A null bundle or a missing entry leaves cameras unchanged.
        if (savedInstanceState != null) {
            ArrayList<Camera> camList = savedInstanceState.getParcelableArrayList("cam");
            if (camList != null)
                cameras = camList;
        }
    }

    /**
     * A camera the adapter cannot find, giving a position below zero, is ignored. The selection is
     * posted to the list view's queue so it runs on the UI thread after work already queued there,
     * and any failure at that point, such as after the view is torn down, is logged instead of
     * thrown.
     */
    public void moveToListPosition(Camera cam) {
        final int position = listAdapter.getPosition(cam);
        if (position >= 0)
            getListView().post(() -> {
                try {
                    listAdapter.notifyDataSetChanged();
                    getListView().setSelection(position);
                } catch (Throwable e) {
                    Log.i(TAG, "error", e);
                }
            });
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        activity.showInterstitial();
        final Camera camera = listAdapter.getItem(position);
        ShowCameraEvent event = new ShowCameraEvent(camera);
        EventBus.getDefault().post(event);
    }

    @Override
    public int getViewInt() {
        return R.layout.camera_list;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering on pause pairs with registering on resume, so scroll requests are handled
        // only while resumed and the fragment is never registered twice.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onRequestScrollToCamera(RequestScrollToCameraEvent event) {
        // Events with a null camera are dropped; otherwise the adapter position is looked up when
        // the event arrives.
        Camera camera = event.camera;
        if (camera == null)
            return;
        moveToListPosition(camera);
    }

    public class ListTextWatcher implements TextWatcher {
        public ListTextWatcher() {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The button shows while there is text to clear.
            clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
            // Each change starts a new filter pass with the whole current text; Android filters
            // run off the UI thread, and a newer request replaces a pending one.
            listAdapter.getFilter().filter(String.valueOf(s));
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        if (cameras != null && cameras.size() > 0) {
            TextView emptyText = AppHelper.findById(rootView, android.R.id.empty);
            if (emptyText != null)
                emptyText.setText(getContext().getString(R.string.no_camera_found));
        }
    }
}
