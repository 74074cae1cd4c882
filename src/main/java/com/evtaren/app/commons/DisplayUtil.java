package com.evtaren.app.commons;

import android.content.res.Resources;

/**
 * Screen unit conversions.
 */
public class DisplayUtil {

    /**
     * Converts density-independent pixels to pixels with the screen's density, rounded.
     */
    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
