// Stand-in for the Google Mobile Ads SDK's AdSize (play-services-ads): the sizes the app asks for.
package com.google.android.gms.ads;

public class AdSize {
    /** Full width, height chosen by the screen size. */
    public static final AdSize SMART_BANNER = new AdSize(-1, -2);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    public final int width;
    public final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
