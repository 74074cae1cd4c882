package com.evtaren.app.commons.map;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Map intents.
 */
public class GoogleMapIntent {

    /**
     * True when an installed app can show a geo: location.
     */
    public static boolean supportMapIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0"));
        return intent.resolveActivity(context.getPackageManager()) != null;
    }
}
