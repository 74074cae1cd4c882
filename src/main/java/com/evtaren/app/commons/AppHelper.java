package com.evtaren.app.commons;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;

/**
 * Small helpers for views, the main thread and starting other screens or apps.
 */
public class AppHelper {

    /**
     * Placeholder developer name whose apps "more apps" lists in the app store.
     */
    public static final String PUBLISHER_ID = "ExamplePublisher";
    /**
     * Placeholder address of the privacy statement.
     */
    public static final String PRIVACY_STATEMENT_URL = "https://example.com/privacy";

    /**
     * The view with the given id below view, cast to the type the caller expects; null if none.
     */
    public static <T extends View> T findById(View view, int id) {
        return view.findViewById(id);
    }

    /**
     * The view with the given id in the activity's layout, cast to the type the caller expects;
     * null if none.
     */
    public static <T extends View> T findById(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /**
     * Posts the runnable to the main thread; it never runs inline, even when called there.
     */
    public static void runOnMainThread(Context context, Runnable runnable) {
        new Handler(context.getMainLooper()).post(runnable);
    }

    /**
     * Runs the runnable on the main thread after delayMs milliseconds.
     */
    public static void runOnMainThreadDelayed(Context context, long delayMs, Runnable runnable) {
        new Handler(context.getMainLooper()).postDelayed(runnable, delayMs);
    }

    /**
     * Opens the url in the app that views it, usually the browser.
     */
    public static void gotoWebsite(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Opens the app store on the list of the developer's apps.
     */
    public static void gotoMyApps(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://search?q=pub:" + Uri.encode(PUBLISHER_ID))));
    }

    /**
     * Opens the privacy statement in the browser.
     */
    public static void showPrivacyStatement(Context context) {
        gotoWebsite(context, PRIVACY_STATEMENT_URL);
    }

    public static void startActivity(Context context, Class<? extends Activity> activityClass) {
        context.startActivity(new Intent(context, activityClass));
    }
}
