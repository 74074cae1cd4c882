/*
 * Holds static helpers for the camera screens: Glide image loading, map teardown and styling,
 * edge-to-edge window setup, permission checks, and theme and toolbar setup. loadImage shares the
 * loadTimes map across calls. Each successful load records when a URL last loaded, and the next
 * load of that URL uses this to decide whether to bypass Glide's caches. loadCameraImage guards
 * against a missing URL, trims it, and then delegates to loadImage. updateMapState reads
 * TrafficCamPreferences.get(), so TrafficCamPreferences.init must have run first. The map helpers
 * take null for any argument and skip the matching step.
 */
package com.evtaren.app.trafficcam.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.activity.ComponentActivity;
import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.evtaren.app.commons.ImmersiveHelper;
import com.evtaren.app.trafficcam.CamApplication;
import com.evtaren.app.trafficcam.R;
import com.evtaren.app.trafficcam.TrafficCamMapHelper;
import com.evtaren.app.trafficcam.view.ToggleImageButton;

import java.util.HashMap;
import java.util.Map;

public class TrafficCamUtil {
    public static final String TAG = "TrafficCamUtil";
    /**
     * Maps a URL string to the wall-clock milliseconds of its last successful load. Entries are
     * only added or overwritten here, never removed.
     */
    public static final Map<String, Long> loadTimes = new HashMap<>();
    /**
     * Theme applied by setTheme. It is a non-final static, so an assignment elsewhere changes it
     * for every later call.
     */
    public static int DEFAULT_THEME =
            R.style.Theme_Dark;

    public static String getTag() {
        return TAG;
    }

    public static Map<String, Long> getLoadTimes() {
        return loadTimes;
    }

    /**
     * Hides the anchor view while loading and shows a placeholder in imageView. On success it
     * hides the progress wheel, shows the image and the anchor, records the time and runs the
     * callback. On failure it sets the error drawable and enables the anchor, leaving its
     * visibility and the progress wheel as they were.
     */
    public static void loadImage(final Context context, final String url,
                                          final ImageView imageView,
                                          final View view,
                                          final ProgressWheel progressWheel,
                                          final Runnable onImageLoadResource) {
        if (view != null) {
            view.setVisibility(View.INVISIBLE);
        }
        // Start time used only for the duration in the success log line.
        final long startLoadTime = System.currentTimeMillis();
        RequestBuilder<Drawable> requestBuilder = Glide
                .with(context).load(url);
        Long lastLoadTime = getLoadTimes().get(url);
        // The caches are bypassed only for a URL seen before whose last success is over a minute
        // old. For example, a success 90 s ago forces a fresh fetch, while one 30 s ago or a
        // first-ever load uses the caches.
        if (lastLoadTime != null &&
                System.currentTimeMillis() - lastLoadTime > DateUtils.MINUTE_IN_MILLIS) {
            // Avoid caching  if image last loaded older than 1 minute.
            requestBuilder = requestBuilder
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE);
        }
        // The placeholder is shown until the request either succeeds or fails.
        requestBuilder
                .placeholder(R.drawable.placeholder)
                .listener(new RequestListener() {
            @Override
            public boolean onLoadFailed(GlideException e,
                                        Object model, Target target,
                                        boolean isFirstResource) {
                Log.e(getTag(), "onError: ", e);
                imageView.setImageResource(
                        R.drawable.loading_error);
                if (view != null) {
                    view.setEnabled(true);
                }
                // Returning true tells Glide the failure is handled, so the target does not apply
                // its own error handling over the error drawable set here.
                return true;
            }
            @Override
            public boolean onResourceReady(Object resource,
                                           Object model, Target target,
                                           DataSource dataSource,
                                           boolean isFirstResource) {
                if (progressWheel != null) {
                    progressWheel.setVisibility(View.GONE);
                }
                imageView.setVisibility(View.VISIBLE);
                if (view != null) {
                    view.setVisibility(View.VISIBLE);
                }
                // The time is recorded only on success, so a failed load keeps the URL's previous
                // timestamp, or none.
                getLoadTimes().put(url,
                        System.currentTimeMillis());
                Log.i(getTag(), "123456: url: " + url + " took: "
                        + (System.currentTimeMillis() -
                        startLoadTime) + " ms.");
                if (onImageLoadResource != null) {
                    onImageLoadResource.run();
                }
                // Returning false lets Glide put the loaded drawable into imageView itself.
                return false;
            }
        }).into(imageView);
    }

    public static void destroy(GoogleMap googleMap,
                               TrafficCamMapHelper camMapHelper,
                               MapView mapView) {
        // Clears the map's contents before the MapView is destroyed through the guarded helper,
        // then tears down the helper. Each null argument skips only its own step.
        if (googleMap != null) {
            googleMap.clear();
        }
        GoogleMapHelper.onDestroy(mapView);
        if (camMapHelper != null) {
            camMapHelper.onDestroy();
        }
    }

    public static void enableEdgeToEdge(ComponentActivity activity,
                                        View targetView) {
        // Preset with a light status bar that stays shown, a dark navigation bar, and the
        // navigation bar hidden.
        enableEdgeToEdge(activity,
                targetView, true,
                false, false, true);
    }

    public static void enableEdgeToEdgeHidingStatusBar(ComponentActivity activity,
                                        View targetView, boolean hideStatusBar) {
        // Keeps a light status bar, hides it only when asked, and leaves the navigation bar
        // visible. It then applies the insets that suit a hidden status bar to targetView.
        enableEdgeToEdge(activity,
                targetView, true,
                hideStatusBar, false, false);
        ImmersiveHelper.applyInsetsHidingStatusBar(targetView);
    }

    public static void enableEdgeToEdge(ComponentActivity activity,
                                         View targetView, boolean lightStatusBar,
                                         boolean hideStatusBar, boolean lightNavigationBar,
                                         boolean hideNavigationBar) {
        // Edge-to-edge is enabled before the bar appearance is updated for the target view.
        EdgeToEdge.enable(activity);
        ImmersiveHelper.updateAppearance(activity,
                targetView, lightStatusBar,
                hideStatusBar, lightNavigationBar,
                hideNavigationBar);
    }

    public static CamApplication getCamApp(Context context) {
        // Throws ClassCastException if the application is not a CamApplication.
        return ((CamApplication)
                context.getApplicationContext());
    }

    public static boolean hasLocationPermission(Context context) {
        // True when either fine or coarse location is granted. Only one of the two is needed.
        return ContextCompat.checkSelfPermission(context, Manifest
                .permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED || ContextCompat
                .checkSelfPermission(context, Manifest
                        .permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static void loadCameraImage(Context context,
                                final ImageView imageView,
                                final View imageAnchorView,
                                final ProgressWheel progressWheel,
                                final String url,
                                final Runnable onImageLoadResource) {
        // A null or empty URL (a camera the image list does not know) shows the error image, and
        // the callback never runs.
        if (url == null || url.length() == 0) {
            imageView.setImageResource(R.drawable.loading_error);
            return;
        }
        // The trimmed URL is what loadImage uses as its loadTimes key.
        loadImage(context,
                url.trim(), imageView,
                imageAnchorView, progressWheel,
                onImageLoadResource);
    }

    public static void printCallStack() {
        try {
            // The exception is thrown and caught straight away only to log the current call stack
            // at error level.
            throw new RuntimeException("printCallStack");
        } catch (RuntimeException e) {
            Log.e(TAG, "printCallStack: ", e);
        }
    }

    // -----------------------------------------------------
    // UTILS
    // -----------------------------------------------------

    public static void setTheme(AppCompatActivity activity) {
        // Must run before the activity inflates its views for the theme to apply to them.
        activity.setTheme(DEFAULT_THEME);
    }

    public static Toolbar setSupportToolbar( AppCompatActivity activity) {
        // Returns null when the layout has no toolbar view, and the action bar is set only when
        // one is found.
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        if (toolbar != null) {
            activity.setSupportActionBar(toolbar);
        }
        return toolbar;
    }

    public static void updateMapDarkMode(Context context,
                               GoogleMap googleMap, boolean useDarkMode) {
        if (googleMap != null) {
            // A null style resets the map to its default look. Dark mode loads the night style
            // from a raw resource.
            googleMap.setMapStyle(useDarkMode ? MapStyleOptions
                            .loadRawResourceStyle(context,
                                    R.raw.map_night_json) : null);
        }
    }

    public static void updateMapState(Context context,
                                      GoogleMap googleMap,
                                      ToggleImageButton mapNightModeBtn,
                                      ToggleImageButton trafficBtn) {
        // Both settings are read once and then pushed to the two buttons and the map. The
        // night-mode button gets the inverse of the dark-mode flag as its first argument, and both
        // buttons get the dark-mode flag as their second. The map is styled and its traffic layer
        // toggled only when it is not null.
        final boolean useMapDarkMode =
                TrafficCamPreferences.get().useMapDarkMode();
        final boolean showMapTraffic =
                TrafficCamPreferences.get().showMapTraffic();
        if (mapNightModeBtn != null) {
            mapNightModeBtn.setState(!useMapDarkMode,
                    useMapDarkMode);
        }
        if (trafficBtn != null) {
            trafficBtn.setState(showMapTraffic,
                    useMapDarkMode);
        }
        if (googleMap != null) {
            updateMapDarkMode(context,
                    googleMap, useMapDarkMode);
            googleMap.setTrafficEnabled(showMapTraffic);
        }
    }

    /**
     * Does nothing, so calls to it produce no output.
     */
    public static void debugLog(String message) {
    }
}
