// Stand-in for the Google Mobile Ads SDK's AdRequest (play-services-ads): an empty request.
package com.google.android.gms.ads;

public class AdRequest {
    /** Error code of a request that got no ad. */
    public static final int ERROR_CODE_NO_FILL = 3;

    AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
