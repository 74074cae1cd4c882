/*
 * Checks when IntervalInterstitial shows an interstitial, with InterstitialAd's static load mocked
 * through Mockito so each test decides whether a load fills. Every show call gets the same next
 * runnable, and the ran counter proves that next runs whether or not an ad appears. Each test sets
 * the instance's interstitialAd, lastShownTime and lastLoadTime fields, and the shared last-shown
 * time in TrafficCamPreferences, so that the rule it checks is the one that applies.
 */
package com.evtaren.app.commons.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;

import android.app.Activity;

import com.evtaren.app.trafficcam.FreshAppTest;
import com.evtaren.app.trafficcam.Idle;
import com.evtaren.app.trafficcam.util.TrafficCamPreferences;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.mockito.Answers;
import org.mockito.MockedStatic;
import org.mockito.verification.VerificationMode;
import org.robolectric.Robolectric;

import java.util.concurrent.atomic.AtomicInteger;

public class IntervalInterstitialTest extends FreshAppTest {

    private static final long MINUTE = 60_000L;

    /** A loaded ad that, like the SDK's, reports itself shown. */
    static class LoadedAd extends InterstitialAd {
        FullScreenContentCallback callback;
        int shown;
        @Override public void setFullScreenContentCallback(FullScreenContentCallback c) { callback = c; }
        /**
         * Calls the stored callback directly, so show throws unless a callback was set first;
         * shown counts the calls for the asserts.
         */
        @Override public void show(Activity activity) { shown++; callback.onAdShowedFullScreenContent(); }
    }

    private Activity activity;
    private TrafficCamPreferences prefs;
    private MockedStatic<InterstitialAd> sdk;
    /**
     * JUnit builds a new test instance for each test, so the count starts at zero in every test.
     */
    private final AtomicInteger ran = new AtomicInteger();
    private final Runnable next = ran::incrementAndGet;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        prefs = TrafficCamPreferences.init(activity);
        // CALLS_REAL_METHODS keeps every unstubbed InterstitialAd static real. tearDown must close
        // the mock, or it stays registered on this thread and the next test's mockStatic fails.
        sdk = mockStatic(InterstitialAd.class, Answers.CALLS_REAL_METHODS);
    }

    @After
    public void tearDown() {
        sdk.close();
    }

    private void fillEveryLoad() {
        // Argument 3 is the load callback, and the answer fills it synchronously, so the ad is
        // already in interstitialAd when the constructor returns.
        sdk.when(() -> InterstitialAd.load(any(), any(), any(), any())).thenAnswer(call -> {
            call.<InterstitialAdLoadCallback>getArgument(3).onAdLoaded(new LoadedAd());
            return null;
        });
    }

    private void verifyLoads(VerificationMode mode) {
        sdk.verify(() -> InterstitialAd.load(any(), any(), any(), any()), mode);
    }

    @Test
    public void showsTheFirstTimeThenNotWithinFiveMinutesNorRightAfterAnotherScreen() {
        fillEveryLoad();
        IntervalInterstitial interstitial = new IntervalInterstitial(activity, prefs, true, "unit");
        LoadedAd ad = (LoadedAd) interstitial.interstitialAd;

        interstitial.show(next);
        assertEquals(1, ad.shown);
        assertEquals(1, ran.get());
        // The first show also records its time in prefs, where the other screens' instances read
        // it.
        assertTrue(prefs.getLastInterstitialShownTime() > 0);

        // Shown 4 minutes ago by this screen: the five-minute gap holds it back.
        prefs.setLastInterstitialShownTime(0);
        interstitial.lastShownTime = System.currentTimeMillis() - 4 * MINUTE;
        interstitial.show(next);
        assertEquals(1, ad.shown);

        // Shown 30 s ago by another screen: too often (45 s).
        interstitial.lastShownTime = System.currentTimeMillis() - 6 * MINUTE;
        prefs.setLastInterstitialShownTime(System.currentTimeMillis() - 30_000);
        interstitial.show(next);
        assertEquals(1, ad.shown);

        // 46 s is just past the 45 s gap, and this instance's own show was 6 minutes ago, so the
        // ad shows.
        prefs.setLastInterstitialShownTime(System.currentTimeMillis() - 46_000);
        interstitial.show(next);
        assertEquals(2, ad.shown);
        // next ran on all four show calls, including the two that were held back.
        assertEquals(4, ran.get());
    }

    @Test
    public void anHourOldAdIsNotShownButReplaced() {
        fillEveryLoad();
        IntervalInterstitial interstitial = new IntervalInterstitial(activity, prefs, true, "unit");
        LoadedAd old = (LoadedAd) interstitial.interstitialAd;
        // Moves the load an hour back, so the ad already loaded counts as too old.
        interstitial.lastLoadTime = System.currentTimeMillis() - 60 * MINUTE;

        interstitial.show(next);
        assertEquals(0, old.shown);
        assertEquals(1, ran.get());
        // One load from the constructor and one replacement load started by show.
        verifyLoads(times(2));

        // The replacement is a new LoadedAd, which the next show displays.
        LoadedAd fresh = (LoadedAd) interstitial.interstitialAd;
        interstitial.show(next);
        assertEquals(1, fresh.shown);
    }

    @Test
    public void noFillRetriesOnceAndShowJustMovesOn() throws Exception {
        // The stand-in SDK reports no fill.
        IntervalInterstitial interstitial = new IntervalInterstitial(activity, prefs, true, "unit");
        Idle.forward(1000);
        // The constructor's load plus a single retry, once Idle.forward(1000) has run.
        verifyLoads(times(2));

        interstitial.show(next);
        // With no fill, the field stays null and show just runs next.
        assertNull(interstitial.interstitialAd);
        assertEquals(1, ran.get());

        // The screen closes while the first load is pending: its failure starts no retry.
        new IntervalInterstitial(activity, prefs, true, "unit").onDestroy();
        Idle.forward(1000);
        // The third load is the new instance's first; its failure adds no fourth.
        verifyLoads(times(3));
    }

    @Test
    public void withAdsDisabledNothingLoadsAndShowJustMovesOn() {
        fillEveryLoad();
        IntervalInterstitial interstitial = new IntervalInterstitial(activity, prefs, false, "unit");
        // Even with the load time at zero, far older than an hour, show starts no load.
        interstitial.lastLoadTime = 0;

        interstitial.show(next);
        assertEquals(1, ran.get());
        assertNull(interstitial.interstitialAd);
        verifyLoads(never());
    }
}
