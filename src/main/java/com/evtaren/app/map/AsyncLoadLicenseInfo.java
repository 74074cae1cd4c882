/*
 * Shows a non-cancelable progress dialog, reads the license text asset on a background thread into
 * a dialog builder, then shows the license dialog and removes the progress dialog once it appears.
 */
package com.evtaren.app.map;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.evtaren.app.commons.AssetsHelper;

public class AsyncLoadLicenseInfo extends AsyncTask<Void, Void, AlertDialog.Builder> {

    public ProgressDialog progressDialog;
    public Context context;

    public AsyncLoadLicenseInfo(Context context) {
        this.context = context;
    }

    @Override
    public void onPreExecute() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public AlertDialog.Builder doInBackground(Void... voids) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        try {
            String description = AssetsHelper.assetToString(context, "googleOpenSoftwareLicenseInfo.txt");
            builder.setTitle("About - License Info")
                    .setCancelable(false)
                    .setMessage(description)
                    .setPositiveButton(android.R.string.ok, null);
        } catch (Throwable t) {
            Log.e("aync load license", "error", t);
        }
        return builder;
    }

    @Override
    public void onPostExecute(AlertDialog.Builder builder) {
        AlertDialog dialog = builder.create();
        // Dismissing on show, not before it, keeps the progress dialog on screen until the license
        // dialog has appeared.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        });

        dialog.show();
    }


}
