package com.evtaren.app.trafficcam;

import com.evtaren.app.map.MapHelper;
import com.evtaren.app.trafficcam.sg.provider.SgCamUrlManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.lang.reflect.Field;

/**
 * Base of tests that start the app. Robolectric makes a new application for each test in the same
 * class loader, so the app's static state outlives a test: CamApplication.onCreate may install the
 * default EventBus only once, SgCamUrlManager keeps the image list of another test's server for a
 * minute, the location prompt is shown once a process, and the Snackbar queue waits for the
 * previous test's Snackbar, whose timeout never comes. All are reset before each test (the
 * application is made on first use) and after it.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public abstract class FreshAppTest {

    @Before
    @After
    public void resetStaticState() throws Exception {
        Field instance = EventBus.class.getDeclaredField("defaultInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        SgCamUrlManager.instance = new SgCamUrlManager();
        MapHelper.locationPromptShown = false;
        Field snackbars = Class.forName("com.google.android.material.snackbar.SnackbarManager")
                .getDeclaredField("snackbarManager");
        snackbars.setAccessible(true);
        snackbars.set(null, null);
    }
}
