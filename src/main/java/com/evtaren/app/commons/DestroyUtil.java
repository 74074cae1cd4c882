package com.evtaren.app.commons;

import android.widget.ImageView;

import java.util.Collection;
import java.util.Map;

/**
 * Releases what an object holds when its owner is destroyed.
 */
public class DestroyUtil {

    /**
     * An object that drops its references when destroyed.
     */
    public interface Destroyable {
        void destroy();
    }

    /**
     * A Destroyable is destroyed, a collection or map is cleared, an image view drops its image.
     * Null and anything else are left alone.
     */
    public static void destroy(Object o) {
        if (o instanceof Destroyable) {
            ((Destroyable) o).destroy();
        } else if (o instanceof Collection) {
            ((Collection<?>) o).clear();
        } else if (o instanceof Map) {
            ((Map<?, ?>) o).clear();
        } else if (o instanceof ImageView) {
            ((ImageView) o).setImageDrawable(null);
        }
    }
}
