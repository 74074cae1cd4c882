package com.evtaren.app.trafficcam.sg.provider;

import android.util.Log;

import com.evtaren.app.rx.Single;
import com.evtaren.app.trafficcam.model.CamFeed;
import com.evtaren.app.trafficcam.model.Camera;
import com.evtaren.app.trafficcam.model.DatabaseHelper;
import com.evtaren.app.trafficcam.sg.SgCamActivity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the available cameras from the local database and falls back to the raw resource when
 * there are none or the read fails.
 */
public class SgCamFeedDatabaseProvider extends AbstractCamFeedProvider {

    public static final String TAG = SgCamFeedDatabaseProvider.class.getSimpleName();

    public SgCamFeedDatabaseProvider(SgCamActivity activity) {
        super(activity);
    }

    /**
     * Starts a separate load from the raw resource, which also rewrites the camera table. Its
     * result reaches the activity through its own subscription.
     */
    public final void loadResRawFeed() {
        // Fallback to reading resource raw
        SgCamFeedResRawProvider resRawProvider =
                new SgCamFeedResRawProvider(getActivity());
        resRawProvider.subscribe();
    }

    @Override
    public Single<CamFeed> createCamFeedObservable() {
        return Single.<CamFeed>fromCallable(
                () -> {
                    try {
                        List<Camera> cams = DatabaseHelper.get()
                                .getCameraDao()
                                .queryForEq("available", true);
                        // An empty feed is returned here, and onCamListAvailable hands the
                        // activity the fallback result instead.
                        if (cams == null || cams.size() <= 0) {
                            // No cams found in the database. onCamListAvailable reads the raw
                            // resource and repopulates the db.
                            return new CamFeed();
                        } else {
                            CamFeed camFeed = new CamFeed();
                            camFeed.cameras = new ArrayList<>(cams);
                            return camFeed;
                        }
                    } catch (SQLException e) {
                        // handleOnError starts the fallback.
                        Log.e(TAG, "error reading from db. ", e);
                        throw e;
                    }
                }
        );
    }

    @Override
    public void handleOnSuccess() {

    }

    /**
     * An empty feed is not handed on: the fallback's feed is, so the viewer is built from the
     * full list.
     */
    @Override
    public void onCamListAvailable(CamFeed camFeed) {
        if (camFeed.cameras == null) {
            loadResRawFeed();
        } else {
            super.onCamListAvailable(camFeed);
        }
    }

    @Override
    public void handleOnError(Throwable throwable) {
        Log.e(TAG, "error:", throwable);
        loadResRawFeed();
    }

}
