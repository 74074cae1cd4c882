/*
 * Application subclass that holds the current camera feed. The activity sets the feed, and the
 * available-camera list, camera lookup and URL mapping read it; getAvailableCameras and getCamera
 * return null while no feed is set. Image loading happens in two stages: SgCamImageHelper resolves
 * the camera's image URL, then its callback hands that URL to the shared image loader.
 * DatabaseHelper is initialised in onCreate.
 */
package com.evtaren.app.trafficcam.sg;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.evtaren.app.commons.ads.IntervalInterstitial;
import com.evtaren.app.trafficcam.CamApplication;
import com.evtaren.app.trafficcam.model.CamFeed;
import com.evtaren.app.trafficcam.model.Camera;
import com.evtaren.app.trafficcam.model.DatabaseHelper;
import com.evtaren.app.trafficcam.util.TrafficCamUtil;

import java.util.ArrayList;

public final class SgCamApplication extends CamApplication {
    public static final CamFeed EMPTY_CAM_FEED = new CamFeed();
    public IntervalInterstitial interstitialWrapper;

    public static boolean unitTestMode;

    public CamFeed camFeed;

    @Override public boolean camImageViewSupportExpandShrink() { return false; }
    /**
     * A null camera maps to an empty string. A non-null camera is resolved through camFeed, which
     * must already be set.
     */
    @Override public String toCameraUrl(Camera camera) { return camera == null ? "" : camFeed.toUrl(camera); }

    @Override
    public void onCreate() {
        super.onCreate();
        DatabaseHelper.init(this);
    }

    @Override public ArrayList<Camera> getAvailableCameras() {
        // A missing feed and a feed with no available list both yield null, so callers must handle
        // null rather than an empty list.
        if (this.camFeed == null || this.camFeed.availableCameras() == null) {
            return null;
        }

        return this.camFeed.availableCameras();
    }

    @Override public Camera getCamera(String camId) {
        return this.camFeed == null ? null : this.camFeed.getCamera(camId);
    }

    @Override
    public void loadCameraImage(@NonNull ImageView imageView, @NonNull Camera camera, View progressAnimation, ProgressWheel progressWheel, Runnable onImageLoadedCallback) {
        SgCamImageHelper.Callback onSuccess = info -> {
            // A null info object ends the load without touching the view or calling
            // onImageLoadedCallback.
            if (info == null) {
                return;
            }

            TrafficCamUtil.loadCameraImage(SgCamApplication.this, imageView, progressAnimation, progressWheel, info.imageUrl, onImageLoadedCallback);
        };

        SgCamImageHelper helper = new SgCamImageHelper(SgCamApplication.this, onSuccess);
        helper.subscribeForImageInfo(camera);
    }
}
