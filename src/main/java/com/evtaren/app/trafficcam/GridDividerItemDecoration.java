/*
 * Draws grid dividers for a RecyclerView laid out in spanCount columns. getItemOffsets reserves
 * space left of each item outside the first column and above each item past the first row. onDraw
 * paints vertical dividers beside the first row's children and horizontal dividers under each row
 * except the last. Divider sizes come from the drawables' intrinsic width and height.
 */
package com.evtaren.app.trafficcam;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable verticalDivider;
    private final Drawable horizontalDivider;
    /**
     * Must be positive and should match the layout's column count; zero makes the modulo and
     * division below throw ArithmeticException.
     */
    private final int spanCount;

    public GridDividerItemDecoration(Drawable verticalDivider, Drawable horizontalDivider, int spanCount) {
        this.verticalDivider = verticalDivider;
        this.horizontalDivider = horizontalDivider;
        this.spanCount = spanCount;
    }

    public final void drawVerticalDividers(Canvas canvas, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        // Column edges are taken from the attached children of the first row, and each divider
        // spans the full padded height. The loop stops early when fewer children than columns
        // exist.
        for (int i = 0; i < spanCount; i++) {

            View currentView = parent.getChildAt(i);
            if (currentView == null) break;

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) currentView.getLayoutParams();

            final int left = currentView.getRight() + params.rightMargin;
            final int right = left + verticalDivider.getIntrinsicWidth();

            verticalDivider.setBounds(left, top, right, bottom);
            verticalDivider.draw(canvas);
        }
    }

    public final void drawHorizontalDividers(Canvas canvas, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        // Example with 3 columns: 7 children give 2 rows and remainder 1, so dividers go under
        // rows 0 and 1. 6 children give 2 rows and remainder 0, reduced to 1, so nothing is drawn
        // below the last full row.
        int remainder = childCount % spanCount;
        int rows = childCount / spanCount;
        if (remainder == 0) {
            rows = rows - 1;
        }

        for (int i = 0; i < rows; i++) {

            //first child of each row
            int firstChildIndex = spanCount * i;

            // The first child of each row marks that row's bottom edge; the divider then runs
            // across the full padded width.
            View currentView = parent.getChildAt(firstChildIndex);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) currentView.getLayoutParams();

            final int top = currentView.getBottom() + params.bottomMargin;
            int bottom = top + horizontalDivider.getIntrinsicHeight();

            horizontalDivider.setBounds(left, top, right, bottom);
            horizontalDivider.draw(canvas);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Example with spanCount 3: position 4 gives 4 % 3 = 1, so it gets a left offset, and
        // since 4 is not below 3 it also gets a top offset. Position 2 gets only the left offset,
        // and position 0 gets neither.
        if (parent.getChildAdapterPosition(view) % spanCount != 0) {
            outRect.left = verticalDivider.getIntrinsicWidth();
        }
        if (parent.getChildAdapterPosition(view) < spanCount) return;
        outRect.top = horizontalDivider.getIntrinsicHeight();
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        drawVerticalDividers(canvas, parent);
        drawHorizontalDividers(canvas, parent);
    }
}
