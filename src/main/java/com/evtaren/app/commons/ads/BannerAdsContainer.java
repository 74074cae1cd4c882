package com.evtaren.app.commons.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;

/**
 * A layout slot for one banner {@link AdView}, centred. Call {@link #onDestroy()} from the
 * activity's onDestroy.
 */
public class BannerAdsContainer extends FrameLayout {

    public AdView adView;

    public BannerAdsContainer(Context context) {
        super(context);
    }

    public BannerAdsContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the given banner in place of the one held before, which is destroyed.
     */
    public void setAdView(AdView adView) {
        onDestroy();
        this.adView = adView;
        addView(adView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
    }

    /**
     * Destroys and removes the banner.
     */
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
        removeAllViews();
    }
}
