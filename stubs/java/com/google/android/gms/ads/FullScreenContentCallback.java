// Stand-in for the Google Mobile Ads SDK's FullScreenContentCallback (play-services-ads): events
// of a full screen ad. The stand-in never shows one, so these are never called by it.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdShowedFullScreenContent() {
    }
}
