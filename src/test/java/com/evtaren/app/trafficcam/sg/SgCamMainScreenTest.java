/*
 * Drives SgCamActivity's main screen against a TestDataMall that serves every camera listed in
 * res/raw/sgcameras. start() builds the activity and waits for the camera list and the viewer.
 * readyMap() hands the activity a mocked GoogleMap whose addMarker creates and records mock
 * markers, then waits until every camera has one. Listeners the app registers on the map are
 * pulled out of the verified setter calls with last() and called directly to act as user taps.
 * Static mocks of the Maps factories are opened before each test and closed after it, together
 * with the mall.
 */
package com.evtaren.app.trafficcam.sg;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evtaren.app.map.MapFragment;
import com.evtaren.app.map.MapHelper;
import com.evtaren.app.trafficcam.AddFavouriteCamActivity;
import com.evtaren.app.trafficcam.FavouritesFragment;
import com.evtaren.app.trafficcam.FreshAppTest;
import com.evtaren.app.trafficcam.Idle;
import com.evtaren.app.trafficcam.event.LocateCameraOnMapEvent;
import com.evtaren.app.trafficcam.model.Camera;
import com.evtaren.app.trafficcam.util.TrafficCamUtil;
import com.evtaren.app.trafficcam.view.ViewCameraFragment;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.mockito.ArgumentCaptor;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The main screen: start, bottom navigation, back, the Map tab and its camera preview. */
public class SgCamMainScreenTest extends FreshAppTest {
    private TestDataMall mall;
    // Google Maps' factories work only once Play services has initialised them.
    private MockedStatic<BitmapDescriptorFactory> descriptors;
    private MockedStatic<CameraUpdateFactory> cameraUpdates;
    /**
     * Filled by the mocked addMarker with one entry per marker the app adds; it is cleared on each
     * readyMap call, so after a restart it holds only the new map's markers.
     */
    private final List<Marker> markers = new ArrayList<>();
    /**
     * Kept so a test can pause, stop and destroy the activity, either to start a fresh one or to
     * act after the screen has closed.
     */
    private ActivityController<SgCamActivity> controller;
    private SgCamActivity activity;

    @Before
    public void setUp() throws Exception {
        // The image list of the app's cameras.
        mall = new TestDataMall(Files.readAllLines(Paths.get("src/main/res/raw/sgcameras")).stream()
                .map(line -> line.split(",")[0]).toArray(String[]::new));
        descriptors = mockStatic(BitmapDescriptorFactory.class);
        cameraUpdates = mockStatic(CameraUpdateFactory.class);
    }

    @After
    public void tearDown() {
        // Mockito static mocks stay registered on the thread until closed, and a second mockStatic
        // of the same class fails while one is still open.
        cameraUpdates.close();
        descriptors.close();
        mall.close();
    }

    private void start() throws Exception {
        controller = Robolectric.buildActivity(SgCamActivity.class).setup();
        // The new instance is held in a local, so the wait keeps reading this activity even though
        // the field is reassigned on every start.
        SgCamActivity a = activity = controller.get();
        Idle.until("viewer", () -> a.camList != null && a.camList.cameras != null
                && a.viewCameraFragment.isResumed() && a.viewCameraFragment.camImageView.camera != null);
    }

    /** Hands the activity a map, as Google Maps would, that draws each marker the app adds. */
    private GoogleMap readyMap() throws Exception {
        GoogleMap map = mock(GoogleMap.class);
        when(map.getUiSettings()).thenReturn(mock(UiSettings.class));
        when(map.getCameraPosition()).thenReturn(new CameraPosition(activity.getDefaultLocation(), 21, 0, 0));
        LatLng sw = new LatLng(1.1, 103.5), ne = new LatLng(1.5, 104.1);
        Projection projection = mock(Projection.class);
        // Every query of the projection returns the same fixed region, with sw as both near
        // corners and ne as both far corners.
        when(projection.getVisibleRegion()).thenReturn(new VisibleRegion(sw, sw, ne, ne, new LatLngBounds(sw, ne)));
        when(map.getProjection()).thenReturn(projection);
        markers.clear();
        // Each mock marker answers with the position and title it was created with, which markerOf
        // relies on to match cameras.
        when(map.addMarker(any())).thenAnswer(call -> {
            MarkerOptions options = call.getArgument(0);
            Marker marker = mock(Marker.class);
            when(marker.getPosition()).thenReturn(options.getPosition());
            when(marker.getTitle()).thenReturn(options.getTitle());
            markers.add(marker);
            return marker;
        });
        activity.onMapReady(map);
        // The cluster renderer hands markers to the main thread in batches posted 10 ms apart.
        Idle.until("markers", () -> {
            // Each check moves the clock forward 20 ms, two batch intervals, so posted batches get
            // delivered; the wait ends once there is one marker per camera.
            Idle.forward(20);
            return markers.size() == activity.camList.cameras.size();
        });
        return map;
    }

    private Marker markerOf(Camera camera) {
        // Matches on position, so two cameras at the same spot resolve to the first marker; get()
        // throws if no marker was added for the camera.
        return markers.stream().filter(m -> m.getPosition().equals(camera.getPosition())).findFirst().get();
    }

    /** The last listener the app gave the map through the setter that the verifier calls. */
    private static <T> T last(Class<T> type, Consumer<ArgumentCaptor<T>> setter) {
        // getValue returns the value from the last captured call, so with atLeastOnce the listener
        // set most recently is the one returned.
        ArgumentCaptor<T> captor = ArgumentCaptor.forClass(type);
        setter.accept(captor);
        return captor.getValue();
    }

    private void tap(View view) {
        view.performClick();
        // Idling the main looper runs whatever the click posted before the caller makes its
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tab(int id) {
        tap(activity.bottomNavigationView.findViewById(id));
    }

    private int selectedTab() {
        return activity.bottomNavigationView.getSelectedItemId();
    }

    private Camera viewed() {
        return activity.viewCameraFragment.camImageView.camera;
    }

    private String snackbarText() {
        return ((TextView) activity.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString();
    }

    @Test
    public void bottomNavigationSwitchesScreensAndHighlightsTheTabAndBackExits() throws Exception {
        start();
        assertEquals(R.id.nav_listings, selectedTab());
        // The permission request made at start-up uses code 201, the same code the location test
        // passes back to onRequestPermissionsResult.
        assertEquals(201, shadowOf(activity).getLastRequestedPermission().requestCode);

        tab(R.id.nav_map);
        assertEquals(R.id.nav_map, selectedTab());
        assertEquals(View.VISIBLE, activity.mapFragmentContainer.getVisibility());
        // Right after the switch the waiting snackbar is shown; the MapFragment is checked only
        // after 1000 ms have passed.
        assertEquals(activity.getString(R.string.init_map_wait), snackbarText());
        Idle.forward(1000);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.map_fragment) instanceof MapFragment);
        ArrayList<View> notice = new ArrayList<>();
        // Without Play services the map fragment shows exactly one view whose text mentions Google
        // Play services.
        activity.mapFragment.getView().findViewsWithText(notice, "Google Play services", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, notice.size());

        tab(R.id.nav_fav);
        assertEquals(R.id.nav_fav, selectedTab());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof FavouritesFragment);

        tab(R.id.nav_listings);
        assertEquals(R.id.nav_listings, selectedTab());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof ViewCameraFragment);

        // Back on the last screen: the exit dialog, whose Exit button closes the app.
        activity.getOnBackPressedDispatcher().onBackPressed();
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void trafficAndDayModeButtonsFlipAndAreRememberedAcrossRestarts() throws Exception {
        start();
        GoogleMap map = readyMap();
        // The map-loaded callback is called by hand; the visibility and state checks that follow
        // depend on it having run.
        last(GoogleMap.OnMapLoadedCallback.class, c -> verify(map).setOnMapLoadedCallback(c.capture())).onMapLoaded();
        assertEquals(View.VISIBLE, activity.trafficButton.getVisibility());
        assertFalse(activity.trafficButton.checked);
        assertFalse(activity.dayModeButton.checked); // the night style is the default
        // Before any tap a non-null style has been set, and traffic has never been enabled.
        verify(map, atLeastOnce()).setMapStyle(notNull());
        verify(map, never()).setTrafficEnabled(true);

        tap(activity.trafficButton);
        tap(activity.dayModeButton);
        assertTrue(activity.trafficButton.checked);
        assertTrue(activity.dayModeButton.checked);
        verify(map, atLeastOnce()).setTrafficEnabled(true);
        // Day mode is applied by setting a null style.
        verify(map, atLeastOnce()).setMapStyle(isNull());

        // Destroying the activity and starting again creates a new one, and the checked states
        // come back on it, so they outlive the activity.
        controller.pause().stop().destroy();
        start();
        GoogleMap again = readyMap();
        last(GoogleMap.OnMapLoadedCallback.class, c -> verify(again).setOnMapLoadedCallback(c.capture())).onMapLoaded();
        assertTrue(activity.trafficButton.checked);
        assertTrue(activity.dayModeButton.checked);
        verify(again, atLeastOnce()).setTrafficEnabled(true);
        // With day mode remembered, the new map never receives a non-null style.
        verify(again, never()).setMapStyle(notNull());
    }

    @Test
    public void markerTapsInfoWindowsAndLocatingOnAReadyMap() throws Exception {
        start();
        GoogleMap map = readyMap();
        tab(R.id.nav_map);
        // Captured after switching to the Map tab, with atLeastOnce, so the latest listener is
        // used even if the setter was called several times.
        GoogleMap.OnMarkerClickListener clicks = last(GoogleMap.OnMarkerClickListener.class,
                c -> verify(map, atLeastOnce()).setOnMarkerClickListener(c.capture()));
        Camera camera = activity.camList.cameras.get(3);

        // A first tap shows the preview, a second within 4 s opens the camera in the viewer.
        assertFalse(clicks.onMarkerClick(markerOf(camera)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pipImageView).getVisibility());
        // The second tap returns true, so the event is consumed, and once the looper idles the
        // Listings tab shows that camera.
        assertTrue(clicks.onMarkerClick(markerOf(camera)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.nav_listings, selectedTab());
        assertEquals(camera, viewed());

        // Locate on map moves the map and opens the info window of the camera's own marker.
        tap(activity.findViewById(R.id.locate));
        assertEquals(R.id.nav_map, selectedTab());
        // CameraUpdateFactory is a static mock, so only the animateCamera call itself is checked,
        // not the update passed to it.
        verify(map).animateCamera(any());
        verify(markerOf(camera)).showInfoWindow();
        GoogleMap.InfoWindowAdapter adapter = last(GoogleMap.InfoWindowAdapter.class,
                c -> verify(map, atLeastOnce()).setInfoWindowAdapter(c.capture()));
        // The info window contents are a TextView holding the camera's location.
        assertEquals(camera.location, ((TextView) adapter.getInfoContents(markerOf(camera))).getText().toString());

        // A tap on another camera's info window opens that camera.
        Camera other = activity.camList.cameras.get(7);
        // The listener is called directly with a different camera's marker, and the viewer
        // switches to that camera without any marker tap.
        last(GoogleMap.OnInfoWindowClickListener.class,
                c -> verify(map, atLeastOnce()).setOnInfoWindowClickListener(c.capture())).onInfoWindowClick(markerOf(other));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(other, viewed());
    }

    @Test
    public void locateOnMapShowsThePreviewWhoseFavouritePromptOpensTheAddScreen() throws Exception {
        start();
        Camera camera = viewed();
        // Locate switches to the Map tab even though no map has been handed to the activity in
        // this test.
        tap(activity.findViewById(R.id.locate));
        assertEquals(R.id.nav_map, selectedTab());

        View prompt = activity.findViewById(R.id.add_fav_prompt);
        // The wait is on the favourite prompt; once it is visible, the preview and its bitmap are
        // checked.
        Idle.until("preview", () -> prompt.getVisibility() == View.VISIBLE);
        View preview = activity.findViewById(R.id.pipImageView);
        assertEquals(View.VISIBLE, preview.getVisibility());
        assertTrue(((ImageView) preview.findViewById(R.id.imageview)).getDrawable() instanceof BitmapDrawable);

        tap(prompt);
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddFavouriteCamActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(camera.id, add.getStringExtra("c_id"));

        // The preview of another camera, whose image comes after the screen closed.
        Camera other = activity.camList.cameras.get(5);
        // Built as mall.url plus images/<id>.png, the key that TrafficCamUtil's load times are
        // checked for.
        String url = mall.url + "images/" + other.id + ".png";
        EventBus.getDefault().post(new LocateCameraOnMapEvent(other));
        // The activity is torn down right after the event is posted, so the image arrives with no
        // screen; the test ends once a load time for that URL has been recorded.
        controller.pause().stop().destroy();
        Idle.until("late preview", () -> TrafficCamUtil.getLoadTimes().containsKey(url));
    }

    @Test
    public void locationUpdatesStartOnACoarseOnlyGrantAndStopWithTheScreen() throws Exception {
        start();
        LocationManager locations = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
        // Only coarse location is granted, and fine is reported as denied in the arrays passed
        // next; updates still have to start.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        activity.onRequestPermissionsResult(201,
                new String[] {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        // The activity itself is the only registered location listener.
        assertEquals(List.of(activity), shadowOf(locations).getLocationUpdateListeners());

        controller.pause().stop().destroy();
        // Tearing the screen down unregisters the activity as a location listener.
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void locationPromptIsNotShownAgainAfterDontAskAgain() throws Exception {
        start();
        // Switching location off makes moving to the Map tab raise the location prompt.
        Settings.Secure.putInt(activity.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
        tab(R.id.nav_map);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        ((CheckBox) prompt.findViewById(R.id.checkbox)).setChecked(true);
        tap(prompt.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertEquals(activity.getString(R.string.some_features_will_not_work), snackbarText());

        MapHelper.locationPromptShown = false; // as in a new process
        tab(R.id.nav_listings);
        tab(R.id.nav_map);
        // The latest dialog is still the first prompt and it is not showing, so no new prompt was
        // created.
        assertTrue(ShadowDialog.getLatestDialog() == prompt && !prompt.isShowing());
    }
}
