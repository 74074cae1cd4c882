/*
 * Camera-feed provider with web delivery. createCamFeedObservable emits from a callable that
 * returns null. parseResultFunc maps a JSON string to a new CamFeed, which it saves before
 * returning. Delivery differs from the base class: the feed goes to the activity's two-argument
 * onCamListAvailable with false, and errors are only logged.
 */
package com.evtaren.app.trafficcam.sg.provider;

import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.evtaren.app.rx.Single;
import com.evtaren.app.rx.function.Function;
import com.evtaren.app.trafficcam.model.CamFeed;
import com.evtaren.app.trafficcam.model.Camera;
import com.evtaren.app.trafficcam.model.DatabaseHelper;
import com.evtaren.app.trafficcam.sg.SgCamActivity;

import java.util.concurrent.Callable;

public class SgCamFeedWebProvider extends AbstractCamFeedProvider {

    public final static long DEFAULT_TIMEOUT_SECONDS = 30;
    public static final String TAG = SgCamFeedWebProvider.class.getSimpleName();

    protected final Function<String, CamFeed> parseResultFunc =
            jsonStr -> {
                CamFeed camFeed = new CamFeed();
                saveCameras(camFeed);
                return camFeed;
            };

    public SgCamFeedWebProvider(SgCamActivity activity) {
        super(activity);
    }

    /**
     * Save all {@link Camera}s in the feed to database, overwriting existing records
     *
     * @param camFeed feed whose cameras are saved
     */
    private void saveCameras(final CamFeed camFeed) {
        // A null feed is skipped. Otherwise each camera is created or updated by id within one
        // batch task, so rows not in the feed are kept, whereas the raw-resource provider clears
        // the table first.
        if (camFeed != null) {
            try {
                final Dao<Camera, String> dao = DatabaseHelper.get().getCameraDao();
                dao.callBatchTasks(
                        new Callable<Object>() {
                            @Override
                            public Object call() throws Exception {
                                for (Camera cam : camFeed.cameras) {
                                    dao.createOrUpdate(cam);
                                }
                                return "";
                            }
                        }
                );
            } catch (Exception e) {
                // Write failures are logged and swallowed, so parseResultFunc still returns its
                // feed.
                Log.e(TAG, "error writing to database.", e);
            }
        }

    }

    @Override
    public void handleOnSuccess() {

    }

    @Override
    public void onCamListAvailable(CamFeed camFeed) {
        // Uses the activity's overload with false as the second argument; the base class uses the
        // one-argument form.
        activity.onCamListAvailable(camFeed, false);
    }

    @Override
    public Single<CamFeed> createCamFeedObservable() {
        return Single.fromCallable(() -> null);
    }

    @Override
    public void handleOnError(Throwable throwable) {
        // Only logs; no fallback is started from here.
        Log.e(TAG, "error:", throwable);
    }

}
