/*
 * Map-based camera viewer that plugs its zoom levels, default location, bottom sheet and map
 * helper into the shared base activity. Startup data comes from a database provider subscribed in
 * requestInitialData. When a camera feed arrives, onCamListAvailable stores it on the application
 * and on this activity, rebuilds the view model, broadcasts the camera list over EventBus,
 * optionally picks the fragment to show, and redraws the markers. Markers are requested both when
 * the map becomes ready and when data arrives, since either can come first.
 */
package com.evtaren.app.trafficcam.sg;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.evtaren.app.rx.Disposable;
import com.evtaren.app.trafficcam.BaseTrafficCamActivity;
import com.evtaren.app.trafficcam.core.Refreshable;
import com.evtaren.app.trafficcam.event.CameraListAvailableEvent;
import com.evtaren.app.trafficcam.model.CamFeed;
import com.evtaren.app.trafficcam.model.Camera;
import com.evtaren.app.trafficcam.model.FavCameraManager;
import com.evtaren.app.trafficcam.sg.provider.SgCamFeedDatabaseProvider;
import com.evtaren.app.trafficcam.util.CameraInfoWindowAdapter;
import com.evtaren.app.trafficcam.view.TrafficCamBottomSheetFragment;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class SgCamActivity extends BaseTrafficCamActivity<SgCamMapHelper> {
    public CamFeed camList; // use if only as a reference to raw data. Get latest cam info from application

    @Override
    public String appName() {
        return getString(R.string.app_name);
    }

    @Override
    public TrafficCamBottomSheetFragment newBottomSheetFragment() {
        return new SgCamBottomSheetFragment();
    }

    @Override
    public SgCamMapHelper createMapHelper() {
        return new SgCamMapHelper(this);
    }

    @Override
    public int getMapFragmentId() {
        return R.id.map_fragment;
    }

    @Override
    public float getMapZoomLevelWhenLocatingCamera() {
        // Closer than the default zoom of 11, so locating a single camera zooms in past the
        // overview level.
        return 13;
    }

    @Override
    public float getDefaultMapZoomLevel() {
        return 11;
    }

    @Override
    public LatLng getDefaultLocation() {
        // Initial map centre, used before any camera has been located.
        return new LatLng(1.348796, 103.813882);
    }

    @Override
    public void doOnMapReady(GoogleMap googleMap) {
        super.doOnMapReady(googleMap);
        // The helper is given the map and an info window adapter here, before markers are added on
        // the next line.
        mapHelper.onMapReady(googleMap, new CameraInfoWindowAdapter<>(this));
        addCameraMarkersToMap();
    }

    @Override
    public void addCameraMarkersToMap() {
        mapHelper.addCameraMarkers(map, camList);
    }

    @Override
    public void showMarkerTitleForCamera(Camera camera) {
        mapHelper.showMarkerTitle(camera);
    }

    @Override
    public Disposable requestInitialData() {
        // Returns the subscription's Disposable so the caller can cancel a load that is still
        // pending.
        SgCamFeedDatabaseProvider feedDataObs = new SgCamFeedDatabaseProvider(this);
        return feedDataObs.subscribe();
    }

    /**
     * Configure the newly acquired camera data
     */
    public void onCamListAvailable(CamFeed camList) {
        // This one-argument form always switches to a camera view after storing the data.
        onCamListAvailable(camList, true);
    }

    public void onCamListAvailable(CamFeed camList, boolean forceSwitchToCameraViewer) {
        SgCamApplication app = (SgCamApplication)getApplicationContext();
        // getAvailableCameras and toCameraUrl on the application read this copy, so it must be set
        // before the view model is built below.
        app.camFeed = camList;
        this.camList = camList;

        // Init ViewModel
        ArrayList<Camera> cameras = app.getAvailableCameras();
        // cameras is null when the feed has no list of available cameras, and it is passed on
        // unchanged.
        initViewCameraViewModel(cameras);
        EventBus.getDefault().post(new CameraListAvailableEvent(cameras));

        if (forceSwitchToCameraViewer) {
            // View the last viewed camera
            String camId = pref.getLastViewedCamId();
            // With no remembered camera, the first camera in the feed is used instead. If the feed
            // is empty, camId stays null and is passed on as null.
            if (camId == null) {
                if (camList.cameras != null && camList.cameras.size() > 0) {
                    camId = camList.cameras.get(0).id;
                }
            }

            // Show fav if there is any, otherwise camera list
            FavCameraManager favMgr = new FavCameraManager();
            // Favourites take priority; in that case camId goes unused.
            if (favMgr.hasFav()) {
                showFavouritesFragment();
            } else {
                doShowCameraListFragment(camId);
            }
        }

        addCameraMarkersToMap();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the activity resumes, a current fragment that implements Refreshable is asked
        // to refresh. Other fragments are left as they are.
        Fragment fragment = this.currentFragment;
        if (fragment instanceof Refreshable) {
            ((Refreshable) fragment).refresh();
        }
    }
}
