// Stand-in for androidx.activity.EdgeToEdge, which exists only in androidx.activity 1.8+ (not
// buildable here with aapt 1). Does its main work: the window draws behind transparent system
// bars.
package androidx.activity;

import android.graphics.Color;
import android.view.Window;

import androidx.core.view.WindowCompat;

public final class EdgeToEdge {

    private EdgeToEdge() {
    }

    /**
     * Lets the activity's content draw behind the status and navigation bars, which are made
     * transparent.
     */
    public static void enable(ComponentActivity activity) {
        Window window = activity.getWindow();
        WindowCompat.setDecorFitsSystemWindows(window, false);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
    }
}
