/*
 * Starts ShowExpresswayCamActivity with an expressway label and a list of cameras in the intent.
 * The first test steps through single, list and grid modes, checking which camera is shown, that
 * the banner holds an AdView, and that only a grid tap opens ShowCameraActivity for the tapped
 * camera. The second test checks that the screen closes when no camera list is given.
 */
package com.evtaren.app.trafficcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.evtaren.app.commons.ads.BannerAdsContainer;
import com.evtaren.app.trafficcam.camview.BulkCamView;
import com.evtaren.app.trafficcam.model.Camera;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ShowExpresswayCamActivityTest extends FreshAppTest {

    /**
     * The label goes in i_exp and the cameras in i_cams; a null list leaves the extra null, which
     * closesWithoutCameras relies on.
     */
    static ShowExpresswayCamActivity start(ArrayList<Camera> cams) {
        return Robolectric.buildActivity(ShowExpresswayCamActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShowExpresswayCamActivity.class)
                        .putExtra("i_exp", "CTE").putParcelableArrayListExtra("i_cams", cams)).setup().get();
    }

    @Test
    public void showsTheCamerasInEachModeWithTheBannerAndGridTapOpensOne() {
        ShowExpresswayCamActivity activity = start(new ArrayList<>(Arrays.asList(
                new Camera("1701", "CTE, PIE Interchange"), new Camera("1702", "CTE, Braddell Flyover"))));
        BulkCamView bulk = activity.findViewById(R.id.bulk_cam_view);
        assertEquals("CTE", ((TextView) activity.findViewById(R.id.label)).getText().toString());
        assertTrue(((BannerAdsContainer) activity.findViewById(R.id.ads_container)).getChildAt(0) instanceof AdView);

        activity.findViewById(R.id.single).performClick();
        assertEquals(View.VISIBLE, bulk.singleCamView.getVisibility());
        // Single mode opens on the first camera in the list.
        assertEquals("1701", bulk.singleCamView.imageView.camera.id);

        activity.findViewById(R.id.list).performClick();
        // Idling lets the mode change rebuild the recycler rows before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, bulk.singleCamView.getVisibility());
        bulk.recyclerView.getChildAt(1).findViewById(R.id.image_view).performClick();
        // In list mode a tap on an image starts no activity.
        assertNull("a tap opens nothing in list mode", shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.grid).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Grid mode swaps in a GridLayoutManager.
        assertTrue(bulk.recyclerView.getLayoutManager() instanceof GridLayoutManager);
        bulk.recyclerView.getChildAt(1).findViewById(R.id.image_view).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowCameraActivity.class.getName(), started.getComponent().getClassName());
        // The tapped second cell opens its own camera, 1702, passed in i_cam.
        assertEquals("1702", ((Camera) started.getParcelableExtra("i_cam")).id);
    }

    @Test
    public void closesWithoutCameras() {
        // A missing camera list makes the screen finish during setup.
        assertTrue(start(null).isFinishing());
    }
}
