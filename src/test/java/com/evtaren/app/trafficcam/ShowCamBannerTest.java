package com.evtaren.app.trafficcam;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.evtaren.app.commons.ads.BannerAdsContainer;
import com.evtaren.app.trafficcam.model.Camera;
import com.google.android.gms.ads.AdView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ShowCamBannerTest {

    /** The app installs the default EventBus once; Robolectric makes an app per test. */
    @BeforeClass
    public static void clearEventBus() throws Exception {
        java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    @After
    public void clearEventBusForTheNextTest() throws Exception {
        clearEventBus();
    }

    private static void assertBanner(Activity activity) {
        BannerAdsContainer container = activity.findViewById(R.id.ads_container);
        assertTrue(container.getChildAt(0) instanceof AdView);
    }

    @Test
    public void cameraAndExpresswayScreensCarryTheirBanner() {
        Camera camera = new Camera("1701", "PIE (Changi) - Test");
        Intent one = new Intent(RuntimeEnvironment.getApplication(), ShowCameraActivity.class)
                .putExtra(ShowCameraActivity.PARAM_CAM, camera);
        assertBanner(Robolectric.buildActivity(ShowCameraActivity.class, one).setup().get());

        ArrayList<Camera> cameras = new ArrayList<>();
        cameras.add(camera);
        Intent all = new Intent(RuntimeEnvironment.getApplication(), ShowExpresswayCamActivity.class)
                .putExtra(ShowExpresswayCamActivity.PARAM_EXPRESSWAY, "PIE")
                .putParcelableArrayListExtra(ShowExpresswayCamActivity.PARAM_CAMS, cameras);
        assertBanner(Robolectric.buildActivity(ShowExpresswayCamActivity.class, all).setup().get());
    }
}
