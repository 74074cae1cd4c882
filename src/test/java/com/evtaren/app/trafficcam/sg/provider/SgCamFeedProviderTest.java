/*
 * Tests how camera lines from the raw list are parsed, and how SgCamActivity seeds the camera
 * table from that list on its first start and reads the table on later starts. The start helper
 * waits until the activity has a non-empty camera list. The second test edits the table between
 * two starts, so the second start's contents show which source it used.
 */
package com.evtaren.app.trafficcam.sg.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.evtaren.app.trafficcam.FreshAppTest;
import com.evtaren.app.trafficcam.Idle;
import com.evtaren.app.trafficcam.model.Camera;
import com.evtaren.app.trafficcam.model.DatabaseHelper;
import com.evtaren.app.trafficcam.sg.R;
import com.evtaren.app.trafficcam.sg.SgCamActivity;
import com.evtaren.app.trafficcam.sg.view.ExpresswayRecyclerViewAdapter;
import com.j256.ormlite.dao.Dao;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SgCamFeedProviderTest extends FreshAppTest {

    private static SgCamActivity start() throws Exception {
        SgCamActivity activity = Robolectric.buildActivity(SgCamActivity.class).setup().get();
        Idle.until("the camera list", () -> activity.camList != null
                && activity.camList.cameras != null && !activity.camList.cameras.isEmpty());
        return activity;
    }

    @Test
    public void aLineWithFewerThanFiveFieldsIsSkipped() {
        // The provider is built with null, and parseLine is called with null as its first
        // argument; these calls need neither.
        SgCamFeedResRawProvider provider = new SgCamFeedResRawProvider(null);
        // A line with four fields gives null rather than a partial camera.
        assertNull(provider.parseLine(null, "1701,1.3236,103.8588,CTE"));
        Camera cam = provider.parseLine(null, "1701,1.3236,103.8588,CTE,PIE Interchange");
        assertEquals("1701", cam.id);
        // The location joins the fourth and fifth fields with a comma and a space.
        assertEquals("CTE, PIE Interchange", cam.location);
        assertEquals(1.3236, cam.latitude, 0);
        assertEquals(103.8588, cam.longitude, 0);
    }

    @Test
    public void firstStartFillsTheTableFromTheRawListAndTheNextStartReadsTheDatabase() throws Exception {
        SgCamActivity first = start();
        Dao<Camera, String> dao = DatabaseHelper.get().getCameraDao();
        // The first start stores every camera it listed.
        assertEquals(first.camList.cameras.size(), dao.countOf());
        assertEquals("CTE, PIE Interchange", dao.queryForId("1701").location);
        Idle.until("the first camera", () -> first.viewCameraFragment.camImageView != null
                && first.viewCameraFragment.camImageView.camera != null);
        // With no last viewed camera yet, the viewer opens camera 1001 and records it as the last
        // viewed.
        assertEquals("1001", first.viewCameraFragment.camImageView.camera.id);
        assertEquals("1001", first.getPref().getLastViewedCamId());
        Idle.until("the area grid", () -> first.findViewById(R.id.recycler_view) != null);
        // The area grid has one entry per area in the raw list: 13.
        assertEquals(13, ((ExpresswayRecyclerViewAdapter) ((RecyclerView) first.findViewById(R.id.recycler_view))
                .getAdapter()).getItemCount());

        // Changing a location, deleting a camera and setting the last viewed id make the second
        // start's results prove it read the database. It has one camera fewer, opens 1701 and
        // shows the edited location.
        Camera changed = dao.queryForId("1701");
        changed.location = "CTE, from the database";
        dao.update(changed);
        dao.deleteById("9706");
        first.getPref().setLastViewedCamId("1701");

        SgCamActivity next = start();
        assertEquals(first.camList.cameras.size() - 1, next.camList.cameras.size());
        Idle.until("the last viewed camera", () -> next.viewCameraFragment.camImageView != null
                && next.viewCameraFragment.camImageView.camera != null);
        assertEquals("1701", next.viewCameraFragment.camImageView.camera.id);
        assertEquals("CTE, from the database",
                next.viewCameraFragment.camImageView.descriptionText.getText().toString());
    }
}
