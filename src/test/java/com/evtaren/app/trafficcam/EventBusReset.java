package com.evtaren.app.trafficcam;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;

/**
 * Robolectric creates a new Application for every test but keeps static state, and
 * CamApplication.onCreate installs the default EventBus, which may be done once only. Tests that
 * start the app call clear() before the next Application is created (@BeforeClass and @After).
 */
public final class EventBusReset {
    private EventBusReset() {}

    public static void clear() throws Exception {
        Field field = EventBus.class.getDeclaredField("defaultInstance");
        field.setAccessible(true);
        field.set(null, null);
    }
}
