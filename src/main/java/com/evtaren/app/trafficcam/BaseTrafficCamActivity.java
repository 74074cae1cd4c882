/*
 * Base activity for the traffic camera screens. It swaps between a map container and a general
 * fragment container, and keeps the bottom navigation selection in step with whichever is shown.
 * While the activity is resumed it is registered on the default EventBus, and its @Subscribe
 * handlers turn camera, locate-on-map, add-favourite and more-apps events into screen changes. The
 * traffic and day-mode toggles write to TrafficCamPreferences, and TrafficCamUtil.updateMapState
 * reapplies that state whenever the toggles change, the map loads or the activity resumes.
 * Subclasses supply the marker placement and marker titles through the abstract methods.
 */
package com.evtaren.app.trafficcam;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.security.ProviderInstaller;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.evtaren.app.commons.AbstractPreferences;
import com.evtaren.app.commons.AppHelper;
import com.evtaren.app.commons.DestroyUtil;
import com.evtaren.app.commons.ads.ExitDialog;
import com.evtaren.app.map.AbstractMapActivity2;
import com.evtaren.app.trafficcam.core.Refreshable;
import com.evtaren.app.trafficcam.event.AddFavouriteEvent;
import com.evtaren.app.trafficcam.event.LocateCameraOnMapEvent;
import com.evtaren.app.trafficcam.event.ShowCameraEvent;
import com.evtaren.app.trafficcam.event.ShowMoreAppsEvent;
import com.evtaren.app.trafficcam.model.Camera;
import com.evtaren.app.trafficcam.model.FavCameraManager;
import com.evtaren.app.trafficcam.model.FavGroup;
import com.evtaren.app.trafficcam.model.ViewCameraViewModel;
import com.evtaren.app.trafficcam.util.TrafficCamPreferences;
import com.evtaren.app.trafficcam.util.TrafficCamUtil;
import com.evtaren.app.trafficcam.view.MoreAppsFragment;
import com.evtaren.app.trafficcam.view.PiPWindowView;
import com.evtaren.app.trafficcam.view.ToggleImageButton;
import com.evtaren.app.trafficcam.view.TrafficCamBottomSheetFragment;
import com.evtaren.app.trafficcam.view.ViewCameraFragment;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class BaseTrafficCamActivity<M extends TrafficCamMapHelper> extends AbstractMapActivity2<M>
        implements ProviderInstaller.ProviderInstallListener {
    public static final String LOG_TAG = "BaseTrafficCamActivity";
    /**
     * Set in initPreferences; getPref and setLastViewCamId read it, so both need initPreferences
     * to have run first.
     */
    protected TrafficCamPreferences pref;
    public View fragmentContainerView;
    public View mapFragmentContainer;
    public MenuItem refreshMenuItem;
    public ToggleImageButton dayModeButton;
    public BottomNavHelper bottomNavHelper;
    public BottomNavigationView bottomNavigationView;
    protected PiPWindowView pipImageView;
    public ToggleImageButton trafficButton;
    /**
     * Assigned only by onShowCamera, just before the listing screen is opened for that camera.
     */
    public Camera currentCamera;
    public ViewCameraFragment viewCameraFragment;
    /**
     * Created lazily on the first ShowMoreAppsEvent, then reused for later ones.
     */
    public MoreAppsFragment moreAppsFragment;
    public FavCameraManager favCamManager;
    /**
     * Stays null until initViewCameraViewModel is called; doShowCameraListFragment writes to it
     * whenever a camera id resolves, so that call must come first.
     */
    protected ViewCameraViewModel viewCameraViewModel;
    protected TextView addFavText;

    @Override
    public void initSupportToolbar() {
        // no toolbar; navigation goes through the bottom navigation bar.
    }

    @Override
    public int getThemeInt() {
        return TrafficCamUtil.DEFAULT_THEME;
    }

    @Override
    public AbstractPreferences initPreferences() {
        pref = TrafficCamPreferences.init(BaseTrafficCamActivity.this);
        return pref;
    }

    @Override
    public void doCreateView(Bundle savedInstanceState) {
        // Update the security provider asynchronously
        ProviderInstaller.installIfNeededAsync(this, this);

        // Draw edge-to-edge and hide the status bar
        TrafficCamUtil.enableEdgeToEdgeHidingStatusBar(this,
                findViewById(R.id.traffic_cam_root), true);

        // Both containers are looked up before super.doCreateView, so they are non-null when the
        // setFragment and doShowMapFragment overrides toggle their visibility.
        fragmentContainerView = findViewById(getFragmentContainerInt());
        mapFragmentContainer = findViewById(R.id.map_fragment_container);

        super.doCreateView(savedInstanceState);

        favCamManager = new FavCameraManager();
        viewCameraFragment = new ViewCameraFragment();
        setupMenuButton();
        bottomNavigationView = AppHelper.findById(this, R.id.bottom_navigation_view);
        configureBottomSheetInset(bottomNavigationView);
        bottomNavHelper = new BottomNavHelper(this, bottomNavigationView);
        bottomNavigationView.setOnItemSelectedListener(bottomNavHelper);
        addFavText = AppHelper.findById(this, R.id.add_fav_prompt);
        pipImageView = AppHelper.findById(this, R.id.pipImageView);
        // The add-favourite prompt tracks the picture-in-picture window: it hides when the window
        // hides and shows when the window shows.
        pipImageView.setOnHideListener(() -> addFavText.setVisibility(View.INVISIBLE));
        pipImageView.setOnShowListener(() -> addFavText.setVisibility(View.VISIBLE));

        trafficButton = findViewById(R.id.traffic_button);
        // The preference is stored first and the map is updated only if it exists yet;
        // updateMapState then brings the buttons and map in line with the stored state.
        trafficButton.setOnCheckedChangeListener((b, isChecked) -> {
            TrafficCamPreferences.get().setShowMapTraffic(isChecked);
            if (map != null) {
                map.setTrafficEnabled(isChecked);
            }
            TrafficCamUtil.updateMapState(BaseTrafficCamActivity.this, map, dayModeButton, trafficButton);
        });

        dayModeButton = findViewById(R.id.day_mode_button);
        // Syncs the buttons once, before the day-mode listener is attached; map may still be null
        // here because it arrives later through doOnMapReady.
        TrafficCamUtil.updateMapState(BaseTrafficCamActivity.this, map, dayModeButton, trafficButton);
        dayModeButton.setOnCheckedChangeListener((b, isChecked) -> {
            // Checked means day mode, so the stored dark-mode flag is the inverse: checking the
            // button stores false.
            TrafficCamPreferences.get().setUseMapDarkMode(!isChecked);
            TrafficCamUtil.updateMapState(BaseTrafficCamActivity.this, map, dayModeButton, trafficButton);

        });
    }

    public final void setupMenuButton() {
        AppHelper.findById(this, R.id.menu).setOnClickListener(view -> {
            // Create a BottomSheetFragment object for Material BottomDesigns
            TrafficCamBottomSheetFragment bottomSheetFragment = newBottomSheetFragment();
            bottomSheetFragment.setArguments(new Bundle());
            // use the show() method and display the BottomSheetDialog
            bottomSheetFragment.show(getSupportFragmentManager(), bottomSheetFragment.getTag());
        });
    }

    public TrafficCamBottomSheetFragment newBottomSheetFragment() {
        return new TrafficCamBottomSheetFragment();
    }

    /**
     * The analytics instance is fetched on every call rather than kept in a field; if it is null,
     * the event is silently dropped.
     */
    public final void logAnalyticsEvent(String id, Bundle params){
        FirebaseAnalytics mFirebaseAnalytics;
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        if(mFirebaseAnalytics!=null) {
            mFirebaseAnalytics.logEvent(id, params);
        }
    }

    @Override
    public void onProviderInstalled() {
        Log.i(LOG_TAG, "onProviderInstalled");
        Bundle params = new Bundle();
        // The activity's simple class name goes in the LOCATION parameter, so events from
        // different subclasses can be told apart.
        params.putString(FirebaseAnalytics.Param.LOCATION, getClass().getSimpleName());
        logAnalyticsEvent("cam: onProviderInstalled", params);
    }

    @Override
    public void onProviderInstallFailed(int errorCode, Intent recoveryIntent) {
        Log.i(LOG_TAG, "onProviderInstallFailed " + errorCode);
        Bundle params = new Bundle();
        // The numeric error code is sent as a string in the GROUP_ID parameter.
        params.putString(FirebaseAnalytics.Param.GROUP_ID, String.valueOf(errorCode));
        logAnalyticsEvent("cam: onProviderInstallFailed", params);
    }

    public void initViewCameraViewModel(List<Camera> cameras){
        // The provider is scoped to this activity, so repeated calls return the same ViewModel and
        // only replace its list of available cameras.
        viewCameraViewModel = new ViewModelProvider(this).get(ViewCameraViewModel.class);
        viewCameraViewModel.setAvailableCameras(cameras);
    }

    public MoreAppsFragment createMoreAppsFragment() {
        return new MoreAppsFragment();
    }

    @Override
    public void setFragment(Fragment fragment) {

        super.setFragment(fragment);
        // Showing any fragment hides the map container. The refresh item shows only for a
        // Refreshable fragment, and a null fragment hides it.
        mapFragmentContainer.setVisibility(View.INVISIBLE);
        fragmentContainerView.setVisibility(View.VISIBLE);
        if (refreshMenuItem != null){
            refreshMenuItem.setVisible(fragment != null && (fragment instanceof Refreshable));
        }
    }

    @Override
    public void doShowMapFragment(SupportMapFragment mapFragment) {

        // The reverse of setFragment: location updates are requested, the Map tab is selected, and
        // only the map container stays visible.
        requestLocationUpdates();
        bottomNavHelper.setSelected(BottomNavHelper.Item.Map);
        fragmentContainerView.setVisibility(View.INVISIBLE);
        mapFragmentContainer.setVisibility(View.VISIBLE);
    }


    public void doShowCameraListFragment(String camId) {
        // A null id falls back to the last viewed camera id in preferences. For example,
        // showCameraListFragment passes null, so the listing reopens on that stored camera. If
        // neither id exists, the fragment is shown without changing the current camera.
        if (camId == null){
            camId = TrafficCamPreferences.get().getLastViewedCamId();
        }
        setFragment(viewCameraFragment);

        if (camId != null){
            // The id is resolved through CamApplication; an unknown id leaves the ViewModel's
            // current camera unchanged.
            Camera camera = ((CamApplication) getApplicationContext()).getCamera(camId);
            if (camera != null && viewCameraFragment != null) {
                viewCameraViewModel.setCurrentCamera(camera);
            }
        }

        bottomNavHelper.setSelected(BottomNavHelper.Item.Listing);
    }

    @Override
    public void doViewCreated(Bundle savedInstanceState) {
        super.doViewCreated(savedInstanceState);
        CamApplication app = (CamApplication) getApplication();
        initAds();
    }

    @Override
    public void doInitAds(ExitDialog exitDialog){
        exitDialog.setTheme(R.style.Theme_ExitDialog)
                .setHeaderColor(getResources().getColor(R.color.exit_dialog_header))
                .setButtonTextColor(getResources().getColor(android.R.color.white));
    }

    @Override
    public boolean isInterstitialEnabled(){
        return true;
    }

    @Override
    public boolean initAdsOnCreate(){
        // Returning false defers ad setup past creation; doViewCreated calls initAds once the
        // views exist.
        return false;
    }

    public abstract void addCameraMarkersToMap();


    @Override
    public void doOnMapReady(GoogleMap googleMap) {

        // The toggle buttons stay hidden until the map has finished loading. The map-click
        // listener that dismisses the picture-in-picture window is installed at the same point.
        googleMap.setOnMapLoadedCallback(() -> {

            trafficButton.setVisibility(View.VISIBLE);
            dayModeButton.setVisibility(View.VISIBLE);
            TrafficCamUtil.updateMapState(BaseTrafficCamActivity.this, googleMap, dayModeButton, trafficButton);

            googleMap.setOnMapClickListener(latLng -> {
                if (pipImageView != null) {
                    pipImageView.hide();
                }
            });
        });
    }

    public FavCameraManager getFavCamManager() {
        return favCamManager;
    }

    ///////////////////////////// EVENT-HANDLERS //////////////////////////////////////

    @Subscribe
    public void onAddFavEvent(AddFavouriteEvent addFavEvent){
        // Events without a camera are ignored; the same guard appears in each camera event
        // handler.
        Camera camera = addFavEvent.camera;
        if (camera == null) return;
        openAddFavourite(camera);
    }


    public final void openAddFavourite(Camera camera){
        // The camera position is recorded as the last map location before the add-favourite screen
        // opens.
        setLastMapLocation(camera.latitude, camera.longitude);

        Intent i = new Intent(BaseTrafficCamActivity.this, AddFavouriteCamActivity.class);
        Bundle bundle = new Bundle();
        // Only the camera id is passed; AddFavouriteCamActivity receives it under its
        // PARAM_CAMERA_ID key.
        bundle.putString(AddFavouriteCamActivity.PARAM_CAMERA_ID, camera.id);
        i.putExtras(bundle);
        startActivity(i);
    }

    @Override
    public void onDestroy() {
        // View and fragment references are dropped before super.onDestroy, and the toggles and
        // picture-in-picture view first go through DestroyUtil. Callbacks that run later, like the
        // image-load completion, therefore see null and must check for it.
        refreshMenuItem = null;
        fragmentContainerView = null;
        mapFragmentContainer = null;
        DestroyUtil.destroy(trafficButton);
        trafficButton = null;
        DestroyUtil.destroy(dayModeButton);
        dayModeButton = null;
        bottomNavigationView = null;
        DestroyUtil.destroy(pipImageView);
        pipImageView = null;
        addFavText = null;
        viewCameraFragment = null;
        super.onDestroy();
    }

    @Subscribe
    public void onLocateOnMap(LocateCameraOnMapEvent locateCameraOnMapEvent){
        Camera camera = locateCameraOnMapEvent.camera;

        if (camera == null) return;

        // The map is centred first, then the subclass shows the marker title, then the camera
        // image appears in the picture-in-picture window.
        LatLng pos = new LatLng(camera.latitude, camera.longitude);
        showLocation(pos);
        showMarkerTitleForCamera(camera);
        showPictureOnMap(camera);
        // mark on map and zoom to location
    }

    public abstract void showMarkerTitleForCamera(Camera camera);

    public void showPictureOnMap(final Camera camera){
        // The window becomes visible at once, but show() and the prompt's click handler wait until
        // the image load completes. The prompt then opens add-favourite for this camera.
        pipImageView.setVisibility(View.VISIBLE);
        CamApplication app = TrafficCamUtil.getCamApp(BaseTrafficCamActivity.this);
        app.loadCameraImage(pipImageView.pipImageView, camera, null, null,
                () -> {
                    // The load can finish after onDestroy has cleared pipImageView and
                    // addFavText, hence the check.
                    if (pipImageView != null){
                        addFavText.setOnClickListener(view -> openAddFavourite(camera));
                        pipImageView.show();
                    }
                });
    }

    @Subscribe
    public void onShowCamera(ShowCameraEvent showCameraEvent){
        Camera camera = showCameraEvent.camera;
        if (camera == null) return;
        currentCamera = camera;

        // The camera's own id is passed, so the listing opens on it rather than falling back to
        // the last viewed camera.
        doShowCameraListFragment(camera.id);
    }

    @Subscribe
    public void showMoreAppsFragment(ShowMoreAppsEvent showMoreAppsEvent){
        if (moreAppsFragment == null){
            moreAppsFragment = createMoreAppsFragment();
        }
        // Navigation items are made non-checkable because more apps has no tab of its own.
        bottomNavHelper.setCheckable(false);
        setFragment(moreAppsFragment);
    }

    @Override
    public void onResume() {
        super.onResume();
        TrafficCamUtil.updateMapState(BaseTrafficCamActivity.this, map, dayModeButton, trafficButton);
        // onResume can run many times, so registration is guarded. Paired with the unregister in
        // onPause, events are delivered only while the activity is in the foreground.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // A Refreshable fragment is refreshed on every resume, including the first.
        if (currentFragment != null && currentFragment instanceof Refreshable){
            ((Refreshable) currentFragment).refresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void setLastViewCamId(Camera camera){
        pref.setLastViewedCamId(camera.id);
    }

    public void showCameraListFragment(){
        doShowCameraListFragment(null);
    }

    public void showFavouritesFragment(){
        showFavouritesFragment(null);
    }

    public void showFavouritesFragment(FavGroup group){
        // Each call builds a new fragment, so nothing on the favourites screen carries over
        // between visits.
        Fragment fragment = new FavouritesFragment();
        // Without a group, the fragment gets no arguments.
        if (group != null){
            Bundle bundle = new Bundle();
            bundle.putParcelable(FavouritesFragment.PARAM_GROUP, group);
            fragment.setArguments(bundle);
        }
        setFragment(fragment);
        bottomNavHelper.setSelected(BottomNavHelper.Item.Favourite);
    }

    public void updateButtonsForeground(Button[] buttons, Button selectedButton){
        // Every button is first reset to the toolbar colour and then only the selected one gets
        // the accent colour. The selected button is highlighted even if it is not in the array,
        // and it must not be null.
        for (Button button : buttons){
            button.setTextColor(getResources().getColor(R.color.toolbar_fg));
        }
        selectedButton.setTextColor(getResources().getColor(R.color.accent));
    }

    public final Camera getCamera(Marker marker){
        // Marker-to-camera lookup is delegated to the map helper.
        return mapHelper.getCamera(marker);
    }

    public TrafficCamPreferences getPref() {
        return pref;
    }

    /**
     * Pads the bottom sheet horizontally by the system bar insets.
     */
    public void configureBottomSheetInset(View bottomSheetView) {
        // Only horizontal padding is applied from the system bar insets; top and bottom padding
        // are set to zero.
        ViewCompat.setOnApplyWindowInsetsListener(bottomSheetView, (v, windowInsets) -> {
            Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());

            v.setPadding(insets.left, 0, insets.right, 0);
            // Return CONSUME if you don't want want the window insets to keep being
            // passed down to descendant views.
            return windowInsets;
        });
    }

    @Override
    public String getBannerAdsId() {
        // The three ad unit ids are returned as fixed strings to the base class.
        return "YOUR_BANNER_AD_UNIT_ID";
    }

    @Override
    public String get300x250AdsId() {
        return "YOUR_300X250_AD_UNIT_ID";
    }

    @Override
    public String getInterstitialAdsId() {
        return "YOUR_INTERSTITIAL_AD_UNIT_ID";
    }

    @Override
    public int getContentInt() {
        // These layout and view ids tell the base class where content, map, ads and fragments
        // live; doCreateView also uses getFragmentContainerInt to find the fragment container.
        return R.layout.traffic_cam;
    }

    @Override
    public int getMapFragmentId() {
        return R.id.map_fragment;
    }

    @Override
    public int getMainLayoutId() {
        return R.id.mainLayout;
    }

    @Override
    public int getFragmentContainerInt() {
        return R.id.fragment_container;
    }

    @Override
    public int getAdsContainerId() {
        return R.id.ads_container;
    }

}
