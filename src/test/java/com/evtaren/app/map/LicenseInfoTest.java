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

import com.evtaren.app.trafficcam.Idle;
import com.evtaren.app.trafficcam.sg.SgCamActivity;
import com.evtaren.app.trafficcam.util.TrafficCamUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class LicenseInfoTest {
    SgCamActivity activity;

    @Before
    public void startApp() throws Exception {
        System.setProperty("datamall.url", "http://127.0.0.1:9/");
        activity = Robolectric.buildActivity(SgCamActivity.class).setup().get();
        Idle.until("viewer", () -> activity.viewCameraFragment.isResumed());
    }

    @After
    public void dropEventBus() throws Exception {
        // the app installs the default EventBus once per process; the sandbox outlives the test
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    @Test
    public void unreadableLicenceShowsSnackbarInsteadOfDialog() throws Exception {
        SgCamActivity broken = spy(activity);
        AssetManager assets = mock(AssetManager.class);
        when(assets.open(anyString())).thenThrow(new FileNotFoundException("gone"));
        doReturn(assets).when(broken).getAssets();
        AtomicReference<String> snackbar = new AtomicReference<>();
        doAnswer(inv -> {
            snackbar.set(inv.getArgument(0));
            return null;
        }).when(broken).showSnackbar(anyString());
        GoogleLicenseFromAssetsProvider provider = new GoogleLicenseFromAssetsProvider(broken, TrafficCamUtil.DEFAULT_THEME);
        provider.subscribe();
        Idle.until("snackbar", () -> snackbar.get() != null);
        assertEquals("Unable to retrieve license", snackbar.get());
        assertFalse(provider.licenseDialog.isShowing());
    }

    @Test
    public void asyncLoadShowsTheLicenceAndClosesTheProgressDialog() throws Exception {
        AsyncLoadLicenseInfo task = new AsyncLoadLicenseInfo(activity);
        task.execute();
        Idle.until("licence", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && task.progressDialog == null);
        try (InputStream in = activity.getAssets().open("googleOpenSoftwareLicenseInfo.txt")) {
            assertEquals(new String(in.readAllBytes(), StandardCharsets.UTF_8),
                    ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        }
    }
}
