/*
 * Supplies application-wide defaults for CamAppCustomisation that subclasses can override, and
 * prepares shared services at startup. onCreate sets up preferences first, installs the default
 * EventBus with a generated subscriber index, and installs a process-wide cookie manager for
 * java.net connections. Camera images load from a URL built by toCameraUrl, and favourites become
 * cameras through getCamera.
 */
package com.evtaren.app.trafficcam;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.multidex.MultiDexApplication;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.evtaren.app.trafficcam.core.CameraListAdapter;
import com.evtaren.app.trafficcam.event.EventBusIndex;
import com.evtaren.app.trafficcam.model.Camera;
import com.evtaren.app.trafficcam.model.FavCamera;
import com.evtaren.app.trafficcam.util.TrafficCamPreferences;
import com.evtaren.app.trafficcam.util.TrafficCamUtil;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public abstract class CamApplication extends MultiDexApplication implements CamAppCustomisation {

    public boolean devMode() { return false; }

    @Override
    public boolean showCamViewLastUpdated() {
        return true;
    }

    @Override
    public boolean camImageViewSupportExpandShrink() {
        return false;
    }

    @NonNull
    @Override
    public CameraListAdapter createCameraListAdapter(BaseTrafficCamActivity activity,
                                                     ArrayList<Camera> cameras) {
        // Default list adapter; override to supply a different one.
        return new CameraListAdapter(activity, cameras);
    }

    public void loadCameraImage(@NonNull ImageView imageView,
                                @NonNull final Camera cam,
                                final View loadingView,
                                final ProgressWheel refreshProgressWheel,
                                Runnable onImageLoadCompleted) {
        String cameraUrl = toCameraUrl(cam);
        // The built URL and both progress views are handed on unchanged; onImageLoadCompleted is
        // passed through for the loader to call.
        TrafficCamUtil.loadCameraImage(this, imageView, loadingView, refreshProgressWheel, cameraUrl, onImageLoadCompleted);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Initialise my preferences as early as possible
        TrafficCamPreferences.init(this);

        // EventBus
        EventBus.builder()
                .addIndex(new EventBusIndex())
                .installDefaultEventBus();

        // Retrieve cookie on the fly for the application
        CookieManager manager = new CookieManager();
        // A default CookieManager keeps cookies in memory and accepts only those from the original
        // server; installing it as the default lets HTTP URL connections store cookies and send
        // them back.
        CookieHandler.setDefault(manager);
    }

    /**
     * Maps each favourite to its camera by camId, keeping order, and adds whatever getCamera
     * returns, even null. A null list gives an empty list.
     */
    public ArrayList<Camera> toCams(List<FavCamera> favs) {
        if (favs == null) {
            return new ArrayList<>();
        } else {
            ArrayList<Camera> cams = new ArrayList<>();
            for (FavCamera fav : favs) {
                cams.add(getCamera(fav.camId));
            }
            return cams;
        }
    }
}
