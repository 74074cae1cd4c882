/*
 * Base activity for a map screen. onCreate applies theme and preferences before the super call,
 * inflates the content, builds the map helper and the map fragment, starts the initial data
 * request and location updates, then checks Play services and routes back presses. Fixes land in
 * myLatitude and myLongitude through onLocationChanged. initMapFragment, onMapReady, getMyLocation
 * and showMapFragment read them and fall back to getDefaultLocation when either is zero. The
 * location listener is removed after each fix. Ads start only after consent and MobileAds
 * initialization, and from then on adsHelper handles exit, pause and resume.
 */
package com.evtaren.app.map;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.CallSuper;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.snackbar.Snackbar;
import com.evtaren.app.commons.AbstractPreferences;
import com.evtaren.app.commons.AppHelper;
import com.evtaren.app.commons.ads.AdsHelper;
import com.evtaren.app.commons.ads.AlternatingExitDialog;
import com.evtaren.app.commons.ads.ConsentHelperUmp;
import com.evtaren.app.commons.ads.ExitDialog;
import com.evtaren.app.commons.ads.IntervalInterstitial;
import com.evtaren.app.rx.Disposable;

/**
 * M is the helper type from createMapHelper, later handed to GoogleMapUtil.destroy. Every location
 * call here is guarded by hasLocationPermission at runtime instead of by lint.
 */
@SuppressWarnings("unused")
@SuppressLint("MissingPermission")
public abstract class AbstractMapActivity2<M extends MapHelper> extends AppCompatActivity implements LocationListener, OnMapReadyCallback, IMapActivity, MapActivity {
    public static final String LOG_TAG = AbstractMapActivity2.class.getSimpleName();

    public ViewGroup mainLayout;

    /**
     * When non-null, showLocation only shows this dialog and leaves the map and the stored
     * location alone.
     */
    public Dialog locationDialog;
    /**
     * Set the first time a SupportMapFragment goes through setFragment(Fragment), so the wait
     * snackbar appears at most once per instance.
     */
    public boolean mapWaitShown;

    /**
     * Last non-null fragment given to either setFragment overload; cleared in onDestroy.
     */
    protected Fragment currentFragment;
    public SupportMapFragment mapFragment;
    /**
     * Null until onMapReady. setTrafficEnabled and showLocation check it, but
     * configureMapUiSettings does not.
     */
    protected GoogleMap map;

    /**
     * Zero until a fix is stored. Every reader in this class treats zero in either coordinate as
     * no fix.
     */
    protected double myLatitude;
    protected double myLongitude;

    protected M mapHelper;

    @CallSuper
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView to apply to the inflated
        // views. pref is assigned this early so initAds can pass it on.
        setTheme(getThemeInt());

        pref = initPreferences();

        super.onCreate(savedInstanceState);
        setContentView(getContentInt());

        // Runs before requestLocationUpdates, so on a first creation the map options use
        // getDefaultLocation while both coordinates are still zero.
        doCreateView(savedInstanceState);

        // Kept so disposeInitialData can cancel it on restore and on destroy.
        initialDataRequest = requestInitialData();

        // Without permission this only shows the prompt; a grant brings it back through
        // onRequestPermissionsResult.
        requestLocationUpdates();

        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        // Any non-success status shows the library's resolution dialog under request code 999. If
        // getErrorDialog returns null, nothing is shown and startup continues.
        int status = googleApiAvailability.isGooglePlayServicesAvailable(getBaseContext());
        if (status != ConnectionResult.SUCCESS) {
            Dialog dialog = googleApiAvailability.getErrorDialog(AbstractMapActivity2.this, status, 999);
            if (dialog != null) {
                dialog.show();
            }
        }

        // Registered with this activity as lifecycle owner, so the callback is active only while
        // the activity is started.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                handleBackPressed();
            }
        });

        // Subclass hook that runs last, after location, Play services and back handling are set
        // up.
        doViewCreated(savedInstanceState);
    }

    @CallSuper
    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The load started in onCreate is cancelled and a new one started, so the restored
        // activity ends up with a single live request.
        disposeInitialData();
        initialDataRequest = requestInitialData();
    }

    public void handleBackPressed() {
        // With more than one entry the top one is popped; with one or none the app exits, so the
        // last entry is never popped. setFragment adds no back stack entries.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            if (!isFinishing()) {
                exitApp();
            }
        }
    }

    public boolean clearBackStackOnEveryAddFragment() {
        return true;
    }

    /**
     * The helper is created before the map fragment so that showMapFragment and onDestroy find it
     * set. The nav drawer is initialised last.
     */
    public void doCreateView(Bundle savedInstanceState) {
        // Do any initialization / retrievals here.
        mainLayout = findViewById(getMainLayoutId());

        initSupportToolbar();

        // 1- create map helper
        mapHelper = createMapHelper();
        // 2- init map and create map fragment
        initMapFragment();

        if (initAdsOnCreate()) {
            AppHelper.runOnMainThread(this, this::initAds);
        }

        initNavDrawer(savedInstanceState);
    }

    /**
     * Called only after consent allows ads and MobileAds has initialised, with the same exit
     * dialog that adsHelper was built with.
     */
    public void doInitAds(ExitDialog exitDialog) {
    }

    public void doViewCreated(Bundle savedInstanceState) {
    }

    public abstract M createMapHelper();

    public boolean useInterstitialAds() {
        return true;
    }

    public abstract String getInterstitialAdsId();

    public boolean isInterstitialEnabled() {
        return true;
    }

    public abstract int getContentInt();

    /**
     * adsHelper stays null until initAds completes, so early exits just finish; afterwards the
     * helper's exit flow runs instead of finish.
     */
    public void exitApp() {
        if (adsHelper != null) {
            adsHelper.showAdsBeforeExit();
        } else {
            finish();
        }
    }

    /**
     * Example: a stored fix of (48.2, 0.0) has longitude zero, so getDefaultLocation is returned
     * instead.
     */
    public LatLng getMyLocation() {
        if (myLatitude != 0 && myLongitude != 0) {
            return new LatLng(myLatitude, myLongitude);
        } else {
            return getDefaultLocation();
        }
    }

    public SupportMapFragment getSupportMapFragment() {
        return mapFragment;
    }

    @IdRes
    public abstract int getMapFragmentId();

    public abstract int getMainLayoutId();

    public abstract LatLng getDefaultLocation();

    /**
     * Zoom for the initial camera built in initMapFragment.
     */
    public float getDefaultMapZoomLevel() {
        return 11f;
    }

    public abstract float getMapZoomLevelWhenLocatingCamera();

    /**
     * Metres, passed as the minimum distance to LocationManager.requestLocationUpdates.
     */
    public float getMinDistanceBetweenLocationUpdates() {
        return 10f;
    }

    public abstract String appName();

    /**
     * Milliseconds, passed as the minimum time to LocationManager.requestLocationUpdates.
     */
    public long getMinTimeBetweenLocationUpdates() {
        return 20000L;
    }

    /**
     * Nothing is created unless the consent helper allows ad requests. Then, inside the MobileAds
     * init callback, the interstitial wrapper, the exit dialog and adsHelper are built and the
     * banner is attached to the view at getAdsContainerId. When consent is refused, adsHelper
     * stays null, and exitApp, onPause, onResume and onDestroy take their no-ads paths.
     */
    @CallSuper
    public void initAds() {
        ConsentHelperUmp consentHelper = ConsentHelperUmp.getInstance(getApplicationContext());
        consentHelper.onCreate(this, consentResult -> {
            if (consentHelper.canRequestAds()) {
                MobileAds.initialize(AbstractMapActivity2.this, (InitializationStatus status) -> {
                    AdsHelper.initAppUnit();
                    interstitialWrapper = new IntervalInterstitial(AbstractMapActivity2.this, pref, useInterstitialAds(), getInterstitialAdsId());

                    AlternatingExitDialog exitDialog = AlternatingExitDialog.usingSharedAdsId(AbstractMapActivity2.this, showAdsOnExit());

                    adsHelper = AdsHelper.create(AbstractMapActivity2.this, pref, true, false, exitDialog);
                    adsHelper.init2(findViewById(getAdsContainerId()), getBannerAdsId());

                    doInitAds(exitDialog);
                });
            }
        });
    }

    /**
     * The camera starts at the stored fix, or else the default location, at
     * getDefaultMapZoomLevel. The compass is off in the options, and configureMapUiSettings later
     * turns it back on. getMapAsync is requested before the fragment is attached; the attach
     * itself is delayed 1000 ms and goes into the container at getMapFragmentId through the
     * two-argument setFragment, so no wait snackbar is shown.
     */
    public void initMapFragment() {
        GoogleMapOptions options = new GoogleMapOptions().compassEnabled(false).mapType(GoogleMap.MAP_TYPE_NORMAL);

        if (myLatitude != 0 && myLongitude != 0) {
            CameraPosition pos = CameraPosition.fromLatLngZoom(new LatLng(myLatitude, myLongitude), getDefaultMapZoomLevel());
            options.camera(pos);
        } else {
            LatLng defaultLocation = getDefaultLocation();
            CameraPosition pos = CameraPosition.fromLatLngZoom(defaultLocation, getDefaultMapZoomLevel());
            options.camera(pos);
        }

        mapFragment = MapFragment.newInstance(options);
        mapFragment.getMapAsync(this);

        AppHelper.runOnMainThreadDelayed(this, 1000L, new Runnable() {
            @Override
            public void run() {
                // Add the map fragment.
                setFragment(mapFragment, getMapFragmentId());
            }
        });
    }

    public boolean initAdsOnCreate() {
        return true;
    }

    public boolean showAdsOnExit() {
        return true;
    }

    @CallSuper
    public void initNavDrawer(Bundle savedInstanceState) {
    }

    public abstract AbstractPreferences initPreferences();

    public void initSupportToolbar() {
    }

    public abstract void doShowMapFragment(SupportMapFragment fragment);

    public abstract void doOnMapReady(GoogleMap googleMap);

    @Override
    public void onDestroy() {
        // References are dropped before super.onDestroy, and the initial data request is disposed
        // only after it.
        mainLayout = null;
        locationDialog = null;

        if (adsHelper != null) {
            adsHelper.onDestroy();
        }

        if (currentFragment != null) {
            currentFragment = null;
        }

        if (mapFragment != null) {
            mapFragment = null;
        }

        // Location updates not yet ended by a first fix stop here.
        if (hasLocationPermission()) {
            ((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(this);
        }

        // Clears the map and destroys the helper. No MapView is held here, so null is passed for
        // it.
        GoogleMapUtil.destroy(map, mapHelper, null);

        super.onDestroy();

        disposeInitialData();
    }

    public void doOnLocationChanged(Location location) {
    }

    /**
     * Stores the fix, lets subclasses react, then removes this listener, so one fix ends updates
     * until requestLocationUpdates runs again. requestLocationUpdates also calls this with the
     * last known location, and then registers again right after.
     */
    @CallSuper
    @Override
    public void onLocationChanged(final Location location) {
        setLastMapLocation(location.getLatitude(), location.getLongitude());
        doOnLocationChanged(location);

        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        if (hasLocationPermission()) {
            locationManager.removeUpdates(this);
        }
    }

    @Override
    public void onProviderDisabled(@NonNull String provider) {
    }

    @Override
    public void onProviderEnabled(@NonNull String provider) {
        // Any provider coming on triggers a fresh request, which also picks the best provider
        // again.
        requestLocationUpdates();
    }

    /**
     * A null map is ignored. When both stored coordinates are non-zero, the camera jumps to them
     * without animation; otherwise it keeps the position from the fragment options. doOnMapReady
     * runs last, after the UI settings are applied.
     */
    @CallSuper
    @Override
    public void onMapReady(GoogleMap googleMap) {
        if (googleMap == null) {
            return;
        }

        map = googleMap;

        map.setIndoorEnabled(false);

        // Enable the my-location layer if location permission is granted.
        if (hasLocationPermission()) {
            map.setMyLocationEnabled(true);
        }

        // configure UI settings
        configureMapUiSettings();

        if (myLatitude != 0 && myLongitude != 0) {
            LatLng latLng = new LatLng(myLatitude, myLongitude);
            map.moveCamera(CameraUpdateFactory.newLatLng(latLng));
        }

        doOnMapReady(map);
    }

    @Override
    public void onPause() {
        if (adsHelper != null) {
            adsHelper.onPause();
        }
        super.onPause();
    }

    /**
     * Does nothing when there is no request or it is already disposed, so onRestoreInstanceState
     * and onDestroy can both call it.
     */
    public final void disposeInitialData() {
        if (initialDataRequest != null && !initialDataRequest.isDisposed()) {
            initialDataRequest.dispose();
        }
    }

    public abstract Disposable requestInitialData();

    @Override
    public void onResume() {
        if (adsHelper != null) {
            adsHelper.onResume();
        }
        super.onResume();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    /**
     * Requests location updates from the best available provider.
     */
    public void requestLocationUpdates() {
        // Runs before the permission check, so maps initialization happens even when this call
        // only asks for permission.
        MapsInitializer.initialize(this);

        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(true);
        criteria.setPowerRequirement(Criteria.POWER_LOW);

        final LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // With enabledOnly true, null comes back when no enabled provider exists, and the method
        // then returns without registering.
        String locationProvider   = locationManager.getBestProvider(criteria, true);

        if (!hasLocationPermission()) {
            // Fine location is requested before coarse under code 201. onRequestPermissionsResult
            // calls this method again when either one is granted.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 201);
            return;
        }

        if (locationProvider == null) {
            return;
        }

        // Check if we were successful in obtaining the last location
        // from the location providers.
        Location location = locationManager.getLastKnownLocation(locationProvider);
        // A cached fix is delivered at once so the map can centre before a fresh update arrives.
        if (location != null) {
            onLocationChanged(location);
        }
        // Request for location updates.
        locationManager.removeUpdates(this);
        // The removeUpdates just before keeps this listener registered only once, even when the
        // method runs again from onProviderEnabled or a permission grant.
        locationManager.requestLocationUpdates(
                locationProvider,
                getMinTimeBetweenLocationUpdates(),
                getMinDistanceBetweenLocationUpdates(),
                this);
    }

    /**
     * Either permission is enough, so coarse alone allows updates and the my-location layer.
     */
    public final boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Reads map without a null check, so it must run only after onMapReady has stored it.
     */
    public void configureMapUiSettings() {
        UiSettings mapUiSettings = map.getUiSettings();
        mapUiSettings.setIndoorLevelPickerEnabled(false);
        mapUiSettings.setCompassEnabled(true);
        mapUiSettings.setMapToolbarEnabled(false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions,
                grantResults);

        // A grant of fine or of coarse location alone starts the updates.
        if (requestCode == 201) {

            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0 && hasLocationPermission()) {

                requestLocationUpdates();

            }
            return;
        }
    }

    /**
     * Shows the wait snackbar before the first SupportMapFragment goes into
     * getFragmentContainerInt.
     */
    public void setFragment(Fragment toReplace) {
        if ((toReplace instanceof SupportMapFragment) && !mapWaitShown) {
            showSnackbar(getString(R.string.init_map_wait));
            mapWaitShown = true;
        }
        this.setFragment(toReplace, getFragmentContainerInt());
    }

    /**
     * Null is ignored. replace swaps whatever is in resId without a back stack entry, and
     * commitAllowingStateLoss lets the commit run even after state is saved. A failure is only
     * logged, and currentFragment already points at the new fragment by then.
     */
    public void setFragment(Fragment toReplace, int resId) {
        if (toReplace != null) {
            currentFragment = toReplace;

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();

            ft.replace(resId, toReplace);

            try {
                ft.commitAllowingStateLoss();
            } catch (Throwable t) {
                Log.i(LOG_TAG, "error", t);
            }
        }
    }

    public abstract int getFragmentContainerInt();

    public abstract String getBannerAdsId();

    public void setLastMapLocation(double latitude, double longitude) {
        this.myLatitude = latitude;
        this.myLongitude = longitude;
    }

    public abstract int getThemeInt();

    /**
     * Ignored until onMapReady has stored the map.
     */
    public final void setTrafficEnabled(boolean enabled) {
        if (map != null) {
            map.setTrafficEnabled(enabled);
        }
    }

    // ---------------- MapActivity
    @Override
    public Snackbar showSnackbar(String text) {
        // Short snackbar without an action; the -1 resource is never read because the listener is
        // null.
        return showSnackbar(text, Snackbar.LENGTH_SHORT, -1, null);
    }

    public void showGoogleLicense() {
        new GoogleLicenseFromAssetsProvider(this, getThemeInt()).subscribe();
    }

    /**
     * If locationDialog is set, only that dialog is shown. Otherwise a null map shows the wait
     * snackbar but still stores the point and calls doShowMapFragment. The camera animates at
     * getMapZoomLevelWhenLocatingCamera only when both the map and latLng are present.
     */
    public void showLocation(LatLng latLng) {
        if (locationDialog != null){
            locationDialog.show();
        }else{
            if (map == null) {
                showSnackbar(getString(R.string.init_map_wait));
            }

            if (latLng != null) {
                setLastMapLocation(latLng.latitude, latLng.longitude);
            }

            doShowMapFragment(mapFragment);

            // Move map camera.
            if ((this.map != null) && (latLng != null)) {
                this.map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, getMapZoomLevelWhenLocatingCamera()));
            }
        }
    }

    /**
     * Asks the helper for location access first. With animateCamera false, latLng becomes null, so
     * showLocation leaves the stored fix and the camera as they are. Example: with no fix yet and
     * animateCamera true, the camera animates to getDefaultLocation, and that point is stored as
     * the fix.
     */
    public void showMapFragment(boolean animateCamera) {
        mapHelper.requestLocationAccess(this);

        LatLng latLng = null;
        if (myLatitude != 0 && myLongitude != 0) {
            latLng = new LatLng(myLatitude, myLongitude);
        } else {
            latLng = getDefaultLocation();
        }

        if (!animateCamera) {
            latLng = null;
        }

        showLocation(latLng);
    }

    @Override
    public Snackbar showSnackbar(String text, int duration, @StringRes int actionRes, View.OnClickListener clickListener) {
        Snackbar snackbar = Snackbar.make(mainLayout, text, duration);
        if (clickListener != null) {
            snackbar.setAction(actionRes, clickListener);
        }
        snackbar.show();
        return snackbar;
    }

    public void debug(String msg) {
        Log.d("debug", "222, " + msg);
    }

    public abstract int getAdsContainerId();

    // -------------------------------------- ads
    public AdsHelper adsHelper;

    // setup interstitial
    protected IntervalInterstitial interstitialWrapper;

    public void showInterstitial() {
    }

    public abstract String get300x250AdsId();

    // disposables
    public Disposable initialDataRequest;

    // prefs
    protected AbstractPreferences pref;
}
