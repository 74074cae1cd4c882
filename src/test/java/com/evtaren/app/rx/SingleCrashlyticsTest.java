package com.evtaren.app.rx;

import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.verify;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.provider.FirebaseInitProvider;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SingleCrashlyticsTest {

    /** The app installs the default EventBus once; Robolectric makes an app per test. */
    @BeforeClass
    public static void clearEventBus() throws Exception {
        java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    @After
    public void clearEventBusForTheNextTest() throws Exception {
        clearEventBus();
    }

    @Test
    public void anErrorTheErrorConsumerThrowsOnGoesToCrashlytics() {
        // Android starts the manifest's providers with the process; Robolectric does not.
        Robolectric.setupContentProvider(FirebaseInitProvider.class,
                "com.evtaren.app.trafficcam.sg.firebaseinitprovider");
        FirebaseCrashlytics crashlytics = spy(FirebaseCrashlytics.getInstance());
        Exception lost = new IllegalStateException("lost");
        try (MockedStatic<FirebaseCrashlytics> sdk = mockStatic(FirebaseCrashlytics.class)) {
            sdk.when(FirebaseCrashlytics::getInstance).thenReturn(crashlytics);
            Single.just(null).notifyError(lost, error -> {
                throw new RuntimeException("not handled");
            });
        }
        verify(crashlytics).recordException(lost);
    }
}
