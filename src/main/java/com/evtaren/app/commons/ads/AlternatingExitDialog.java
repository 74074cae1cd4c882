package com.evtaren.app.commons.ads;

import android.app.Activity;

/**
 * An {@link ExitDialog} that shows its ad only on every other showing, counted over all exit
 * dialogs of the process (the first showing has the ad).
 */
public class AlternatingExitDialog extends ExitDialog {
    public static int showCount;
    public final boolean adsAllowed;

    public AlternatingExitDialog(Activity activity, String adUnitId, boolean showAds) {
        super(activity, adUnitId, showAds);
        this.adsAllowed = showAds;
    }

    /**
     * An exit dialog with the ad unit shared by all exit dialogs, {@link AdsHelper#sharedAdsId}
     * (set by {@link AdsHelper#initAppUnit()}).
     */
    public static AlternatingExitDialog usingSharedAdsId(Activity activity, boolean showAds) {
        return new AlternatingExitDialog(activity, AdsHelper.sharedAdsId, showAds);
    }

    @Override
    public void show() {
        showAds = adsAllowed && showCount++ % 2 == 0;
        super.show();
    }
}
