package com.evtaren.app.commons.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView that keeps the height its layout gives it and takes the width that keeps the
 * image's aspect ratio: a 200x100 image in a 50 px high view is 100 px wide.
 */
public class FixedHeightImageView extends AppCompatImageView {

    public FixedHeightImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Without an image of known size it measures as a plain ImageView.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicHeight() <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int width = height * drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), height);
    }
}
