/*
 * Drives the bottom sheet opened from the menu button and the More apps screen it leads to. The
 * helpers find the sheet among the activity's fragments, open it and return its single row, and
 * test whether any of the given bottom navigation items is drawn checked. The test first taps
 * Incidents, then More apps. On the More apps screen it checks each control in turn: the store
 * link, the privacy link, the privacy options form and the software licence dialog.
 */
package com.evtaren.app.trafficcam.sg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.same;
import static org.mockito.Mockito.mockStatic;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.evtaren.app.trafficcam.FreshAppTest;
import com.evtaren.app.trafficcam.Idle;
import com.google.android.ump.UserMessagingPlatform;

import org.junit.Test;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class SgCamBottomSheetFragmentTest extends FreshAppTest {

    /** Waits for the viewer, taps the menu button and returns the sheet's one row. */
    static TableRow openSheet(SgCamActivity activity) throws Exception {
        // The menu button is clicked only once the viewer fragment has resumed.
        Idle.until("viewer", () -> activity.viewCameraFragment.isResumed());
        activity.findViewById(R.id.menu).performClick();
        // The sheet fragment appears asynchronously, so the wait checks both that it exists and
        // that it has reached the resumed state.
        Idle.until("sheet", () -> sheet(activity) != null && sheet(activity).isResumed());
        assertEquals(1, sheet(activity).tableLayout.getChildCount());
        return (TableRow) sheet(activity).tableLayout.getChildAt(0);
    }

    /**
     * Returns the first SgCamBottomSheetFragment among the activity's fragments, or null when none
     * is attached; a null result is how the tests tell that the sheet has closed.
     */
    static SgCamBottomSheetFragment sheet(SgCamActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof SgCamBottomSheetFragment) return (SgCamBottomSheetFragment) f;
        }
        return null;
    }

    /**
     * Reads each item view's drawable state rather than the selected item id, so it checks what
     * the bar actually draws; it returns true if any given item is checked, and false when none is
     * checked or no ids are given.
     */
    static boolean highlighted(SgCamActivity activity, int... navIds) {
        for (int navId : navIds) {
            for (int state : activity.bottomNavigationView.findViewById(navId).getDrawableState()) {
                if (state == android.R.attr.state_checked) return true;
            }
        }
        return false;
    }

    @Test
    public void sheetButtonsAndTheMoreAppsScreen() throws Exception {
        SgCamActivity activity = Robolectric.buildActivity(SgCamActivity.class).setup().get();
        TableRow row = openSheet(activity);
        assertEquals("Incidents", ((Button) row.getChildAt(0)).getText().toString());
        assertEquals("More apps", ((Button) row.getChildAt(1)).getText().toString());
        row.getChildAt(0).performClick();
        // getNextStartedActivity removes the intent it returns, so each later call sees only
        // activities started after that point.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SgTrafficIncidentsActivity.class.getName(), started.getComponent().getClassName());
        Idle.until("sheet closed", () -> sheet(activity) == null);

        // After Incidents is opened and the sheet closes, the Listings tab is still drawn checked.
        assertTrue(highlighted(activity, R.id.nav_listings));
        openSheet(activity).getChildAt(1).performClick();
        Idle.until("more apps", () -> activity.moreAppsFragment != null && activity.moreAppsFragment.isResumed()
                && sheet(activity) == null);
        // On the More apps screen none of the three tabs is drawn checked.
        assertFalse(highlighted(activity, R.id.nav_map, R.id.nav_listings, R.id.nav_fav));

        activity.findViewById(R.id.more_apps).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://search?q=pub:ExamplePublisher", store.getDataString());
        activity.findViewById(R.id.privacy_statement).performClick();
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("https://example.com/privacy", privacy.getDataString());
        // A plain static mock turns showPrivacyOptionsForm into a no-op, so the click only records
        // the call, with the activity itself as the argument.
        try (MockedStatic<UserMessagingPlatform> ump = mockStatic(UserMessagingPlatform.class)) {
            activity.findViewById(R.id.change_privacy_consent).performClick();
            ump.verify(() -> UserMessagingPlatform.showPrivacyOptionsForm(same(activity), any()));
        }

        activity.findViewById(R.id.software_license).performClick();
        Idle.until("licence", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        // The dialog's message must equal the whole asset file decoded as UTF-8.
        try (InputStream in = activity.getAssets().open("googleOpenSoftwareLicenseInfo.txt")) {
            assertEquals(new String(in.readAllBytes(), StandardCharsets.UTF_8),
                    ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        }
    }
}
