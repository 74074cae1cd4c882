package com.evtaren.app.trafficcam.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.widget.TextViewCompat;

/**
 * Builds the buttons of the bottom-sheet menu: a borderless button with its icon above its text.
 */
public final class BottomSheetButton {

    private BottomSheetButton() {
    }

    /**
     * The icon is tinted with the text colour, so both read the same on the sheet's theme.
     */
    public static Button create(Context context, @StringRes int textRes, @DrawableRes int iconRes,
                                View.OnClickListener onClick) {
        Button button = new Button(context, null, android.R.attr.borderlessButtonStyle);
        button.setText(textRes);
        button.setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0);
        TextViewCompat.setCompoundDrawableTintList(button, button.getTextColors());
        button.setOnClickListener(onClick);
        return button;
    }
}
