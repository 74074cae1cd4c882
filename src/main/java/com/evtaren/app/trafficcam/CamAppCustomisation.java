package com.evtaren.app.trafficcam;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.evtaren.app.trafficcam.core.CameraListAdapter;
import com.evtaren.app.trafficcam.model.Camera;

import java.util.ArrayList;

/**
 * What each app flavour supplies: its cameras, their image URLs and how images are loaded, and a
 * few display choices. CamApplication gives the defaults.
 */
public interface CamAppCustomisation {

    /** The image URL of this camera. */
    String toCameraUrl(Camera camera);

    /** The cameras of the loaded feed. */
    ArrayList<Camera> getAvailableCameras();

    /** The camera with this id, or null. */
    Camera getCamera(String camId);

    /** The adapter of the camera lists. */
    @NonNull
    CameraListAdapter createCameraListAdapter(BaseTrafficCamActivity activity, ArrayList<Camera> cameras);

    /** Whether the camera image view shows the time of the last load. */
    boolean showCamViewLastUpdated();

    /** Whether the camera image view can be expanded and shrunk. */
    boolean camImageViewSupportExpandShrink();

    /**
     * Loads the camera's image into imageView, showing loadingView / refreshProgressWheel while it
     * loads, and runs onImageLoadCompleted once it is shown.
     */
    void loadCameraImage(@NonNull ImageView imageView, @NonNull Camera cam, View loadingView,
                         ProgressWheel refreshProgressWheel, Runnable onImageLoadCompleted);
}
