/*
 * Loads the license text asset off the main thread into a dialog that was built up front with the
 * caller's theme, then shows it. On failure it reports through the host's showSnackbar.
 */
package com.evtaren.app.map;

import android.app.Activity;
import android.app.Dialog;

import androidx.appcompat.app.AlertDialog;

import com.evtaren.app.commons.AssetsHelper;
import com.evtaren.app.rx.Disposable;
import com.evtaren.app.rx.Single;
import com.evtaren.app.rx.scheduler.Schedulers;

public class GoogleLicenseFromAssetsProvider {
    public AlertDialog licenseDialog;
    public Activity activity;

    public GoogleLicenseFromAssetsProvider(Activity activity, int themeInt) {
        // The host must implement MapActivity, because the error path casts to it; any other
        // activity throws here.
        if (activity instanceof MapActivity) {
            this.activity = activity;
        } else {
            throw new RuntimeException("activity must implement SnackbarSupport");
        }

        licenseDialog = new AlertDialog.Builder(activity, themeInt).setTitle("About - License Info")
                .setPositiveButton(android.R.string.ok, null).create();
    }

    public Disposable subscribe() {
        return loadLicenseSingle()
                .subscribeOn(Schedulers.IO)
                .observeOn(Schedulers.MAIN)
                .subscribe(Dialog::show, (Throwable t) -> {
                    ((MapActivity) activity).showSnackbar("Unable to retrieve license");
                });
    }

    /**
     * Each subscription reads the asset again and sets its text on the same dialog instance.
     */
    public final Single<AlertDialog> loadLicenseSingle() {
        return Single.fromCallable(() -> {
            String googleLicense = AssetsHelper.assetToString(activity, "googleOpenSoftwareLicenseInfo.txt");
            licenseDialog.setMessage(googleLicense);
            return licenseDialog;
        });
    }
}
