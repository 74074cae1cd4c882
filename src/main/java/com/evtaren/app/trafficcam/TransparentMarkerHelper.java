package com.evtaren.app.trafficcam;

import android.graphics.Bitmap;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

/**
 * A fully transparent marker icon, for markers that exist only to open an info window.
 */
public final class TransparentMarkerHelper {

    private static BitmapDescriptor transparentMarker;

    private TransparentMarkerHelper() {
    }

    /**
     * Built on first use, because BitmapDescriptorFactory needs the Maps library initialised.
     * The 1x1 bitmap of ARGB_8888 starts fully transparent.
     */
    public static BitmapDescriptor getTransparentMarker() {
        if (transparentMarker == null) {
            transparentMarker = BitmapDescriptorFactory.fromBitmap(
                    Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        }
        return transparentMarker;
    }
}
