/*
 * Checks the two ways the Google license text is shown. GoogleLicenseFromAssetsProvider is given
 * an activity whose assets cannot be opened and must report by snackbar. AsyncLoadLicenseInfo is
 * run against the real asset file and must show the whole file in an alert. Both results arrive
 * asynchronously, so Idle.until keeps running the main looper until they appear.
 */
package com.evtaren.app.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.when;

import android.content.res.AssetManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evtaren.app.trafficcam.FreshAppTest;
import com.evtaren.app.trafficcam.Idle;
import com.evtaren.app.trafficcam.sg.SgCamActivity;
import com.evtaren.app.trafficcam.util.TrafficCamUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

public class LicenseInfoTest extends FreshAppTest {
    SgCamActivity activity;

    @Before
    public void startApp() throws Exception {
        activity = Robolectric.buildActivity(SgCamActivity.class).setup().get();
        // Each test starts only once the camera viewer fragment is resumed, so the activity is
        // fully set up before license code uses it.
        Idle.until("viewer", () -> activity.viewCameraFragment.isResumed());
    }

    @Test
    public void unreadableLicenceShowsSnackbarInsteadOfDialog() throws Exception {
        // A Mockito spy keeps the activity's real behaviour except for the two calls replaced
        // below.
        SgCamActivity broken = spy(activity);
        AssetManager assets = mock(AssetManager.class);
        // Every asset name fails, so the test holds whichever file the provider tries to read.
        when(assets.open(anyString())).thenThrow(new FileNotFoundException("gone"));
        doReturn(assets).when(broken).getAssets();
        AtomicReference<String> snackbar = new AtomicReference<>();
        // Captures the message instead of showing a Snackbar; the AtomicReference lets the lambda
        // write it and the polling condition read it.
        doAnswer(inv -> {
            snackbar.set(inv.getArgument(0));
            return null;
        }).when(broken).showSnackbar(anyString());
        GoogleLicenseFromAssetsProvider provider = new GoogleLicenseFromAssetsProvider(broken, TrafficCamUtil.DEFAULT_THEME);
        provider.subscribe();
        Idle.until("snackbar", () -> snackbar.get() != null);
        assertEquals("Unable to retrieve license", snackbar.get());
        // The dialog object exists but must never be shown when loading fails.
        assertFalse(provider.licenseDialog.isShowing());
    }

    @Test
    public void asyncLoadShowsTheLicenceAndClosesTheProgressDialog() throws Exception {
        AsyncLoadLicenseInfo task = new AsyncLoadLicenseInfo(activity);
        task.execute();
        // Done means two things: the newest dialog is an AlertDialog, and the task has cleared its
        // progress dialog field.
        Idle.until("licence", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && task.progressDialog == null);
        // The expected text is the asset read whole as UTF-8, so the dialog must show the entire
        // file unchanged.
        try (InputStream in = activity.getAssets().open("googleOpenSoftwareLicenseInfo.txt")) {
            assertEquals(new String(in.readAllBytes(), StandardCharsets.UTF_8),
                    ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        }
    }
}
