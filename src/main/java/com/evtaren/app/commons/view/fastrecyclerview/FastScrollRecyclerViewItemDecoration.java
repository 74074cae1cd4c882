/*
 * Paints a fast-scroll index over a FastScrollRecyclerView after its items are drawn, and reads
 * all geometry and the current section from that view's public fields on every draw. When the view
 * reports a letter to show, a translucent dark layer covers the whole list and the section is
 * drawn large in the middle. Unless the index is hidden, the column of section labels is drawn
 * next, and the label matching the current section is highlighted and marked. hideIndex and
 * nightMode only change fields, which take effect on the next draw pass.
 */
package com.evtaren.app.commons.view.fastrecyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.recyclerview.widget.RecyclerView;

import com.evtaren.app.commons.R;

public class FastScrollRecyclerViewItemDecoration extends RecyclerView.ItemDecoration {

    protected boolean hideIndex;
    /**
     * Colour of the highlighted label and its marker; nightMode swaps it for a fixed ARGB
     * constant.
     */
    public int selectedColor = Color.WHITE;
    /**
     * Colour of labels that are not highlighted, drawn at alpha 200.
     */
    public int textColor = Color.BLACK;
    public Context context;

    public FastScrollRecyclerViewItemDecoration(Context context) {
        this.context = context;
    }

    public void hideIndex(boolean hide) {
        hideIndex = hide;
    }

    public void nightMode(boolean isNight) {

        selectedColor = isNight ? 0xFF80C7C0 : Color.WHITE;
        textColor = isNight ? Color.WHITE : Color.BLACK;
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(canvas, parent, state);

        // The cast assumes this decoration is attached only to a FastScrollRecyclerView; any other
        // RecyclerView throws ClassCastException here.
        FastScrollRecyclerView parentRecyclerView = (FastScrollRecyclerView) parent;

        float sectionItemHeight = parentRecyclerView.scaledWidth;
        float sx = parentRecyclerView.sx;
        float sectionHeight = parentRecyclerView.scaledHeight;
        float sy = parentRecyclerView.sy;
        String[] sections = parentRecyclerView.sections;
        String section = parentRecyclerView.section;
        boolean showLetter = parentRecyclerView.showLetter;

        // The single & still evaluates every operand, which does no harm because "".equals(null)
        // returns false instead of throwing.
        if (showLetter & section != null & !"".equals(section)) {
            Paint paint = new Paint();
            paint.setColor(Color.BLACK);
            paint.setAlpha(100);
            // Alpha 100 out of 255 dims the list under the letter by about 40 percent.
            canvas.drawRect(0, 0, parent.getWidth(), parent.getHeight(), paint);
            float textSize = context.getResources().getDimension(R.dimen.fast_scroll_overlay_text_size);

            Paint textPaint = new Paint();
            textPaint.setColor(Color.WHITE);
            textPaint.setTextSize(textSize);
            textPaint.setAntiAlias(true);
            textPaint.setFakeBoldText(true);
            textPaint.setStyle(Paint.Style.FILL);

            // The text size stands in for the glyph width, so centring is approximate: on a
            // 1080-pixel canvas with 96-pixel text, the letter starts at x 492.
            int textWidth = (int) textSize;
            int textWidthOffset = (canvas.getWidth() - textWidth) / 2;
            // The baseline puts the glyph's vertical middle at the canvas centre: with height
            // 1000, ascent -40 and descent 10, y = 500 + 15 = 515.
            int y = (int) (canvas.getHeight() / 2 - ((textPaint.descent() + textPaint.ascent()) / 2));

            canvas.drawText(section.toUpperCase(), textWidthOffset, y, textPaint);
        }

        if (!hideIndex) {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < sections.length; i++) {
                if (showLetter & section != null & !"".equals(section) && sections[i].toUpperCase().equals(section.toUpperCase())) {
                    paint.setColor(selectedColor);
                    paint.setAlpha(255);
                    paint.setFakeBoldText(true);
                    paint.setTextSize(sectionItemHeight/2);
                    // The label baseline is the bottom of row i, shifted by the top padding: with
                    // sy 100, padding 0 and row height 20, row 0 lands at 120 and row 2 at 160.
                    canvas.drawText(sections[i].toUpperCase(), sx + paint.getTextSize()/2, sy + parent.getPaddingTop() + (i + 1) * sectionHeight, paint);
                    // The marker glyph uses the full item size and sits a third of its size left
                    // of sx and a third of a row below the label.
                    paint.setTextSize(sectionItemHeight);
                    canvas.drawText("\u2022", sx - paint.getTextSize()/3, sy + parent.getPaddingTop() + (i + 1) * sectionHeight + sectionHeight/3, paint);
                } else {
                    paint.setColor(textColor);
                    paint.setAlpha(200);
                    paint.setFakeBoldText(false);
                    paint.setTextSize(sectionItemHeight/2);
                    canvas.drawText(sections[i].toUpperCase(), sx + paint.getTextSize()/2, sy + parent.getPaddingTop() + (i + 1) * sectionHeight, paint);
                }
            }
        }
    }

}
