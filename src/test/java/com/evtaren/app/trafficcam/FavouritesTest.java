/*
 * End-to-end tests of favourite camera groups: adding the viewer's camera to a group, showing a
 * group in each view mode, the favourites tab with and without groups, reordering and removing in
 * the editor, and renaming or deleting a group. Favourites are written straight into storage
 * through FavCameraManager before a screen starts, and read back through it to check what the
 * screen saved. Gestures are built from MotionEvents with a rising event time, and Idle.forward
 * moves the looper clock so delayed work runs. Screens whose data loads in the background are
 * polled with Idle.until.
 */
package com.evtaren.app.trafficcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evtaren.app.trafficcam.camview.BulkCamView;
import com.evtaren.app.trafficcam.camview.CamViewMode;
import com.evtaren.app.trafficcam.model.Camera;
import com.evtaren.app.trafficcam.model.DatabaseHelper;
import com.evtaren.app.trafficcam.model.FavCamera;
import com.evtaren.app.trafficcam.model.FavCameraManager;
import com.evtaren.app.trafficcam.model.FavGroup;
import com.evtaren.app.trafficcam.sg.SgCamActivity;
import com.evtaren.app.trafficcam.util.TrafficCamPreferences;
import com.evtaren.app.trafficcam.view.CamImageView;
import com.evtaren.app.trafficcam.view.EditFavouritesFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FavouritesTest extends FreshAppTest {
    /**
     * Used both to set up favourites before a screen starts and to read back what the screen
     * stored.
     */
    private final FavCameraManager db = new FavCameraManager();
    /**
     * Tests compare groups with equals against what screens and storage return, as a fresh
     * FavGroup("Alpha") is compared with the editor's selection.
     */
    private final FavGroup home = new FavGroup("Home"), work = new FavGroup("Work");
    /**
     * Each event adds to this field, so event times keep rising across all gestures in a test.
     */
    private long time = SystemClock.uptimeMillis();

    @Before
    public void setUp() {
        // FreshAppTest makes the application lazily; this creates it before any test touches the
        // database.
        RuntimeEnvironment.getApplication();
        // As on Android, a spinner calls its listener at layout, not inside setSelection.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void tearDown() {
        // Cleared so the system property does not change spinner behaviour in later tests in the
        // same JVM.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    private void fav(String group, String... camIds) {
        // The create flag is true only when the group is missing, so the first camera creates it
        // and the rest join it in order; fav("Home", "1002", "1001") gives Home the cameras 1002
        // then 1001.
        for (String id : camIds) db.addFavouriteCam(id, group, !db.groupExists(new FavGroup(group)));
    }

    private static SgCamActivity startApp() throws Exception {
        // Cameras kept from an earlier start: loaded from the database, without the bundled list's second load.
        for (String id : new String[] {"1001", "1002", "1005"})
            DatabaseHelper.get().getCameraDao().create(new Camera(id, "KPE, " + id));
        SgCamActivity app = Robolectric.buildActivity(SgCamActivity.class).setup().get();
        // Both checks are needed because the container may hold a fragment before it is resumed.
        Idle.until("start", () -> shown(app) != null && shown(app).isResumed());
        return app;
    }

    private static Fragment shown(SgCamActivity app) {
        return app.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static View tab(SgCamActivity app, int item) throws Exception {
        Fragment old = shown(app);
        app.bottomNavigationView.setSelectedItemId(item);
        // Waits for a different fragment than before, so selecting the tab already shown would
        // time out.
        Idle.until("tab", () -> shown(app) != old && shown(app).isResumed());
        return shown(app).getView();
    }

    private static List<String> ids(List<?> items) {
        List<String> ids = new ArrayList<>();
        // Items must be Camera or FavCamera; any other type fails the cast.
        for (Object o : items) ids.add(o instanceof Camera ? ((Camera) o).id : ((FavCamera) o).camId);
        return ids;
    }

    /** A finger put down at (x, y), moved by each (dx, dy) in turn, lifted at the last. */
    private void gesture(View view, float x, float y, float... moves) {
        // Every event carries the same down time as the start of the gesture, while its own event
        // time rises by 20 ms for the press and 50 ms per later step.
        long down = time;
        view.dispatchTouchEvent(MotionEvent.obtain(down, time += 20, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 0; i < moves.length; i += 2) {
            // Offsets are from the start point, not cumulative, and the last pair lifts the
            // finger: moves (-60, 0, -150, 0) give a MOVE at x-60 and an UP at x-150.
            int action = i + 2 < moves.length ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
            view.dispatchTouchEvent(MotionEvent.obtain(down, time += 50, action, x + moves[i], y + moves[i + 1], 0));
            // The looper clock advances with each event, so timed handling sees the gesture take
            // real time.
            Idle.forward(50);
        }
        // A further second after lifting lets delayed posts and settling animations finish before
        // the test checks.
        Idle.forward(1000);
    }

    private void dragHandleDown(RecyclerView list, int row) {
        View item = list.getChildAt(row), handle = item.findViewById(R.id.handle);
        // The press starts at the centre of the drag handle, at the vertical middle of the row.
        float h = item.getHeight(), x = handle.getLeft() + handle.getWidth() / 2f, y = item.getTop() + h / 2;
        // A 4 px nudge, then 0.6 and 1.6 row heights down; the last point is repeated so the lift
        // lands where the last move was. With 100 px rows the finger goes to y+4, y+60, y+160 and
        // lifts at y+160, past the next row.
        gesture(list, x, y, 0, 4, 0, h * 0.6f, 0, h * 1.6f, 0, h * 1.6f);
    }

    private static Button button(int which) {
        // Assumes the newest dialog is an AlertDialog; any other dialog fails the cast.
        return ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which);
    }

    /** The add-group dialog's OK once the name is typed. */
    private static Button ok(String name) {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.new_group_text)).setText(name);
        return button(AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void addsTheViewersCameraToANewGroupAndTogglesIt() throws Exception {
        // The app opens on the viewer fragment, whose image view picks its camera asynchronously.
        CamImageView viewer = startApp().viewCameraFragment.camImageView;
        Idle.until("camera", () -> viewer.camera != null);
        Camera camera = viewer.camera;
        viewer.findViewById(R.id.add_fav).performClick();
        // Robolectric records started activities instead of launching them, so the recorded intent
        // is used to build the add screen by hand.
        Intent intent = shadowOf((Activity) viewer.getContext()).getNextStartedActivity();
        ActivityController<AddFavouriteCamActivity> screen = Robolectric.buildActivity(AddFavouriteCamActivity.class, intent).setup();
        AddFavouriteCamActivity add = screen.get();
        assertEquals(camera.location, ((TextView) add.findViewById(R.id.cam_location)).getText().toString());

        // An empty name keeps OK disabled.
        assertFalse(ok("").isEnabled());
        ok("Home").performClick();
        // Runs what the OK click posted before storage is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(home), db.getFavGroupByCamId(camera.id));
        add.findViewById(R.id.add_group).performClick();
        // A name already taken disables OK while a new one enables it; the dialog is never
        // confirmed, so Work is not created.
        assertFalse(ok("Home").isEnabled());
        assertTrue(ok("Work").isEnabled());

        ListView list = add.findViewById(R.id.list);
        // The ListView has no child rows until the shadow populates them, and it is populated
        // again after each change so the rows reflect it.
        shadowOf(list).populateItems();
        // The first row is Home, which holds the camera, so its add icon is hidden.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.add_fav_image).getVisibility());
        list.getChildAt(0).findViewById(R.id.delete_fav_image).performClick();
        assertFalse(db.isCamInFav(camera.id));
        shadowOf(list).populateItems();
        list.getChildAt(0).findViewById(R.id.add_fav_image).performClick();
        assertTrue(db.isCamInFav(camera.id));

        assertTrue(shadowOf(add).clickMenuItem(android.R.id.home));
        // Up navigation from the add screen leads back to SgCamActivity.
        assertEquals(SgCamActivity.class.getName(), add.getSupportParentActivityIntent().getComponent().getClassName());

        // A tap that comes after the screen is gone changes nothing.
        list.getChildAt(0).findViewById(R.id.delete_fav_image).performClick();
        // The icon is kept from the live screen, then clicked after the screen is destroyed; the
        // camera must stay out of favourites.
        View addIcon = list.getChildAt(0).findViewById(R.id.add_fav_image);
        screen.pause().stop().destroy();
        addIcon.performClick();
        assertFalse(db.isCamInFav(camera.id));
    }

    @Test
    public void showsTheGroupInEachModeOpensCamerasAndTheEditor() throws Exception {
        fav("Home", "1002", "1001");
        SgCamActivity app = startApp();
        View root = shown(app).getView();
        BulkCamView cams = root.findViewById(R.id.bulk_cam_view);
        // Cameras keep the order they were added in, not id order.
        assertEquals(Arrays.asList("1002", "1001"), ids(cams.cameras));

        root.findViewById(R.id.single).performClick();
        // A 150 px left swipe on the single image moves from the first camera to the second.
        gesture(cams.singleCamView.imageView, 250, 100, -60, 0, -150, 0);
        assertEquals(1, cams.singleCamView.index);
        root.findViewById(R.id.list).performClick();
        // The chosen mode is stored in preferences, not only on the view.
        assertEquals(CamViewMode.LIST, TrafficCamPreferences.get().getFavCamMode());
        root.findViewById(R.id.grid).performClick();
        root.findViewById(R.id.refresh).performClick();
        // After refresh the grid must show both favourites.
        Idle.until("grid", () -> cams.recyclerView.getChildCount() == 2);
        cams.recyclerView.getChildAt(0).findViewById(R.id.image_view).performClick();
        Intent show = shadowOf(app).getNextStartedActivity();
        // The first grid cell opens the first favourite.
        assertEquals("1002", ((Camera) show.getParcelableExtra(ShowCameraActivity.PARAM_CAM)).id);

        root.findViewById(R.id.edit_group).performClick();
        Intent edit = shadowOf(app).getNextStartedActivity();
        assertEquals(home, edit.getParcelableExtra(EditFavouritesActivity.PARAM_GROUP));
        // Does what the editor would do, keeping only 1001; the RESULT_OK delivery must make the
        // tab reload to one camera.
        db.updateFavCamsInGroup(home, Arrays.asList(new FavCamera("1001", home)));
        shadowOf(app).receiveResult(edit, Activity.RESULT_OK, new Intent());
        Idle.until("reload", () -> cams.cameras.size() == 1);
    }

    @Test
    public void withoutGroupsShowsAMessageThenKeepsTheGroupAndMode() throws Exception {
        SgCamActivity app = startApp();
        View root = tab(app, R.id.nav_fav);
        // With no groups stored, the tab shows its message.
        assertEquals(View.VISIBLE, root.findViewById(R.id.no_group_text).getVisibility());

        fav("Home", "1001");
        fav("Work", "1005");
        // Leaving and returning recreates the fragment, so it reads the groups added meanwhile.
        tab(app, R.id.nav_listings);
        root = tab(app, R.id.nav_fav);
        ((Spinner) root.findViewById(R.id.group_spinner)).setSelection(1);
        BulkCamView cams = root.findViewById(R.id.bulk_cam_view);
        Idle.until("work", () -> ids(cams.cameras).equals(Arrays.asList("1005")));
        root.findViewById(R.id.list).performClick();
        tab(app, R.id.nav_listings);
        root = tab(app, R.id.nav_fav);
        // After leaving and returning, the tab restores both the chosen group and the list mode.
        assertEquals(work, ((Spinner) root.findViewById(R.id.group_spinner)).getSelectedItem());
        assertEquals(CamViewMode.LIST, ((BulkCamView) root.findViewById(R.id.bulk_cam_view)).mode);
    }

    private EditFavouritesFragment editFavourites(FavGroup group) {
        Intent intent = new Intent().putExtra(EditFavouritesActivity.PARAM_GROUP, group);
        EditFavouritesActivity activity = Robolectric.buildActivity(EditFavouritesActivity.class, intent).setup().get();
        // Lets the editor load the group before its fragment is used.
        shadowOf(Looper.getMainLooper()).idle();
        return (EditFavouritesFragment) activity.getSupportFragmentManager().findFragmentById(R.id.edit_fav_fragment_container);
    }

    @Test
    public void dragsAndSwipesThenSavesTheOrder() {
        fav("Home", "1001", "1002", "1005");
        EditFavouritesFragment edit = editFavourites(home);
        RecyclerView list = edit.recyclerView;
        View first = list.getChildAt(0);
        // A horizontal swipe on the first row, 20 px and then to 70% of the list width, lifted
        // there, removes 1001 from the list.
        gesture(list, 60, first.getTop() + first.getHeight() / 2f, 20, 0, list.getWidth() * 0.7f, 0, list.getWidth() * 0.7f, 0);
        assertEquals(Arrays.asList("1002", "1005"), ids(edit.adapter.getAllItems()));
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.text).performClick(); // moved up on the swipe
        // Drags the first row, 1002, down past 1005.
        dragHandleDown(list, 0);
        assertEquals(Arrays.asList("1005", "1002"), ids(edit.adapter.getAllItems()));

        edit.saveButton.performClick();
        assertEquals("Changes saved", ShadowToast.getTextOfLatestToast());
        // Saving both finishes the screen and stores the new order.
        assertTrue(edit.getActivity().isFinishing());
        assertEquals(Arrays.asList("1005", "1002"), ids(db.getFavCamsInGroup(home)));
    }

    @Test
    public void resetDiscardsAndNoGroupLeftClosesTheScreen() {
        fav("Home", "1001", "1002");
        // A second group, so removing Home still leaves the editor a group to switch to.
        fav("Alpha", "1001");
        EditFavouritesFragment edit = editFavourites(home);
        assertEquals(home, edit.selectedGroup);
        dragHandleDown(edit.recyclerView, 0);
        edit.resetButton.performClick();
        // Reset brings back the stored order after the drag and hides the save and reset bar.
        assertEquals(Arrays.asList("1001", "1002"), ids(edit.adapter.getAllItems()));
        assertEquals(View.GONE, edit.bottomBar.getVisibility());

        edit.getView().findViewById(R.id.edit_group).performClick();
        Activity activity = edit.getActivity();
        Intent group = shadowOf(activity).getNextStartedActivity();
        assertEquals(home, group.getParcelableExtra(EditFavouriteGroupActivity.PARAM_GROUP));
        // Each group is deleted in storage before its result arrives. The first result must switch
        // the editor to Alpha; the second, with the same intent, finds no group left and must
        // close the screen.
        db.deleteFavouriteGroup(home);
        shadowOf(activity).receiveResult(group, Activity.RESULT_OK, new Intent());
        assertEquals(new FavGroup("Alpha"), edit.selectedGroup);
        db.deleteFavouriteGroup(new FavGroup("Alpha"));
        shadowOf(activity).receiveResult(group, Activity.RESULT_OK, new Intent());
        assertTrue(activity.isFinishing());
    }

    private EditFavouriteGroupActivity editGroup(FavGroup group) {
        // Each call adds both favourites again, making a group only when it is missing, so the
        // second call in renamesAndDeletesAfterTheConfirm starts from the state the first left.
        fav("Home", "1001");
        fav("Work", "1002");
        Intent intent = new Intent().putExtra(EditFavouriteGroupActivity.PARAM_GROUP, group);
        return Robolectric.buildActivity(EditFavouriteGroupActivity.class, intent).setup().get();
    }

    private static String result(Activity activity) {
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The message the group screen hands back in OUT_MESSAGE for its caller to show.
        return shadowOf(activity).getResultIntent().getStringExtra(EditFavouriteGroupActivity.OUT_MESSAGE);
    }

    @Test
    public void renamesAndDeletesAfterTheConfirm() {
        EditFavouriteGroupActivity activity = editGroup(home);
        // The trailing space must be dropped, since the stored name is checked as "Office".
        activity.nameEditText.setText("Office ");
        activity.findViewById(R.id.rename).performClick();
        assertEquals("Group renamed", result(activity));
        assertEquals(Arrays.asList(new FavGroup("Office")), db.getFavGroupByCamId("1001"));

        activity = editGroup(work);
        activity.findViewById(R.id.delete).performClick();
        // Deletion waits for the confirm dialog; idling then runs the posted delete.
        button(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Group deleted", result(activity));
        assertFalse(db.isCamInFav("1002"));
    }

    @Test
    public void anEmptyOrExistingNameShowsTheErrorAndCancelKeepsTheGroup() {
        EditFavouriteGroupActivity activity = editGroup(home);
        // A name of spaces counts as empty.
        activity.nameEditText.setText("  ");
        activity.findViewById(R.id.rename).performClick();
        assertEquals("Enter a group name", String.valueOf(activity.nameInputLayout.getError()));
        activity.nameEditText.setText("Work");
        activity.findViewById(R.id.rename).performClick();
        assertEquals("A group with this name already exists", String.valueOf(activity.nameInputLayout.getError()));
        activity.findViewById(R.id.delete).performClick();
        // Cancelling the confirm keeps the screen open and both groups stored.
        button(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertEquals(Arrays.asList(home, work), db.getAllFavGroups());

        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
        // Up navigation from the group screen leads back to the favourites editor.
        assertEquals(EditFavouritesActivity.class.getName(),
                activity.getSupportParentActivityIntent().getComponent().getClassName());
    }
}
