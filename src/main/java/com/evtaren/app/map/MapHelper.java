/*
 * Provides map utilities and a prompt to turn on location for activities that show a GoogleMap.
 * Subclasses supply onMapReady, and the helper holds its activity until onDestroy clears it.
 * Static helpers check the system location mode and the location permissions, move the camera and
 * turn a drawable into a marker icon. requestLocationAccess shows the prompt only while location
 * is off and the static flag is unset. The prompt is also skipped when the user earlier ticked its
 * checkbox, which is saved in the "skipMessage" preferences.
 */
package com.evtaren.app.map;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.evtaren.app.commons.AppHelper;
import com.evtaren.app.commons.CompatHelper;
import com.evtaren.app.commons.DisplayUtil;
import com.evtaren.app.commons.toast.ToastCompat;

public abstract class MapHelper {

    public Activity activity;
    /**
     * Static, so it is shared by every MapHelper instance and lasts as long as the class stays
     * loaded. Once requestLocationAccess sets it, that method offers no further prompts.
     */
    public static boolean locationPromptShown;

    public MapHelper(Activity activity) {
        this.activity = activity;
    }

    public abstract void onMapReady(GoogleMap googleMap, GoogleMap.InfoWindowAdapter adapter);

    public void onDestroy() {
        // Releases the activity reference so the helper stops holding the host after it is
        // destroyed. The field stays null from then on.
        activity = null;
    }

    public static void animateCameraTo(GoogleMap gmap, LatLng coordinate) {
        // Does nothing if either argument is null. Otherwise it pans the camera to the point and
        // keeps the current zoom.
        if (gmap != null && coordinate != null)
            gmap.animateCamera(CameraUpdateFactory.newLatLng(coordinate));
    }

    /**
     * Reads the secure LOCATION_MODE setting. Any of the three active modes counts as enabled, and
     * the off mode or any other value returns false. The annotation marks this as an API 19 code
     * path, which is the level that introduced these constants.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean isLocationEnabled(Context context) {
        int locationMode;
        try {
            locationMode = Settings.Secure.getInt(
                    context.getContentResolver(),
                    Settings.Secure.LOCATION_MODE);
        } catch (Settings.SettingNotFoundException e) {
            // A missing setting is treated as location being off.
            return false;
        }
        return locationMode == Settings.Secure.LOCATION_MODE_SENSORS_ONLY ||
                locationMode == Settings.Secure.LOCATION_MODE_BATTERY_SAVING ||
                locationMode == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY;
    }

    public static boolean hasLocationPermission(@NonNull Context context) {
        // Returns true if either fine or coarse location is granted, so coarse access alone is
        // enough.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                ||
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestLocationAccess(Activity activity) {
        if (!isLocationEnabled(activity)) {
            // The flag is set even if showLocationPrompt returns early because the user chose to
            // skip the message. A later call in the same process therefore does nothing either
            // way.
            if (!locationPromptShown) {
                showLocationPrompt(activity);
                locationPromptShown = true;
            }
        }
    }

    public final void showLocationPrompt(final Activity activity) {
        // The preferences file and the boolean key are both named "skipMessage". An unset key
        // reads as false, which means the prompt is shown.
        final SharedPreferences preferences = activity.getSharedPreferences("skipMessage", Context.MODE_PRIVATE);
        boolean skipMessage = preferences.getBoolean("skipMessage", false);
        if (!skipMessage) {
            LayoutInflater inflater = activity.getLayoutInflater();
            // The layout is inflated with no parent because AlertDialog.setView attaches it.
            View checkBoxView = inflater.inflate(R.layout.prompt_enable_location, null);
            final CheckBox checkBox = AppHelper.findById(checkBoxView, R.id.checkbox);
            new AlertDialog.Builder(activity)
                    .setMessage(activity.getResources().getString(R.string.error_no_location_access))
                    .setView(checkBoxView)
                    .setPositiveButton(activity.getResources().getString(R.string.open_location_settings),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Opens the system location settings screen. Nothing here
                                    // checks the result when the user comes back.
                                    activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                                }
                            }
                    )
                    .setNegativeButton(activity.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String msg = activity.getString(R.string.some_features_will_not_work);
                            // Shows the warning in a snackbar if the activity implements
                            // IMapActivity, and as a short toast otherwise.
                            if (activity instanceof IMapActivity)
                                ((IMapActivity) activity).showSnackbar(msg);
                            else
                                ToastCompat.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                        }
                    })
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Runs however the dialog closes, whether by either button or by
                            // cancelling. It saves the checkbox state each time, so an unticked
                            // box turns the skip off again. commit writes synchronously on the
                            // calling thread.
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putBoolean("skipMessage", checkBox.isChecked());
                            editor.commit();
                        }
                    }).show();
        }
    }

    /**
     * Draws the drawable into a square ARGB_8888 bitmap with a side of 24dp in pixels and wraps it
     * as a marker icon. For example, if dpToPx(24) returns 72, the icon is 72x72.
     */
    public static BitmapDescriptor svgBitmapDescriptor(Activity activity, int drawableId) {
        final Drawable drawable = CompatHelper.getDrawable(activity, drawableId);
        final int size = DisplayUtil.dpToPx(24);
        // setBounds is needed because a Drawable draws only within its bounds, and without them
        // nothing would land on the bitmap.
        drawable.setBounds(0, 0, size, size);
        final Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    /**
     * Adds a new default red marker on each call. Earlier markers at the same point are neither
     * removed nor reused.
     */
    public void drawMarker(GoogleMap gmap, LatLng latLng) {
        MarkerOptions options = new MarkerOptions();
        options.position(latLng);
        options.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));
        gmap.addMarker(options);
    }

}
