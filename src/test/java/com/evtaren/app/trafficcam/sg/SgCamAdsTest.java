/*
 * Checks the ad flow of SgCamActivity. Starting the activity must ask the consent platform to load
 * and show its form, and then place exactly one AdView in the ads container. Pressing back on the
 * last screen must open an exit dialog: its negative button keeps the app running, and its
 * positive button finishes it. Both tests treat adsHelper becoming non-null as the sign that ads
 * have been set up.
 */
package com.evtaren.app.trafficcam.sg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mockStatic;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.evtaren.app.commons.ads.BannerAdsContainer;
import com.evtaren.app.commons.ads.ExitDialog;
import com.evtaren.app.trafficcam.FreshAppTest;
import com.evtaren.app.trafficcam.Idle;
import com.google.android.gms.ads.AdView;
import com.google.android.ump.UserMessagingPlatform;

import org.junit.Test;
import org.mockito.Answers;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class SgCamAdsTest extends FreshAppTest {

    private static SgCamActivity startUntilAdsAreSetUp() throws Exception {
        SgCamActivity activity = Robolectric.buildActivity(SgCamActivity.class).setup().get();
        Idle.until("ads set up after consent", () -> activity.adsHelper != null);
        return activity;
    }

    private static AlertDialog back(SgCamActivity activity) throws Exception {
        activity.getOnBackPressedDispatcher().onBackPressed();
        // The wait requires a showing dialog, because a dialog dismissed after an earlier back
        // press stays the latest one and must not end the wait.
        Idle.until("exit dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void startGathersConsentThenPutsTheBannerInItsContainer() throws Exception {
        SgCamActivity activity;
        try (MockedStatic<UserMessagingPlatform> ump =
                     mockStatic(UserMessagingPlatform.class, Answers.CALLS_REAL_METHODS)) {
            activity = startUntilAdsAreSetUp();
            ump.verify(() -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(eq(activity), any()));
        }
        BannerAdsContainer container = activity.findViewById(R.id.ads_container);
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof AdView);
    }

    @Test
    public void backOnTheLastScreenAsksFirstAndExitFinishesTheApp() throws Exception {
        SgCamActivity activity = startUntilAdsAreSetUp();
        ExitDialog exitDialog = activity.adsHelper.exitDialog;

        AlertDialog dialog = back(activity);
        // Whatever the first dialog shows, the second must show the opposite, so only the first
        // one's state is recorded.
        boolean firstHadAd = exitDialog.adView != null;
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Gives the click 100 ms of idle time before the dialog and the activity are checked.
        Idle.forward(100);
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        dialog = back(activity);
        // The ad is shown on every other exit dialog.
        assertNotEquals(firstHadAd, exitDialog.adView != null);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Idle.forward(100);
        assertTrue(activity.isFinishing());
    }
}
