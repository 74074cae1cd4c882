/*
 * Builds the camera list from a comma-separated raw resource bundled with the app, one camera per
 * line, and rewrites the camera table from it before emitting the feed. createCamFeedObservable
 * reads the lines through parseLine, collects the cameras and calls saveCameras, all inside the
 * Single that the base subscribe runs on the IO scheduler. Database write failures are only
 * logged, so the parsed feed is still emitted. The success and error hooks are both empty, so a
 * failure while reading or parsing reaches no one.
 */
package com.evtaren.app.trafficcam.sg.provider;

import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;
import com.evtaren.app.commons.AssetsHelper;
import com.evtaren.app.rx.Single;
import com.evtaren.app.trafficcam.model.CamFeed;
import com.evtaren.app.trafficcam.model.Camera;
import com.evtaren.app.trafficcam.model.DatabaseHelper;
import com.evtaren.app.trafficcam.sg.R;
import com.evtaren.app.trafficcam.sg.SgCamActivity;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public class SgCamFeedResRawProvider extends AbstractCamFeedProvider {
    public static final String TAG = SgCamFeedResRawProvider.class.getSimpleName();

    public SgCamFeedResRawProvider(SgCamActivity activity) {
        super(activity);
    }

    @Override
    public Single<CamFeed> createCamFeedObservable() {
        return Single.fromCallable(
                () -> {
                    CamFeed camFeed = new CamFeed();
                    ArrayList<Camera> cams = new ArrayList<>();
                    AssetsHelper.forEachLineInResRaw(getActivity(), R.raw.sgcameras,
                            line -> {
                                // parseLine returns null for a short line, and that line is left
                                // out of the list.
                                Camera cam = parseLine(cams, line);
                                if (cam != null) {
                                    cams.add(cam);
                                }
                            }
                    );
                    camFeed.cameras = cams;
                    saveCameras(camFeed);
                    return camFeed;
                }
        );
    }

    @Override
    public void handleOnSuccess() {

    }

    public final Camera parseLine(ArrayList<Camera> cams, String line) {
        String parts[] = line.split(",");
        // Fewer than five fields counts as malformed. Fields after the fifth are ignored.
        if (parts == null || parts.length < 5) {
            // Malformed line. Skip
            return null;
        } else {
            // Field order is id, latitude, longitude, then two description parts joined with ", ".
            // For example, "C1,1.3,103.8,Road,Exit" gives id C1 with description "Road, Exit".
            Camera cam = new Camera(
                    parts[0], //cam id
                    parts[3] + ", " + parts[4] // description
            );
            // A non-numeric coordinate throws NumberFormatException out of parseLine instead of
            // returning null.
            cam.latitude = Double.parseDouble(parts[1]);
            cam.longitude = Double.parseDouble(parts[2]);
            return cam;
        }
    }

    public final void saveCameras(final CamFeed camFeed) {
        if (camFeed != null) {
            try {
                final Dao<Camera, String> dao = DatabaseHelper.get().getCameraDao();
                // The table is cleared and then refilled in one batch task, so afterwards it holds
                // only the cameras from this feed.
                dao.callBatchTasks(
                        new Callable<Object>() {
                            @Override
                            public Object call() throws Exception {
                                // delete all and reload from the feed
                                TableUtils.clearTable(dao.getConnectionSource(), Camera.class);
                                // Save all the cams
                                for (Camera cam : camFeed.cameras) {
                                    // create inserts a new row, so an insert that fails ends the
                                    // batch task with an exception.
                                    dao.create(cam);
                                }
                                return "";
                            }
                        }
                );
            } catch (Exception e) {
                // Write failures are logged and swallowed; the caller still returns the parsed
                // feed.
                Log.e(TAG, "error writing to database.", e);
            }
        }
    }

    @Override
    public void handleOnError(Throwable throwable) {

    }
}
