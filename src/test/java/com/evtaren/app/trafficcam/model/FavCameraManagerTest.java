/*
 * Exercises how FavCameraManager groups favourite cameras: order numbers assigned as cameras are
 * added, a repeated add ignored, a group renamed to a name already in use, and a camera deleted
 * from only one of its groups. The cams helper renders a group as camId@order strings, so each
 * assertion checks both membership and position at once.
 */
package com.evtaren.app.trafficcam.model;

import static org.junit.Assert.assertEquals;

import com.evtaren.app.trafficcam.FreshAppTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FavCameraManagerTest extends FreshAppTest {
    private final FavCameraManager m = new FavCameraManager();
    private final FavGroup home = new FavGroup("Home"), work = new FavGroup("Work");

    @Before
    public void openDatabase() {
        // Touching the application before each test makes sure it exists before any manager call
        // runs.
        RuntimeEnvironment.getApplication();
    }

    private List<String> cams(FavGroup g) {
        List<String> cams = new ArrayList<>();
        for (FavCamera f : m.getFavCamsInGroup(g)) cams.add(f.camId + "@" + f.order);
        return cams;
    }

    @Test
    public void aCameraGoesLastInItsGroupAndOnlyOnce() {
        m.addFavouriteCam("1701", "Home", true);
        m.addFavouriteCam("1702", "Home", false);
        // Adding 1701 to Home a second time leaves it at order 0, so the next new camera, 1703,
        // gets order 2 and the count stays 3.
        m.addFavouriteCam("1701", "Home", false);
        m.addFavouriteCam("1703", "Home", false);
        assertEquals(Arrays.asList("1701@0", "1702@1", "1703@2"), cams(home));
        assertEquals(3, m.getFavCamCountInGroup(home));
    }

    @Test
    public void renamingToAnExistingNameOrDeletingFromOneGroupLeavesTheOthers() {
        m.addFavouriteCam("1701", "Home", true);
        m.addFavouriteCam("1701", "Work", true);
        m.addFavouriteCam("1702", "Work", false);
        // Renaming Home to the name Work, which is already in use, still leaves 1701 in both
        // groups, and Work's own list is unchanged.
        m.renameFavGroup(home, "Work");
        assertEquals(Arrays.asList(home, work), m.getFavGroupByCamId("1701"));
        assertEquals(Arrays.asList("1701@0", "1702@1"), cams(work));

        // Deleting 1701 from Work only keeps its Home entry and leaves 1702 at order 1, so the
        // remaining orders are not renumbered.
        m.deleteFavouriteCam("1701", work);
        assertEquals(Arrays.asList(home), m.getFavGroupByCamId("1701"));
        assertEquals(Arrays.asList("1702@1"), cams(work));
    }
}
