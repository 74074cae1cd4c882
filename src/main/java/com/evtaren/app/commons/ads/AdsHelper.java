package com.evtaren.app.commons.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.evtaren.app.commons.AbstractPreferences;

/**
 * Ads of one activity: a banner in a {@link BannerAdsContainer}, and on leaving, an optional
 * interstitial and then the exit dialog. Forward onResume, onPause and onDestroy to it.
 * The statics hold the rules shared with {@link IntervalInterstitial}.
 */
public class AdsHelper {
    public static final String TAG = AdsHelper.class.getSimpleName();
    /** Placeholder of the ad unit shared by the exit dialogs. */
    public static final String SHARED_ADS_ID = "ca-app-pub-0000000000000000/0000000000";
    /** Ad unit of the exit dialogs' banner; null until {@link #initAppUnit()}. */
    public static String sharedAdsId;

    public Activity activity;
    public AbstractPreferences preferences;
    public boolean adsEnabled;
    public boolean interstitialOnExit;
    public ExitDialog exitDialog;
    public BannerAdsContainer adsContainer;
    public AdView adView;
    public InterstitialAd interstitialAd;

    /**
     * @param adsEnabled false: no banner and no interstitial
     * @param interstitialOnExit true: an interstitial is loaded in {@link #init2} and shown
     *                           before the exit dialog, unless shown too often
     * @param exitDialog shown on {@link #showAdsBeforeExit()}; null finishes the activity at once
     */
    public static AdsHelper create(Activity activity, AbstractPreferences preferences,
                                   boolean adsEnabled, boolean interstitialOnExit,
                                   ExitDialog exitDialog) {
        AdsHelper helper = new AdsHelper();
        helper.activity = activity;
        helper.preferences = preferences;
        helper.adsEnabled = adsEnabled;
        helper.interstitialOnExit = interstitialOnExit;
        helper.exitDialog = exitDialog;
        return helper;
    }

    /**
     * Sets the ad unit ids shared by all screens; call once the Mobile Ads SDK is initialised.
     */
    public static void initAppUnit() {
        sharedAdsId = SHARED_ADS_ID;
    }

    /**
     * A plain request. Consent gathered through the User Messaging Platform is read by the ads
     * SDK itself.
     */
    public static AdRequest createAdRequest(Context context) {
        return new AdRequest.Builder().build();
    }

    /**
     * True if an interstitial was shown, by any screen, less than intervalInMilliSeconds ago.
     */
    public static boolean isShowingInterstitialTooOften(AbstractPreferences preferences,
                                                        long intervalInMilliSeconds) {
        return System.currentTimeMillis() - preferences.getLastInterstitialShownTime()
                < intervalInMilliSeconds;
    }

    /**
     * Records the time and shows the interstitial; afterShowInterstitial (may be null) runs at
     * once, beneath it. The ad's own FullScreenContentCallback is left in place.
     */
    public static void showInterstitial(Activity activity, AbstractPreferences preferences,
                                        InterstitialAd interstitialAd,
                                        Runnable afterShowInterstitial) {
        preferences.setLastInterstitialShownTime(System.currentTimeMillis());
        interstitialAd.show(activity);
        if (afterShowInterstitial != null) {
            afterShowInterstitial.run();
        }
    }

    /**
     * Puts a full-width banner into the container and starts loading it.
     */
    public static AdView loadSmartBannerInContainer(Activity activity,
                                                    BannerAdsContainer container,
                                                    String adUnitId) {
        AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(adUnitId);
        container.setAdView(adView);
        adView.loadAd(createAdRequest(activity));
        return adView;
    }

    /**
     * Loads the banner into the container and, with interstitialOnExit, the exit interstitial.
     */
    public void init2(BannerAdsContainer container, String bannerAdsId) {
        if (!adsEnabled) {
            return;
        }
        adsContainer = container;
        adView = loadSmartBannerInContainer(activity, container, bannerAdsId);
        if (interstitialOnExit) {
            InterstitialAd.load(activity, sharedAdsId, createAdRequest(activity),
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd ad) {
                            interstitialAd = ad;
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            Log.d(TAG, "No exit interstitial: " + loadAdError.getMessage());
                        }
                    });
        }
    }

    /**
     * Called instead of finishing: shows the exit interstitial if loaded and not shown too often
     * (45 s), then the exit dialog, which finishes the activity; without a dialog the activity
     * finishes at once.
     */
    public void showAdsBeforeExit() {
        Runnable exit = exitDialog != null ? exitDialog::show : activity::finish;
        if (interstitialAd != null && !isShowingInterstitialTooOften(preferences, 45000L)) {
            InterstitialAd ad = interstitialAd;
            interstitialAd = null;
            showInterstitial(activity, preferences, ad, exit);
        } else {
            exit.run();
        }
    }

    public void onResume() {
        if (adView != null) {
            adView.resume();
        }
    }

    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
    }

    /**
     * Destroys the banner and closes the exit dialog; the helper is not used afterwards.
     */
    public void onDestroy() {
        if (adsContainer != null) {
            adsContainer.onDestroy();
            adsContainer = null;
        }
        adView = null;
        if (exitDialog != null) {
            exitDialog.dismiss();
        }
        interstitialAd = null;
        activity = null;
    }
}
