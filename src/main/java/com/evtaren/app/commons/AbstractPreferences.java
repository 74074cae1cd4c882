package com.evtaren.app.commons;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

/**
 * Base of an app's typed preferences, on the default SharedPreferences. Holds the values the
 * shared ads code needs: when an interstitial was last shown, so that interstitials from any
 * screen are not shown too often.
 */
public abstract class AbstractPreferences {

    public final SharedPreferences sharedPreferences;

    public AbstractPreferences(Context context) {
        this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Time in ms (System.currentTimeMillis) an interstitial was last shown, 0 if never.
     */
    public long getLastInterstitialShownTime() {
        return sharedPreferences.getLong("lastInterstitial", 0L);
    }

    public boolean setLastInterstitialShownTime(long time) {
        return sharedPreferences.edit().putLong("lastInterstitial", time).commit();
    }
}
