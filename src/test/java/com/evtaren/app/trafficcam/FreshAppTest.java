package com.evtaren.app.trafficcam;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.lang.reflect.Field;

/**
 * Base of tests that start the app. Robolectric makes a new application for each test in the same
 * class loader, and CamApplication.onCreate may install the default EventBus only once: it is
 * dropped before each test (the application is made on first use) and after it.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public abstract class FreshAppTest {

    @Before
    @After
    public void dropDefaultEventBus() throws Exception {
        Field instance = EventBus.class.getDeclaredField("defaultInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
