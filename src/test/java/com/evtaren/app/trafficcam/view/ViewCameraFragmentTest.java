/*
 * Tests the viewer fragment's two pages. The area grid opens an area's first camera, and swipes
 * step through the cameras with wraparound; a long press opens the expressway view. The full list
 * filters by location and shows the tapped camera. startViewer stores five cameras before the
 * activity starts, so the activity works from only those five. swipe feeds a synthetic gesture to
 * the image view, and shown idles the main looper before reading which camera is displayed.
 */
package com.evtaren.app.trafficcam.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evtaren.app.trafficcam.FreshAppTest;
import com.evtaren.app.trafficcam.Idle;
import com.evtaren.app.trafficcam.R;
import com.evtaren.app.trafficcam.ShowExpresswayCamActivity;
import com.evtaren.app.trafficcam.model.Camera;
import com.evtaren.app.trafficcam.model.DatabaseHelper;
import com.evtaren.app.trafficcam.sg.SgCamActivity;
import com.evtaren.app.trafficcam.sg.view.SgCameraListFragment;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ViewCameraFragmentTest extends FreshAppTest {

    /** Five stored cameras; sorted by location, as the viewer steps through them: 5 2 3 1 4. */
    static ViewCameraFragment startViewer() throws Exception {
        // Touches the application first, so it exists before the database is used.
        RuntimeEnvironment.getApplication();
        for (String c : new String[] {"1PIE, Adam Rd", "2AYE, Clementi Rd", "3CTE, Braddell Flyover",
                "4PIE, Eunos Flyover", "5AYE, Alexandra Rd"}) {
            // The first character is the id and the rest is the location.
            DatabaseHelper.get().getCameraDao().create(new Camera(c.substring(0, 1), c.substring(1)));
        }
        SgCamActivity activity = Robolectric.buildActivity(SgCamActivity.class).setup().get();
        ViewCameraFragment f = activity.viewCameraFragment;
        Idle.until("viewer", () -> f.isResumed() && f.camImageView.camera != null);
        return f;
    }

    static String swipe(ViewCameraFragment f, float fromX, float toX) {
        for (int i = 0; i <= 4; i++) {
            // Five events 10 ms apart, at evenly spaced x values and a fixed y. A swipe from 20 to
            // 300 passes 20, 90, 160, 230 and 300. A rightward swipe goes to the previous camera
            // and a leftward swipe to the next.
            f.camImageView.dispatchTouchEvent(MotionEvent.obtain(0, 10 * i, i == 0 ? MotionEvent.ACTION_DOWN
                    : i == 4 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 4, 99, 0));
        }
        return shown(f);
    }

    static String shown(ViewCameraFragment f) {
        shadowOf(Looper.getMainLooper()).idle();
        return f.camImageView.camera.id;
    }

    @Test
    public void areaGridSwipesAndLongPress() throws Exception {
        ViewCameraFragment f = startViewer();
        // The five locations give three areas, AYE, CTE and PIE, so the grid has three children
        // and row 1 is CTE.
        Idle.until("area grid", () -> f.pagerAdapter.fragments.get(0) != null
                && ((SgCameraListFragment) f.pagerAdapter.fragments.get(0)).recyclerView.getChildCount() == 3);
        RecyclerView grid = ((SgCameraListFragment) f.pagerAdapter.fragments.get(0)).recyclerView;
        assertEquals("CTE", ((TextView) grid.getChildAt(1).findViewById(R.id.name)).getText().toString());

        // Within AYE, Alexandra sorts before Clementi, so camera 5 opens first.
        grid.getChildAt(0).performClick();
        assertEquals("first AYE camera", "5", shown(f));
        assertEquals(View.VISIBLE, f.camImageView.getVisibility());
        // 5 is first in the order 5 2 3 1 4, so previous wraps to 4, and next from 4 wraps back to
        // 5.
        assertEquals("previous wraps to the last", "4", swipe(f, 20, 300));
        assertEquals("next wraps to the first", "5", swipe(f, 300, 20));
        assertEquals("2", swipe(f, 300, 20));

        // Row 2 is PIE. A long press must start ShowExpresswayCamActivity with the area name and
        // that area's cameras, 1 and 4.
        grid.getChildAt(2).performLongClick();
        Intent intent = shadowOf(f.activity).getNextStartedActivity();
        assertEquals(ShowExpresswayCamActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("PIE", intent.getStringExtra("i_exp"));
        List<Camera> cams = intent.getParcelableArrayListExtra("i_cams");
        assertEquals("[1, 4]", cams.stream().map(c -> c.id).toList().toString());
    }

    @Test
    public void fullListFiltersByLocationAndShowsTappedRow() throws Exception {
        ViewCameraFragment f = startViewer();
        // Page 1 holds the full list.
        f.viewPager.setCurrentItem(1);
        CameraFullListFragment list = f.pagerAdapter.fullListFragment;
        Idle.until("full list", () -> list.isResumed() && list.getListView().getChildCount() == 5);
        ListAdapter rows = list.getListAdapter();
        EditText search = list.view.findViewById(R.id.search_cam_text);

        // The filter matches anywhere in the location and ignores case, so "fLY" matches Braddell
        // Flyover (3) and Eunos Flyover (4).
        search.setText("fLY");
        Idle.until("filter", () -> rows.getCount() == 2);
        assertEquals("3 4", ((Camera) rows.getItem(0)).id + " " + ((Camera) rows.getItem(1)).id);
        // The clear button shows while the search text is non-empty. Clicking it empties the text
        // and restores all five rows.
        assertEquals(View.VISIBLE, list.clearButton.getVisibility());
        search.setText("");
        assertEquals(View.INVISIBLE, list.clearButton.getVisibility());
        search.setText("fLY");
        list.clearButton.performClick();
        Idle.until("filter cleared", () -> rows.getCount() == 5);
        assertEquals("", search.getText().toString());
        assertEquals(View.INVISIBLE, list.clearButton.getVisibility());

        // Row 3 in the order 5 2 3 1 4 is camera 1. Tapping it returns to page 0 and shows camera
        // 1.
        shadowOf(list.getListView()).performItemClick(3);
        assertEquals("1", shown(f));
        assertEquals(0, f.viewPager.getCurrentItem());
        assertEquals(View.VISIBLE, f.camImageView.getVisibility());
    }
}
