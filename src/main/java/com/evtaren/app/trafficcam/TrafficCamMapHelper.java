/*
 * Puts traffic cameras on a Google Map through a ClusterManager and turns marker taps into
 * ShowCameraEvent posts on the default EventBus. onMapReady creates the cluster manager, routes
 * the map's idle, marker-click and info-window listeners into it, and installs the renderer and
 * click handlers. addCameraMarkers and setClusterClickListener use the manager without a null
 * check, so onMapReady has to run first. Cameras are also indexed by title, so getCamera can map a
 * plain Marker back to its Camera for the info-window handler and showMarkerTitle. The last
 * clicked camera and its time are kept between taps to recognize a repeated tap.
 */
package com.evtaren.app.trafficcam;

import android.util.Log;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.collections.MarkerManager;
import com.evtaren.app.commons.DestroyUtil;
import com.evtaren.app.map.MapHelper;
import com.evtaren.app.trafficcam.event.ShowCameraEvent;
import com.evtaren.app.trafficcam.model.Camera;
import com.evtaren.app.trafficcam.model.ICamFeed;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public abstract class TrafficCamMapHelper<A extends BaseTrafficCamActivity, CamFeed extends ICamFeed> extends MapHelper {
    public static final String TAG = "TrafficCamMapHelper";
    /**
     * Filled by addCameraMarkers and read by getCamera; a camera whose title is already present
     * replaces the earlier one.
     */
    protected final Map<String, Camera> cameraByTitle = new HashMap<>();
    protected A activity;

    public TrafficCamMapHelper(A activity) {
        super(activity);
        this.activity = activity;
    }

    protected ClusterManager<Camera> clusterManager;
    /**
     * Nothing happens when the map, the feed or its camera list is null; cluster() re-runs
     * clustering so the added items show at once.
     */
    public void addCameraMarkers(GoogleMap map, CamFeed feed) {
        if (map != null && feed != null && feed.cameras() != null) {
            for (Camera cam : feed.cameras()) {
                cameraByTitle.put(cam.getTitle(), cam);
            }
            clusterManager.addItems(feed.cameras());
            clusterManager.cluster();
        }
    }

    /**
     * Together with lastClickedCamera this is the reference for the repeat-tap check and for the
     * fallback in getCamera.
     */
    public long lastClickTime;
    public Camera lastClickedCamera;
    public final void setClusterClickListener() {
        // a second click on the same camera within 4 seconds opens it
        clusterManager.setOnClusterItemClickListener(item -> {
            long clickTime = System.currentTimeMillis();
            if (item != null) {
                // Cameras are matched by id. For example, a first tap at 10000 ms and a second tap
                // on the same camera at 13500 ms differ by 3500 and open it, while a second tap at
                // 14001 ms would count as a new first tap.
                if (lastClickedCamera != null && lastClickedCamera.id.equals(item.id) && clickTime - lastClickTime <= 4000L) {
                    EventBus.getDefault().post(new ShowCameraEvent(item));

                    if (activity != null) {
                        activity.setLastMapLocation(item.latitude, item.longitude);
                    }
                    // Returning true consumes the tap, so the map skips its default marker
                    // handling. The stored tap is left as it is, so a further tap within 4 seconds
                    // of the first also opens the camera.
                    return true;
                }
                if (activity != null) {
                    activity.showPictureOnMap(item);
                }
                lastClickedCamera = item;
                lastClickTime = clickTime;
            }
            // False lets the map go on with its default handling, such as showing the marker's
            // info window.
            return false;
        });
    }

    /**
     * Markers without a title fall back to the last clicked camera; a null marker or an unknown
     * title gives null.
     */
    public Camera getCamera(Marker marker) {
        if (cameraByTitle != null && marker != null) {
            if (marker.getTitle() == null) {
                Log.i(TAG, "123456: workaround activated");
                return lastClickedCamera;
            }
            return cameraByTitle.get(marker.getTitle());
        }
        return null;
    }

    @Override
    public void onDestroy() {
        if (clusterManager != null) {
            clusterManager.clearItems();
            clusterManager = null;
        }

        DestroyUtil.destroy(cameraByTitle);
        activity = null;
    }

    public abstract DefaultClusterRenderer<Camera> createCameraRenderer(GoogleMap map);

    @Override
    public void onMapReady(GoogleMap map, GoogleMap.InfoWindowAdapter infoWindowAdapter) {
        // Kept across repeated calls, so only the listeners and renderer are installed again.
        if (clusterManager == null) {
            clusterManager = new ClusterManager<>(activity, map);
        }

        map.setOnCameraIdleListener(clusterManager);
        map.setOnMarkerClickListener(clusterManager);
        map.setOnInfoWindowClickListener(clusterManager);

        clusterManager.setRenderer(createCameraRenderer(map));
        clusterManager.getMarkerCollection().setInfoWindowAdapter(infoWindowAdapter);
        clusterManager.getMarkerCollection().setOnInfoWindowClickListener(marker -> {
            Camera camera = getCamera(marker);
            if (camera != null) {
                EventBus.getDefault().post(new ShowCameraEvent(camera));
            }
        });
        clusterManager.setOnClusterItemInfoWindowClickListener(item -> {
            EventBus.getDefault().post(new ShowCameraEvent(item));
        });
        setClusterClickListener();
    }

    /**
     * Before the map is ready there is no cluster manager and nothing to show. Each marker is tried
     * by camera id first, then by position, and only the first match opens its info window.
     */
    public void showMarkerTitle(Camera camera) {
        MarkerManager.Collection markerCollection = clusterManager == null ? null : clusterManager.getMarkerCollection();
        if (camera != null && markerCollection != null) {
            for (Marker marker : markerCollection.getMarkers()) {
                // workaround
                Camera marked = getCamera(marker);
                if (marked != null && marked.id.equals(camera.id)) {
                    marker.showInfoWindow();
                    break;
                }
                LatLng latLng = marker.getPosition();
                if (latLng != null && latLng.latitude == camera.latitude && latLng.longitude == camera.longitude) {
                    marker.showInfoWindow();
                    break;
                }
            }
        }
    }
}
