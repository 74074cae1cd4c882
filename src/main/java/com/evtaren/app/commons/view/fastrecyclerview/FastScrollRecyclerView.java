package com.evtaren.app.commons.view.fastrecyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SectionIndexer;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView with a section index strip along its right edge, drawn by
 * FastScrollRecyclerViewItemDecoration. The sections come from an adapter that is a
 * SectionIndexer; touching or dragging along the strip scrolls the touched section's first item
 * to the top and shows its letter. Needs a LinearLayoutManager (or a GridLayoutManager).
 */
public class FastScrollRecyclerView extends RecyclerView {

    /**
     * Width of the strip and margin above and below it, in dp.
     */
    public static final float INDEX_WIDTH_DP = 24;
    public static final float INDEX_MARGIN_DP = 8;

    /**
     * The adapter's section labels; empty while the adapter is no SectionIndexer.
     */
    public String[] sections = new String[0];
    /**
     * Left edge of the strip and its top below the top padding, in px.
     */
    public float sx;
    public float sy;
    /**
     * Width of the strip and height of one section's slot in it, in px; the strip is divided
     * evenly among the sections.
     */
    public float scaledWidth;
    public float scaledHeight;
    /**
     * The touched section's label, and whether it is shown: true from a touch on the strip until
     * the finger is lifted.
     */
    public String section;
    public boolean showLetter;

    public FastScrollRecyclerView(Context context) {
        super(context);
    }

    public FastScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Updates the sections and the strip before the decoration draws over the items.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getAdapter() instanceof SectionIndexer) {
            Object[] labels = ((SectionIndexer) getAdapter()).getSections();
            sections = new String[labels.length];
            for (int i = 0; i < labels.length; i++) {
                sections[i] = String.valueOf(labels[i]);
            }
        } else {
            sections = new String[0];
        }
        float density = getResources().getDisplayMetrics().density;
        scaledWidth = INDEX_WIDTH_DP * density;
        sx = getWidth() - getPaddingRight() - scaledWidth;
        sy = INDEX_MARGIN_DP * density;
        scaledHeight = (getHeight() - getPaddingTop() - getPaddingBottom() - 2 * sy) / sections.length;
    }

    /**
     * Takes a touch that starts on the strip away from the items.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && onStrip(event.getX(), event.getY())) {
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!onStrip(event.getX(), event.getY())) {
                    break;
                }
                showLetter = true;
                scrollToSection(event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!showLetter) {
                    break;
                }
                scrollToSection(event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!showLetter) {
                    break;
                }
                showLetter = false;
                section = null;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    public final boolean onStrip(float x, float y) {
        float top = sy + getPaddingTop();
        return x >= sx && y >= top && y < top + sections.length * scaledHeight;
    }

    /**
     * Picks the section whose slot holds y (the first or last when y is above or below the strip)
     * and scrolls its first item to the top.
     */
    public final void scrollToSection(float y) {
        int index = (int) ((y - sy - getPaddingTop()) / scaledHeight);
        index = Math.max(0, Math.min(sections.length - 1, index));
        section = sections[index];
        int position = ((SectionIndexer) getAdapter()).getPositionForSection(index);
        ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(position, 0);
        invalidate();
    }
}
