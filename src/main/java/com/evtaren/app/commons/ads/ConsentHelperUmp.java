package com.evtaren.app.commons.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

/**
 * Gathers the user's ad consent through Google's User Messaging Platform, one instance per
 * process. Ads may be requested only once {@link #canRequestAds()} says so.
 */
public class ConsentHelperUmp {
    public static final String TAG = ConsentHelperUmp.class.getSimpleName();

    private static ConsentHelperUmp instance;

    public final ConsentInformation consentInformation;

    private ConsentHelperUmp(Context context) {
        this.consentInformation = UserMessagingPlatform.getConsentInformation(context);
    }

    public static synchronized ConsentHelperUmp getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentHelperUmp(context);
        }
        return instance;
    }

    /**
     * Updates the consent information and shows the consent form if one is required. The
     * callback runs once, when the form is closed or not needed, or when the update fails; it
     * gets whether ads can be requested.
     */
    public void onCreate(Activity activity, OnConsentGatheredListener callback) {
        ConsentRequestParameters params = new ConsentRequestParameters.Builder().build();
        consentInformation.requestConsentInfoUpdate(activity, params,
                () -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, formError -> {
                    if (formError != null) {
                        Log.w(TAG, "Consent form error: " + formError.getMessage());
                    }
                    callback.onConsentGathered(canRequestAds());
                }),
                requestError -> {
                    // Consent gathered in an earlier session may still allow ads.
                    Log.w(TAG, "Consent update error: " + requestError.getMessage());
                    callback.onConsentGathered(canRequestAds());
                });
    }

    public boolean canRequestAds() {
        return consentInformation.canRequestAds();
    }

    /**
     * Shows the privacy options form, where the user changes the consent given before.
     */
    public void changeConsent(Activity activity) {
        UserMessagingPlatform.showPrivacyOptionsForm(activity, formError -> {
            if (formError != null) {
                Log.w(TAG, "Privacy options form error: " + formError.getMessage());
            }
        });
    }

    public interface OnConsentGatheredListener {
        void onConsentGathered(boolean canRequestAds);
    }
}
