/*
 * Opens ShowCameraActivity for camera 1701, with TestDataMall serving its image. The test waits
 * until the image view's last-updated section is visible, then checks the description text, the
 * banner AdView, and that back closes the screen.
 */
package com.evtaren.app.trafficcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.evtaren.app.commons.ads.BannerAdsContainer;
import com.evtaren.app.trafficcam.model.Camera;
import com.evtaren.app.trafficcam.sg.TestDataMall;
import com.evtaren.app.trafficcam.view.CamImageView2;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ShowCameraActivityTest extends FreshAppTest {

    @Test
    public void showsTheCameraImageAndItsBannerAndBackCloses() throws Exception {
        // try-with-resources closes the mall even when an assertion fails.
        try (TestDataMall mall = new TestDataMall("1701")) {
            ShowCameraActivity activity = Robolectric.buildActivity(ShowCameraActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), ShowCameraActivity.class)
                            .putExtra("i_cam", new Camera("1701", "CTE, PIE Interchange"))).setup().get();
            CamImageView2 view = activity.findViewById(R.id.cam_image_view);
            // The last-updated section turning visible is taken as the sign that the image loaded.
            Idle.until("image", () -> view.lastUpdatedSection.getVisibility() == View.VISIBLE);
            assertEquals("CTE, PIE Interchange", view.descriptionText.getText().toString());
            assertTrue(((BannerAdsContainer) activity.findViewById(R.id.ads_container)).getChildAt(0) instanceof AdView);
            activity.findViewById(R.id.back).performClick();
            // Back finishes the activity rather than starting another screen.
            assertTrue(activity.isFinishing());
        }
    }
}
