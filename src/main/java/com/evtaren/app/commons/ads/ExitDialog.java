package com.evtaren.app.commons.ads;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.StyleRes;
import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.evtaren.app.commons.R;

/**
 * Asks before the app is left: "Exit" finishes the activity, "Cancel" stays. With ads on, a
 * medium rectangle banner is shown in the dialog. Theme and colours can be set any time before
 * {@link #show()}.
 */
public class ExitDialog {
    public Activity activity;
    public String adUnitId;
    public boolean showAds;
    @StyleRes
    public int theme;
    /** Null keeps the theme's colour. */
    public Integer headerColor;
    /** Null keeps the theme's colour. */
    public Integer buttonTextColor;
    public AlertDialog dialog;
    public AdView adView;

    public ExitDialog(Activity activity, String adUnitId, boolean showAds) {
        this.activity = activity;
        this.adUnitId = adUnitId;
        this.showAds = showAds;
    }

    /** Theme of the dialog; 0 uses the activity's alert dialog theme. */
    public ExitDialog setTheme(@StyleRes int theme) {
        this.theme = theme;
        return this;
    }

    /** Background of the header; its text turns white. */
    public ExitDialog setHeaderColor(@ColorInt int headerColor) {
        this.headerColor = headerColor;
        return this;
    }

    public ExitDialog setButtonTextColor(@ColorInt int buttonTextColor) {
        this.buttonTextColor = buttonTextColor;
        return this;
    }

    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, theme);

        TextView header = new TextView(builder.getContext());
        header.setText(R.string.exit_dialog_title);
        header.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        int padding = Math.round(16 * activity.getResources().getDisplayMetrics().density);
        header.setPadding(padding, padding, padding, padding);
        if (headerColor != null) {
            header.setBackgroundColor(headerColor);
            header.setTextColor(Color.WHITE);
        }

        builder.setCustomTitle(header)
                .setMessage(R.string.exit_dialog_message)
                .setPositiveButton(R.string.exit_dialog_exit, (d, which) -> activity.finish())
                .setNegativeButton(android.R.string.cancel, null)
                .setOnDismissListener(this::onDismiss);

        if (showAds) {
            adView = new AdView(activity);
            adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            adView.setAdUnitId(adUnitId);
            adView.loadAd(AdsHelper.createAdRequest(activity));
            builder.setView(adView);
        }

        dialog = builder.show();
        if (buttonTextColor != null) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(buttonTextColor);
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(buttonTextColor);
        }
    }

    /**
     * Closes the dialog if it is open; call when the activity is destroyed.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void onDismiss(DialogInterface d) {
        dialog = null;
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }
}
