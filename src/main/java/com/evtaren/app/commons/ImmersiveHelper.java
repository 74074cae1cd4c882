package com.evtaren.app.commons;

import android.app.Activity;
import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

/**
 * System bar appearance and visibility for edge-to-edge screens.
 */
public class ImmersiveHelper {

    /**
     * Sets light or dark icons on the status and navigation bars and shows or hides each bar. A
     * hidden bar comes back for a moment when the user swipes from its edge.
     */
    public static void updateAppearance(Activity activity, View view,
                                        boolean lightStatusBar, boolean hideStatusBar,
                                        boolean lightNavigationBar, boolean hideNavigationBar) {
        WindowInsetsControllerCompat controller =
                WindowCompat.getInsetsController(activity.getWindow(), view);
        controller.setAppearanceLightStatusBars(lightStatusBar);
        controller.setAppearanceLightNavigationBars(lightNavigationBar);
        controller.setSystemBarsBehavior(
                WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        if (hideStatusBar) {
            controller.hide(WindowInsetsCompat.Type.statusBars());
        } else {
            controller.show(WindowInsetsCompat.Type.statusBars());
        }
        if (hideNavigationBar) {
            controller.hide(WindowInsetsCompat.Type.navigationBars());
        } else {
            controller.show(WindowInsetsCompat.Type.navigationBars());
        }
    }

    /**
     * Pads the view by the navigation bar and display cutout on the left, right and bottom. The
     * top is not padded, so with the status bar hidden the content reaches the top edge.
     */
    public static void applyInsetsHidingStatusBar(View view) {
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.navigationBars()
                    | WindowInsetsCompat.Type.displayCutout());
            v.setPadding(bars.left, 0, bars.right, bars.bottom);
            return insets;
        });
    }
}
