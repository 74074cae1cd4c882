package com.evtaren.app.commons.ads;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.evtaren.app.commons.AbstractPreferences;

/**
 * Usage:
 *
 * For a given Activity class, create or assign a class
 * level IntervalInterstitial object. For example, as follows:
 * <pre>
 * {@code
 *  private final IntervalInterstitial interstitial = new IntervalInterstitial(this, preferences, true);
 * }
 * </pre>
 *
 * With such a configuration, an Interstitial will be loaded in the
 * background and can be displayed whenever a screen is changed.
 *
 * Use {@link #inactive(Activity, AbstractPreferences, boolean, String)} if the
 * interstitial should not be loaded until {@link #activate()} is called.
 *
 * In the onDestroy method of the Activity, call {@link #onDestroy()}.
 *
 * Call the {@link #show(Runnable, long)} method when attempting to
 * move to another screen.
 */
@SuppressWarnings("WeakerAccess")
public class IntervalInterstitial {
    public static final String TAG = IntervalInterstitial.class.getSimpleName();
    public Activity activity;
    public AbstractPreferences preferences;
    public boolean adsEnabled;
    public InterstitialAd interstitialAd;
    public String adUnitId;
    public long lastShownTime = 0;
    /**
     * Starts at construction time, not zero, and changes only on a successful load. The one-hour
     * reload in show therefore also counts from construction while no load has succeeded.
     */
    public long lastLoadTime = System.currentTimeMillis();
    public volatile boolean pendingActivation;

    /**
     * Create an interval interstitial with the default ad unit id and
     * start loading an {@link InterstitialAd}.
     * @param activity activity to be associated with the
     *               interstitial.
     * @param preferences AbstractPreferences to check whether interstitials
     *                  are being shown too often
     * @param adsEnabled true if Ads are enabled
     */
    @SuppressWarnings("WeakerAccess")
    public IntervalInterstitial (Activity activity, AbstractPreferences preferences,
                                 boolean adsEnabled) {
        this(activity, preferences, adsEnabled, "ca-app-pub-0000000000000000/0000000000");
    }

    /**
     * Create an interval interstitial and start loading an {@link InterstitialAd}.
     * @param activity activity to be associated with the
     *               interstitial.
     * @param preferences AbstractPreferences to check whether interstitials
     *                  are being shown too often
     * @param adsEnabled true if Ads are enabled
     * @param adUnitId ad Unit Id
     */
    @SuppressWarnings("WeakerAccess")
    public IntervalInterstitial (Activity activity, AbstractPreferences preferences,
                                 boolean adsEnabled, String adUnitId) {
        this(activity, preferences, adsEnabled, adUnitId, true);
    }

    /**
     * Create an interval interstitial.
     * @param activity activity to be associated with the
     *               interstitial.
     * @param preferences AbstractPreferences to check whether interstitials
     *                  are being shown too often
     * @param adsEnabled true if Ads are enabled
     * @param adUnitId ad Unit Id
     * @param loadNow true to start loading an {@link InterstitialAd} immediately
     */
    @SuppressWarnings("WeakerAccess")
    public IntervalInterstitial (Activity activity, AbstractPreferences preferences,
                                 boolean adsEnabled, String adUnitId, boolean loadNow) {
        this.activity = activity;
        this.preferences = preferences;
        this.adsEnabled = adsEnabled;
        this.adUnitId = adUnitId;
        if (loadNow) {
            loadAd(true);
        }
    }

    /**
     * Create an interval interstitial that does not load an
     * {@link InterstitialAd} until {@link #activate()} is called.
     * @param activity activity to be associated with the
     *               interstitial.
     * @param preferences AbstractPreferences to check whether interstitials
     *                  are being shown too often
     * @param adsEnabled true if Ads are enabled
     * @param adUnitId ad Unit Id
     */
    @SuppressWarnings("WeakerAccess")
    public static IntervalInterstitial inactive(Activity activity, AbstractPreferences preferences,
                                 boolean adsEnabled, String adUnitId) {
        IntervalInterstitial intervalInterstitial =
                new IntervalInterstitial(activity, preferences, adsEnabled, adUnitId, false);
        // Combined with loadNow false, nothing loads until activate is called.
        intervalInterstitial.pendingActivation = true;
        return intervalInterstitial;
    }

    // Loads an interstitial; if "silent" is true, one more attempt is made after a failure.
    public final void loadAd(final boolean silent) {
        // With ads disabled nothing loads, interstitialAd stays null, and show always runs the
        // runnable directly.
        if (adsEnabled) {
            final FullScreenContentCallback callback = new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Dropping the ad after dismissal keeps show from reusing it. No new load
                    // starts here. The next load comes when show finds the last load an hour old,
                    // or when loadAd is called.
                    interstitialAd = null;
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Set when the ad actually appears, not when show is called. This is the start
                    // of the five-minute gap.
                    lastShownTime = System.currentTimeMillis();
                }
            };

            InterstitialAd.load(activity,
                    adUnitId,
                    AdsHelper.createAdRequest(activity),
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd ad) {
                            lastLoadTime = System.currentTimeMillis();
                            interstitialAd = ad;
                            ad.setFullScreenContentCallback(callback);
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            Log.d(TAG, "Failed to receive interstitial. " +
                                    "errorCode: " + loadAdError.getCode() + ". " +
                                    "Msg: " + loadAdError.getMessage());
                            // A silent load retries once with silent false, so one loadAd(true)
                            // makes at most two attempts. Later failures stop until loadAd is
                            // called again, and no retry starts once onDestroy has dropped the
                            // activity.
                            if (silent && activity != null) {
                                loadAd(false);
                            }
                        }
                    });
        }
    }

    public void activate() {
        if (pendingActivation) {
            loadAd(true);
            // Cleared after the load starts, so later calls to activate do nothing.
            pendingActivation = false;
        }
    }

    /**
     * Show the interstitial if it is loaded and allowed, otherwise run
     * the following {@link Runnable} directly.
     *
     * Uses an interval of 45 seconds for the check whether interstitials
     * are being shown too often.
     * @param afterShowInterstitial {@link Runnable} to be
     *      run after the interstitial is shown.
     */
    public void show(Runnable afterShowInterstitial) {
        // 45000 ms is 45 seconds, handed to the too-often check.
        show(afterShowInterstitial, 45000L);
    }

    /**
     * Show the interstitial if it is loaded, was last shown more than
     * 5 minutes ago, was loaded less than an hour ago and is not shown
     * too often. Otherwise run the following {@link Runnable} directly,
     * and reload the interstitial if the loaded one is an hour old.
     *
     * @param afterShowInterstitial {@link Runnable} to be
     *      run after the interstitial is shown.
     * @param intervalInMilliSeconds The interval in mS to show the Interstitial
     */
    public void show(Runnable afterShowInterstitial, long intervalInMilliSeconds) {
        long now = System.currentTimeMillis();
        long timeSinceLastShown = now - lastShownTime;
        // 5 * 60 * 1000 = 300,000 ms. With lastShownTime still 0, the first call always passes
        // this check.
        boolean shouldShow = timeSinceLastShown > 5 * 60 * 1000L;
        // 60 * 60 * 1000 = 3,600,000 ms. The test is inclusive, so an ad loaded exactly one hour
        // ago counts as stale and is not shown.
        boolean shouldReload = (now - lastLoadTime) >= 60 * 60 * 1000L;

        if (interstitialAd != null &&
                shouldShow &&
                !AdsHelper.isShowingInterstitialTooOften(preferences, intervalInMilliSeconds) &&
                (!shouldReload)){

            AdsHelper.showInterstitial(activity, preferences, interstitialAd, afterShowInterstitial);
        } else if (afterShowInterstitial != null) {
            afterShowInterstitial.run();
        }
        // The reload starts after the runnable has already run, so a stale ad is never shown while
        // its replacement loads.
        if (shouldReload) {
            loadAd(true);
        }
    }

    /**
     * Call from the onDestroy method of the containing activity.
     */
    public void onDestroy() {
        // Drops the reference so this instance no longer holds the destroyed activity.
        activity = null;
    }
}
