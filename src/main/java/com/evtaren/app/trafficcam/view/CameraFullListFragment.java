/*
 * Lists every camera the application reports as available, filtered by a search box, and opens a
 * camera when a row is tapped. doCreateView loads the list, wires the search text and clear button
 * to the adapter's filter and installs an adapter built by the application. A tap shows an
 * interstitial and posts a ShowCameraEvent for whoever displays cameras. No state is saved, so the
 * list is fetched again from the application each time the view is created.
 */
package com.evtaren.app.trafficcam.view;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evtaren.app.commons.AppHelper;
import com.evtaren.app.commons.view.AbstractListFragment;
import com.evtaren.app.trafficcam.BaseTrafficCamActivity;
import com.evtaren.app.trafficcam.CamApplication;
import com.evtaren.app.trafficcam.R;
import com.evtaren.app.trafficcam.core.CameraListAdapter;
import com.evtaren.app.trafficcam.event.ShowCameraEvent;
import com.evtaren.app.trafficcam.model.Camera;
import com.evtaren.app.trafficcam.util.TrafficCamUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 
 * List all cameras available with search filter.
 * 
 */
public class CameraFullListFragment extends AbstractListFragment<BaseTrafficCamActivity> {
  public CameraListAdapter listAdapter;
  public ArrayList cameras;
  public ImageView clearButton;

  public static final String PARAM_CAMERAS = "cam";

  @Override
  public void doCreateView(Bundle savedInstanceState, ViewGroup rootView) {
    doRestoreState(savedInstanceState);

    // Fetched from the application on every view creation; nothing is read from the saved bundle.
    cameras = loadCameras();

    // Search
    EditText filterText = AppHelper.findById(rootView, R.id.search_cam_text);
    filterText.addTextChangedListener(new FullListTextWatcher());

    // Show or clear clear button if needed
    clearButton = AppHelper.findById(rootView, R.id.clear);
    // Clearing the text also fires the watcher, which re-filters with an empty string.
    clearButton.setOnClickListener(view -> {
      filterText.setText("");
      clearButton.setVisibility(View.INVISIBLE);
    });

    // List
    listAdapter = TrafficCamUtil.getCamApp(getContext()).createCameraListAdapter(activity, cameras);
    setListAdapter(listAdapter);
    listAdapter.notifyDataSetChanged();
  }
  
  @Override
  public void doSaveState(Bundle outState) {
    // Do nothing
  }

  @Override
  public void doRestoreState(Bundle savedInstanceState) {
    if (cameras != null)
      cameras = loadCameras();
  }

  public final ArrayList loadCameras() {
    CamApplication app = (CamApplication) activity.getApplicationContext();
    return app.getAvailableCameras();
  }

  @Override
  public void onListItemClick(ListView l, View v, int position, long id) {
    // The interstitial is requested before the event posts, and the camera is taken from the
    // adapter at the clicked position rather than from the cameras field.
    activity.showInterstitial();
    final Camera camera = listAdapter.getItem(position);
    ShowCameraEvent event= new ShowCameraEvent(camera);
    EventBus.getDefault().post(event);
  }

  @Override
  public int getViewInt() {
    return R.layout.camera_list;
  }

  /**
   * Keeps the clear button and the adapter filter in step with the search box.
   */
  public class FullListTextWatcher implements TextWatcher {
    public FullListTextWatcher() {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
      // The button shows while there is text to clear.
      clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
      // Each change starts a new filter pass with the whole current text; Android filters run off
      // the UI thread, and a newer request replaces a pending one.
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
