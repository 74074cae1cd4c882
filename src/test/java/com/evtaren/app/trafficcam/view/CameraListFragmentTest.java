/*
 * Checks that CameraListFragment follows the viewer. Setting the current camera in the viewer's
 * view model scrolls the list to that camera, and tapping a row shows its camera in the viewer.
 * The list fragment is added over the activity content, after the viewer is resumed, so both see
 * the same camera list.
 */
package com.evtaren.app.trafficcam.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evtaren.app.trafficcam.FreshAppTest;
import com.evtaren.app.trafficcam.Idle;
import com.evtaren.app.trafficcam.model.Camera;
import com.evtaren.app.trafficcam.sg.SgCamActivity;
import com.evtaren.app.trafficcam.sg.SgCamApplication;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CameraListFragmentTest extends FreshAppTest {

    @Test
    public void scrollsToTheCameraTheViewerShowsAndShowsTappedRow() throws Exception {
        SgCamActivity activity = Robolectric.buildActivity(SgCamActivity.class).setup().get();
        // The viewer must be resumed before the list is added, so that later view model changes
        // reach it.
        Idle.until("cameras", () -> activity.camList != null && activity.camList.cameras != null
                && activity.viewCameraFragment.isResumed());
        List<Camera> cams = ((SgCamApplication) activity.getApplication()).getAvailableCameras();
        CameraListFragment list = new CameraListFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        Idle.until("list", () -> list.isResumed() && list.getListView().getChildCount() > 0);

        // Setting camera 40 as current is expected to make row 40 the first visible row.
        activity.viewCameraFragment.viewModel.setCurrentCamera(cams.get(40));
        Idle.until("scrolled", () -> list.getListView().getFirstVisiblePosition() == 40);

        shadowOf(list.getListView()).performItemClick(42);
        // Runs the work that the click posted to the main looper before the viewer is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(cams.get(42), activity.viewCameraFragment.camImageView.camera);
    }
}
