/*
 * Checks that the CameraListViewModel obtained for SgCamActivity ends up holding the same camera
 * list that SgCamApplication returns from getAvailableCameras, once the activity has been taken
 * through its lifecycle.
 */
package com.evtaren.app.trafficcam.model;

import static org.junit.Assert.assertEquals;

import androidx.lifecycle.ViewModelProvider;

import com.evtaren.app.trafficcam.FreshAppTest;
import com.evtaren.app.trafficcam.Idle;
import com.evtaren.app.trafficcam.sg.SgCamActivity;
import com.evtaren.app.trafficcam.sg.SgCamApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class CameraListViewModelTest extends FreshAppTest {

    @Test
    public void receivesTheCameraListTheAppLoads() throws Exception {
        ActivityController<SgCamActivity> controller = Robolectric.buildActivity(SgCamActivity.class).create();
        // The model is fetched from this activity's ViewModelProvider right after create, before
        // the activity starts, so it is in place before the list can arrive.
        CameraListViewModel model = new ViewModelProvider(controller.get()).get(CameraListViewModel.class);
        SgCamActivity activity = controller.start().postCreate(null).resume().visible().get();
        // The wait ends only on a list of more than 50 cameras, so a null or short value does not
        // end it early.
        Idle.until("camera list", () -> model.getInput().getValue() != null
                && model.getInput().getValue().size() > 50);
        assertEquals(((SgCamApplication) activity.getApplication()).getAvailableCameras(),
                model.getInput().getValue());
    }
}
