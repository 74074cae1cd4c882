/*
 * Gives typed reads and writes for app settings stored in the default SharedPreferences. A single
 * static instance is created by init and returned by get, which gives null until init has run.
 * Every setter goes through one Editor made in the constructor and calls commit, returning whether
 * the write succeeded. Each setting keeps its own key for both the getter and the setter. root_url
 * has a getter only.
 */
package com.evtaren.app.trafficcam.util;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.evtaren.app.commons.AbstractPreferences;
import com.evtaren.app.trafficcam.camview.CamViewMode;
import com.evtaren.app.trafficcam.model.FavGroup;

public class TrafficCamPreferences extends AbstractPreferences {

    /**
     * Replaced on every init call. Earlier references keep the old object.
     */
    public static TrafficCamPreferences instance;

    public static TrafficCamPreferences get() {
        return instance;
    }

    public static TrafficCamPreferences init(Context context) {
        instance = new TrafficCamPreferences(context);
        return instance;
    }

    public final SharedPreferences prefs;
    /**
     * One editor is shared by all setters. Each setter commits straight away, so no pending edits
     * are left between calls.
     */
    public final SharedPreferences.Editor editor;

    public TrafficCamPreferences(Context context) {
        super(context);
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        this.editor = this.prefs.edit();
    }

    // -----------------------------------------------------
    // GETTER
    // -----------------------------------------------------

    public final boolean showMapTraffic() {
        // Defaults to false, so the traffic layer is off until a user enables it.
        return prefs.getBoolean("mapTrafficOn", false);
    }

    public String getRootUrl() {
        // Defaults to an empty string when unset. No setter in this class writes the key.
        return prefs.getString("root_url", "");
    }

    public final FavGroup getLastViewFavGroup() {
        // null means no group was ever saved. Otherwise a new FavGroup is built from the stored
        // name alone.
        String groupName = prefs.getString("lvFg", null);
        if (groupName == null) {
            return null;
        }
        return new FavGroup(groupName);
    }

    public final CamViewMode getFavCamMode() {
        // camModeName is null when nothing is stored, and it is passed on to CamViewMode.of as is.
        String camModeName = prefs.getString("cVMode", null);
        return CamViewMode.of(camModeName);
    }

    public final boolean useMapDarkMode() {
        // Defaults to true, so the map is dark unless a user turned dark mode off.
        return prefs.getBoolean("mapDM", true);
    }

    public final String getLastViewedCamId() {
        return prefs.getString("cam", null);
    }

    // -----------------------------------------------------
    // PUTTER
    // -----------------------------------------------------

    public final boolean setShowMapTraffic(boolean showMapTraffic) {
        // commit writes synchronously and returns false if the write failed.
        return editor.putBoolean("mapTrafficOn", showMapTraffic).commit();
    }

    public final boolean setUseMapDarkMode(boolean useMapDarkMode) {
        return editor.putBoolean("mapDM", useMapDarkMode).commit();
    }

    public final boolean setLastViewedCamId(String lastViewedCamId) {
        return editor.putString("cam",
                lastViewedCamId).commit();
    }

    public final boolean setFavCamMode(CamViewMode customViewMode) {
        // Stores the enum's name(). A null argument throws NullPointerException.
        return editor.putString("cVMode",
                customViewMode.name()).commit();
    }

    public final boolean setLastViewFavGroup(FavGroup lastViewFavGroup) {
        // Only the group name is stored. getLastViewFavGroup rebuilds a FavGroup from it.
        return editor.putString("lvFg",
                lastViewFavGroup.name).commit();
    }
}
