package com.evtaren.app.commons.ads;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.evtaren.app.commons.AbstractPreferences;

/**
 * Ads of one activity: a banner in a {@link BannerAdsContainer}, and the exit dialog shown on
 * leaving. Forward onResume, onPause and onDestroy to it. The statics hold the rules shared with
 * {@link IntervalInterstitial}.
 */
public class AdsHelper {
    /** Ad unit of the exit dialogs' banner; null until {@link #initAppUnit()}. */
    public static String sharedAdsId;

    public Activity activity;
    public boolean adsEnabled;
    public ExitDialog exitDialog;
    public BannerAdsContainer adsContainer;
    public AdView adView;

    /**
     * @param preferences unused: no interstitial is shown on exit
     * @param adsEnabled false: no banner
     * @param interstitialOnExit unused: no interstitial is shown on exit (every caller passes false)
     * @param exitDialog shown on {@link #showAdsBeforeExit()}
     */
    public static AdsHelper create(Activity activity, AbstractPreferences preferences,
                                   boolean adsEnabled, boolean interstitialOnExit,
                                   ExitDialog exitDialog) {
        AdsHelper helper = new AdsHelper();
        helper.activity = activity;
        helper.adsEnabled = adsEnabled;
        helper.exitDialog = exitDialog;
        return helper;
    }

    /**
     * Sets the ad unit shared by the exit dialogs; call once the Mobile Ads SDK is initialised.
     */
    public static void initAppUnit() {
        sharedAdsId = "ca-app-pub-0000000000000000/0000000000";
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
     * once, beneath it.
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
     * Loads the banner into the container.
     */
    public void init2(BannerAdsContainer container, String bannerAdsId) {
        if (adsEnabled) {
            adsContainer = container;
            adView = loadSmartBannerInContainer(activity, container, bannerAdsId);
        }
    }

    /**
     * Called instead of finishing: shows the exit dialog, which finishes the activity.
     */
    public void showAdsBeforeExit() {
        exitDialog.show();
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
        activity = null;
    }
}
