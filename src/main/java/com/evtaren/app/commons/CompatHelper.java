package com.evtaren.app.commons;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.ImageViewCompat;

/**
 * Resource and tint calls that work the same on every supported API level.
 */
public class CompatHelper {

    public static Drawable getDrawable(Context context, int drawableRes) {
        return ContextCompat.getDrawable(context, drawableRes);
    }

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    /**
     * Tints the drawable with a colour value. The drawable is mutated first, so other drawables
     * loaded from the same resource keep their tint. A null drawable (an image view without an
     * image) is left alone.
     */
    public static void setTint(Drawable drawable, int color) {
        if (drawable == null) return;
        DrawableCompat.setTint(drawable.mutate(), color);
    }

    /**
     * Tints the drawable with a colour resource.
     */
    public static void setTintResource(Context context, Drawable drawable, int colorRes) {
        setTint(drawable, getColor(context, colorRes));
    }

    /**
     * Tints the image view itself with a colour resource, so the tint also applies to any image
     * set on it later.
     */
    public static void setTint2(ImageView imageView, int colorRes) {
        ImageViewCompat.setImageTintList(imageView,
                ContextCompat.getColorStateList(imageView.getContext(), colorRes));
    }
}
