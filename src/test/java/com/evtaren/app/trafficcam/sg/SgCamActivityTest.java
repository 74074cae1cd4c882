package com.evtaren.app.trafficcam.sg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evtaren.app.trafficcam.FreshAppTest;
import com.evtaren.app.trafficcam.Idle;
import com.evtaren.app.trafficcam.view.ViewCameraFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SgCamActivityTest extends FreshAppTest {

    @Test
    public void startsOnEmptyDatabaseShowingTheViewerWithTheFirstCamera() throws Exception {
        SgCamActivity activity = Robolectric.buildActivity(SgCamActivity.class).setup().get();
        Idle.until("camera list", () -> activity.camList != null && activity.camList.cameras != null
                && !activity.camList.cameras.isEmpty());
        Idle.until("viewer", () -> activity.viewCameraFragment.isResumed());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                instanceof ViewCameraFragment);
        assertEquals(activity.camList.cameras.get(0).id, activity.getPref().getLastViewedCamId());
    }
}
