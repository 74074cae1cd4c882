/*
 * Runs FastScrollRecyclerView through a real measure, layout and draw under Robolectric, then
 * touches its index strip. The test checks that onDraw reads the adapter's sections, that a touch
 * on the strip scrolls to the touched section, and that lifting the finger clears the shown
 * letter.
 */
package com.evtaren.app.commons.view.fastrecyclerview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FastScrollRecyclerViewTest {

    /** 100 rows in four sections of 25: a, b, c, d. */
    static class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SectionIndexer {
        final String[] sections = {"a", "b", "c", "d"};

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
            TextView text = new TextView(parent.getContext());
            // Rows are 40 px high, so the 800 px list shows 20 of them and row 50 can become the
            // first visible.
            text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 40));
            return new RecyclerView.ViewHolder(text) { };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(sections[position / 25] + position);
        }

        @Override public int getItemCount() { return 100; }
        @Override public Object[] getSections() { return sections; }
        /**
         * Section i starts at row i*25, so "c" (index 2) maps to row 50.
         */
        @Override public int getPositionForSection(int section) { return section * 25; }
        @Override public int getSectionForPosition(int position) { return position / 25; }
    }

    @Test
    public void touchingTheIndexStripShowsTheSectionAndScrollsToIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FastScrollRecyclerView list = new FastScrollRecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new Adapter());
        list.addItemDecoration(new FastScrollRecyclerViewItemDecoration(activity));
        layout(list);
        // onDraw computes sections, sx, sy and scaledHeight. Before this draw, sections is empty
        // and onStrip is false everywhere.
        list.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
        assertArrayEquals(new String[]{"a", "b", "c", "d"}, list.sections);

        // The middle of the strip, which spans the rightmost INDEX_WIDTH_DP dp.
        float x = list.sx + list.scaledWidth / 2;
        // 2.5 slots below the strip's top is the middle of slot 2, and scrollToSection truncates
        // 2.5 to 2, which is "c".
        float yOfC = list.sy + list.getPaddingTop() + 2.5f * list.scaledHeight;
        // On this ViewGroup, dispatchTouchEvent runs onInterceptTouchEvent, which claims a DOWN on
        // the strip, so onTouchEvent handles it.
        touch(list, MotionEvent.ACTION_DOWN, x, yOfC);
        assertTrue(list.showLetter);
        assertEquals("c", list.section);
        // scrollToPositionWithOffset only records the target; a new layout applies it, so the
        // position is checked after this layout.
        layout(list);
        assertEquals(50, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
        // Draws again while showLetter is set and the section is "c", so the decoration draws in
        // that state.
        list.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));

        // UP clears showLetter and section and redraws.
        touch(list, MotionEvent.ACTION_UP, x, yOfC);
        assertFalse(list.showLetter);
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same; meta state 0 means no modifier keys.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
