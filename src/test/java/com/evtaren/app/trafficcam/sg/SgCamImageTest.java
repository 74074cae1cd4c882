/*
 * Checks how the camera viewer loads images in three cases: a TestDataMall serving images for the
 * listed camera ids, an image list that lacks the shown camera, and no TestDataMall at all.
 * startViewer launches the activity on an empty database and asserts that the first camera, 1001,
 * is shown. Each test then follows the image requests the mall receives, the drawable set on the
 * view and the download-failure log.
 */
package com.evtaren.app.trafficcam.sg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.bumptech.glide.Glide;
import com.evtaren.app.trafficcam.FreshAppTest;
import com.evtaren.app.trafficcam.Idle;
import com.evtaren.app.trafficcam.sg.provider.SgCamUrlManager;
import com.evtaren.app.trafficcam.view.CamImageView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class SgCamImageTest extends FreshAppTest {
    private TestDataMall mall;
    private SgCamActivity activity;

    @After
    public void tearDown() {
        // mall is set only by tests that create one; the third test runs without it.
        if (mall != null) mall.close();
        // Glide keeps one shared instance; tearing it down after each test keeps one test's loads
        // and cache from reaching the next.
        Glide.tearDown();
    }

    /** Starts the app on an empty database: the viewer shows the first camera, 1001. */
    private CamImageView startViewer() throws Exception {
        activity = Robolectric.buildActivity(SgCamActivity.class).setup().get();
        Idle.until("the viewer", () -> activity.viewCameraFragment.camImageView != null
                && activity.viewCameraFragment.camImageView.camera != null);
        CamImageView view = activity.viewCameraFragment.camImageView;
        assertEquals("1001", view.camera.id);
        assertEquals("KPE, ECP Slip Road", view.descriptionText.getText().toString());
        return view;
    }

    @Test
    public void theViewerShowsTheCameraImageFromDataMallWithItsLocationAndLoadTime() throws Exception {
        // The image list holds both 1001 and 1002, so the viewer's camera, 1001, has an image to
        // fetch.
        mall = new TestDataMall("1001", "1002");
        CamImageView view = startViewer();
        Idle.until("the image", () -> view.lastUpdatedText.getText().length() > 0);
        assertTrue(mall.imageRequests.contains("/images/1001.png"));
        // Glide's decoded bitmap, not the placeholder or error resource
        assertEquals(-1, shadowOf(view.camImage.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, view.lastUpdatedSection.getVisibility());
        assertEquals(View.GONE, view.progressWheel.getVisibility());
    }

    @Test
    public void aCameraTheImageListDoesNotKnowShowsTheErrorImage() throws Exception {
        // With only 1002 listed, the image of 1001 is never requested, and the view ends up on
        // R.drawable.loading_error.
        mall = new TestDataMall("1002");
        CamImageView view = startViewer();
        Idle.until("the error image", () -> view.camImage.getDrawable() != null
                && shadowOf(view.camImage.getDrawable()).getCreatedFromResId() == R.drawable.loading_error);
        assertTrue(mall.imageRequests.isEmpty());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void withoutDataMallTheAppStaysUp() throws Exception {
        CamImageView view = startViewer();
        // With no mall, each failed download writes a log entry under SgCamUrlManager.TAG; the
        // count is recorded so the reload's failure can be told apart from the first one.
        Idle.until("the failed download", () -> !ShadowLog.getLogsForTag(SgCamUrlManager.TAG).isEmpty());
        int failures = ShadowLog.getLogsForTag(SgCamUrlManager.TAG).size();
        view.onUpToDown(); // swipe down: reload
        Idle.until("the next failed download",
                () -> ShadowLog.getLogsForTag(SgCamUrlManager.TAG).size() > failures);
        // After both failures the camera info list is still null and no load time is shown.
        assertNull(SgCamUrlManager.get().camInfoList);
        assertEquals(0, view.lastUpdatedText.getText().length());
        assertFalse(activity.isFinishing() || activity.isDestroyed());
    }
}
