/*
 * Checks that when the error consumer given to notifyError throws, the original error still
 * reaches Crashlytics through recordException. Firebase is initialised through its content
 * provider so getInstance works. The static getInstance is then mocked to return a spy, and the
 * recorded exception is verified on that spy.
 */
package com.evtaren.app.rx;

import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.verify;

import com.evtaren.app.trafficcam.FreshAppTest;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.Test;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;

public class SingleCrashlyticsTest extends FreshAppTest {

    @Test
    public void anErrorTheErrorConsumerThrowsOnGoesToCrashlytics() {
        // Android starts the manifest's providers with the process; Robolectric does not.
        Robolectric.setupContentProvider(FirebaseInitProvider.class,
                "com.evtaren.app.trafficcam.sg.firebaseinitprovider");
        FirebaseCrashlytics crashlytics = spy(FirebaseCrashlytics.getInstance());
        Exception lost = new IllegalStateException("lost");
        // The static mock lasts only for the try block; verification afterwards uses the spy
        // reference, which stays valid.
        try (MockedStatic<FirebaseCrashlytics> sdk = mockStatic(FirebaseCrashlytics.class)) {
            sdk.when(FirebaseCrashlytics::getInstance).thenReturn(crashlytics);
            // The consumer throws a different exception, so the record must be of the original
            // error, not the consumer's.
            Single.just(null).notifyError(lost, error -> {
                throw new RuntimeException("not handled");
            });
        }
        verify(crashlytics).recordException(lost);
    }
}
