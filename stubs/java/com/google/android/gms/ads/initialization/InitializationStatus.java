// Stand-in for the Google Mobile Ads SDK's InitializationStatus (play-services-ads): no
// adapter statuses, as nothing is initialised.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
