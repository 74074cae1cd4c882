/*
 * Base activity that hosts a Google map fragment, gathers a device location fix and sets up
 * consent-gated ads, while subclasses supply the layout ids, ad ids, theme, preferences, initial
 * data request and map callbacks. onCreate fixes the order: theme and preferences, content view,
 * doCreateView (toolbar, map helper, map fragment, ads, drawer), the initial data subscription, a
 * location request, a Play services check, and then the doViewCreated hook. The map arrives later
 * through onMapReady, so the map field may stay null for a while and the methods that use it check
 * for null. A latitude or longitude of 0 counts as no fix throughout.
 */
package com.evtaren.app.map;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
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
import com.google.android.gms.common.GooglePlayServicesUtil;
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
 * M lets subclasses keep their own MapHelper type in mapHelper, which createMapHelper creates once
 * during doCreateView.
 */
public abstract class AbstractMapActivity<M extends MapHelper> extends AppCompatActivity implements LocationListener,
        OnMapReadyCallback, IMapActivity, MapActivity {

    public static final String TAG = "AbstractMapActivity";
    /**
     * Request code that onRequestPermissionsResult matches to resume requestLocation after the
     * permission dialog.
     */
    private static final int REQUEST_LOCATION = 201;

    protected M mapHelper;
    public AdsHelper adsHelper;
    protected GoogleMap map;
    protected Fragment currentFragment;
    protected AbstractPreferences pref;
    protected IntervalInterstitial interstitialWrapper;
    /**
     * Subscription returned by requestInitialData; onRestoreInstanceState replaces it and
     * onDestroy disposes it.
     */
    public Disposable initialDataDisposable;
    /**
     * Last known position; both stay 0 until a fix or showLocation sets them, and 0 in either one
     * means no fix.
     */
    protected double myLatitude, myLongitude;

    public ViewGroup mainLayout;
    /**
     * Non-null only when Play services is unavailable; showLocation then shows this dialog instead
     * of the map.
     */
    public Dialog playServicesErrorDialog;
    public SupportMapFragment mapFragment;
    /**
     * Makes setFragment(Fragment) show the map-wait snackbar at most once per activity instance.
     */
    public boolean mapWaitShown;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Theme and preferences are set before super.onCreate so the theme applies to the inflated
        // layout and pref already exists for the hooks that follow.
        setTheme(getThemeInt());
        pref = initPreferences();

        super.onCreate(savedInstanceState);
        setContentView(getContentInt());

        doCreateView(savedInstanceState);

        // Runs after doCreateView, so views the subclass assigned there already exist.
        initialDataDisposable = requestInitialData();

        requestLocation();

        int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getBaseContext());
        if (status != ConnectionResult.SUCCESS) {
            // The dialog is only stored here; showLocation shows it later.
            playServicesErrorDialog = GooglePlayServicesUtil.getErrorDialog(status, this, 999);
        }

        doViewCreated(savedInstanceState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Drops the subscription started in onCreate before starting a new one, so only one stays
        // live.
        disposeInitialData();
        initialDataDisposable = requestInitialData();
    }

    public void doViewCreated(Bundle savedInstanceState) {
        //override to do other stuffs
    }

    public boolean clearBackStackOnEveryAddFragment() {
        return true;
    }

    public void doCreateView(Bundle savedInstanceState) {
        mainLayout = findViewById(getMainLayoutId());

        initSupportToolbar();

        mapHelper = createMapHelper();

        // This runs before requestLocation in onCreate, so the map's first camera uses the default
        // location unless an earlier hook called setLastMapLocation.
        initMapFragment();

        if (initAdsOnCreate()) {
            AppHelper.runOnMainThread(this, this::initAdsOnMain);
        }

        initNavDrawer(savedInstanceState);
    }

    public void initSupportToolbar() {
        //override this method to initialize support toolbar
    }

    public void initNavDrawer(Bundle savedInstanceState) {
        //override this method to initialize navigation drawer
    }

    public abstract int getContentInt();

    public abstract int getMainLayoutId();

    public abstract M createMapHelper();

    public abstract int getFragmentContainerInt();

    public abstract void doShowMapFragment(SupportMapFragment mapFragment);

    public abstract String getBannerAdsId();

    public abstract String getInterstitialAdsId();

    public abstract int getAdsContainerId();

    public abstract AbstractPreferences initPreferences();

    public abstract Disposable requestInitialData();

    public final void disposeInitialData() {
        // Does nothing when no subscription exists or it is already disposed, so it may be called
        // more than once.
        if (initialDataDisposable != null && !initialDataDisposable.isDisposed()) {
            initialDataDisposable.dispose();
        }
    }

    public abstract String appName();

    public abstract int getThemeInt();

    public abstract void doOnMapReady(GoogleMap map);

    public void initAds() {
        final ConsentHelperUmp consentHelper = ConsentHelperUmp.getInstance(getApplicationContext());
        // Ads setup continues only through this consent callback; until then adsHelper and
        // interstitialWrapper stay null.
        consentHelper.onCreate(this, canRequestAds -> onConsentGathered(consentHelper, canRequestAds));
    }

    private void onConsentGathered(ConsentHelperUmp consentHelper, boolean canRequestAds) {
        // Reads the helper's own state; if ads can't be requested, MobileAds is never initialized
        // and adsHelper stays null.
        if (consentHelper.canRequestAds()) {
            MobileAds.initialize(this, this::onMobileAdsInitialized);
        }
    }

    private void onMobileAdsInitialized(InitializationStatus initializationStatus) {
        // Everything below needs the Mobile Ads SDK: the interstitial, the exit dialog and the
        // banner loaded into the ads container, and then the doInitAds hook receives the same exit
        // dialog.
        AdsHelper.initAppUnit();

        interstitialWrapper = new IntervalInterstitial(this, pref, useInterstitialAds(), getInterstitialAdsId());
        AlternatingExitDialog exitDialog = AlternatingExitDialog.usingSharedAdsId(this, showAdsOnExit());
        adsHelper = AdsHelper.create(this, pref, true, false, exitDialog);
        adsHelper.init2(findViewById(getAdsContainerId()), getBannerAdsId());
        doInitAds(exitDialog);
    }

    public void doInitAds(ExitDialog dialog) {
    }

    public abstract String get300x250AdsId();

    public void showInterstitial() {
    }

    public boolean useInterstitialAds() {
        return true;
    }
    public boolean isInterstitialEnabled() {
        return true;
    }
    public boolean showAdsOnExit() {
        return true;
    }

    public boolean initAdsOnCreate() {
        return true;
    }

    private void initAdsOnMain() {
        initAds();
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        // More than one back-stack entry means a fragment can still be popped; with one or none,
        // the press leaves through exitApp instead.
        if (fm.getBackStackEntryCount() > 1) {
            super.onBackPressed();
            return;
        }

        if (!isFinishing()) {
            exitApp();
        }
    }

    public void exitApp() {
        // When ads were never set up, the activity finishes directly; otherwise the exit goes
        // through adsHelper.showAdsBeforeExit.
        if (adsHelper != null) {
            adsHelper.showAdsBeforeExit();
        } else {
            finish();
        }
    }

    public void configureMapUiSettings() {
        // Requires map to be set; onMapReady calls this only after its null check.
        UiSettings settings = map.getUiSettings();
        settings.setIndoorLevelPickerEnabled(false);
        settings.setCompassEnabled(true);
        settings.setMapToolbarEnabled(false);
    }

    @Override
    public void onResume() {
        if (adsHelper != null) adsHelper.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        if (adsHelper != null) adsHelper.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        mainLayout = null;
        playServicesErrorDialog = null;

        if(adsHelper != null) adsHelper.onDestroy();
        if(currentFragment != null) currentFragment = null;
        if(mapFragment != null) mapFragment = null;

        // Location updates not yet ended by a first fix stop here.
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (hasLocationPermission()) lm.removeUpdates(this);

        GoogleMapUtil.destroy(map, mapHelper, null);
        super.onDestroy();
        disposeInitialData();
    }

    public float getDefaultMapZoomLevel() {
        return 11;
    }

    //region Location and map related methods
    private boolean hasLocationPermission() {
        // Either fine or coarse permission is enough, matching the two permissions that
        // requestLocation asks for together.
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestLocation() {
        // Initializes the Maps SDK before any map objects are used; this happens even when
        // permission is missing.
        MapsInitializer.initialize(this);

        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(true);
        criteria.setPowerRequirement(Criteria.POWER_LOW);

        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // With enabledOnly true this returns null when no matching provider is enabled, and the
        // method then returns without registering.
        String bestProvider = lm.getBestProvider(criteria, true);

        if (!hasLocationPermission()) {
            // Without permission the request stops here; onRequestPermissionsResult calls this
            // method again once fine or coarse permission is granted.
            ActivityCompat.requestPermissions(this, new String [] { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION }, REQUEST_LOCATION);
            return;
        } else if (bestProvider == null) {
            return;
        }

        Location location = lm.getLastKnownLocation(bestProvider);
        // A cached fix is applied at once, so a position exists before any new update arrives.
        if (location != null) onLocationChanged(location);

        // Clears any earlier registration of this listener before registering again with the
        // current best provider.
        lm.removeUpdates(this);
        // By default updates come at most every 20 s and 10 m; onLocationChanged unregisters after
        // the first one, so this yields a single new fix.
        lm.requestLocationUpdates(bestProvider, getMinTimeBetweenLocationUpdates(), getMinDistanceBetweenLocationUpdates(), this);
    }

    public long getMinTimeBetweenLocationUpdates() {
        // Milliseconds, as requestLocationUpdates expects; 20000 is 20 seconds.
        return 20000;
    }

    public float getMinDistanceBetweenLocationUpdates() {
        // Metres of movement between updates.
        return 10;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String [] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_LOCATION) {
            // Fine or coarse location, whichever was granted, is enough.
            if (grantResults.length > 0 && hasLocationPermission()) {
                requestLocation();
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        setLastMapLocation(location.getLatitude(), location.getLongitude());

        doOnLocationChanged(location);

        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Unregistering after each fix means the activity keeps one position per requestLocation
        // call and does not follow continuous movement.
        if (hasLocationPermission()) lm.removeUpdates(this);
    }

    public void doOnLocationChanged(Location location) {
        //override this method to do additional stuffs when location changes
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
        // Another provider may now qualify for getBestProvider, so the location is requested
        // again.
        requestLocation();
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    public void setLastMapLocation(double latitude, double longitude) {
        myLatitude = latitude;
        myLongitude = longitude;
    }

    public LatLng getMyLocation() {
        // A coordinate of exactly 0 on either axis counts as no fix, so positions on the equator
        // or the prime meridian fall back to getDefaultLocation.
        if (myLatitude == 0 || myLongitude == 0) {
            return getDefaultLocation();
        }

        return new LatLng(myLatitude, myLongitude);
    }

    public abstract LatLng getDefaultLocation();

    public void initMapFragment() {
        GoogleMapOptions options = new GoogleMapOptions();
        options.compassEnabled(false);
        options.mapType(GoogleMap.MAP_TYPE_NORMAL);

        if (myLatitude != 0 && myLongitude != 0) {
            options.camera(CameraPosition.fromLatLngZoom(new LatLng(myLatitude, myLongitude), getDefaultMapZoomLevel()));
        } else {
            options.camera(CameraPosition.fromLatLngZoom(getDefaultLocation(), getDefaultMapZoomLevel()));
        }

        // The options fix the map's first camera; getMapAsync later hands the map to onMapReady.
        mapFragment = MapFragment.newInstance(options);
        mapFragment.getMapAsync(this);

        // The fragment goes into getMapFragmentId one second later, which bypasses
        // setFragment(Fragment) and its wait snackbar.
        AppHelper.runOnMainThreadDelayed(this, 1000, new Runnable() {
            @Override
            public void run() {
                setFragment(mapFragment, getMapFragmentId());
            }
        });
    }

    @IdRes
    public abstract int getMapFragmentId();

    public SupportMapFragment getSupportMapFragment() {
        return mapFragment;
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // A null map leaves the field unset, so later null checks keep treating the map as not
        // ready.
        if (map == null) {
            return;
        }

        this.map = map;
        this.map.setIndoorEnabled(false);

        // The my-location layer needs location permission; without it, setMyLocationEnabled throws
        // SecurityException.
        if (hasLocationPermission()) {
            this.map.setMyLocationEnabled(true);
        }

        configureMapUiSettings();

        if (myLatitude != 0 && myLongitude != 0) {
            // Centres on the known fix and keeps the current zoom.
            this.map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(myLatitude, myLongitude)));
        }

        doOnMapReady(this.map);
    }

    public final void setTrafficEnabled(boolean enabled) {
        if (map != null) map.setTrafficEnabled(enabled);
    }

    public void showMapFragment(boolean tryShowData) {
        mapHelper.requestLocationAccess(this);

        // With tryShowData false, showLocation gets null, so the camera doesn't move and the
        // stored location is unchanged.
        LatLng latLng = (myLatitude != 0 && myLongitude != 0) ? new LatLng(myLatitude, myLongitude) : getDefaultLocation();

        showLocation(!tryShowData ? null : latLng);
    }

    public void showLocation(LatLng latLng) {
        // Without Play services, the error dialog replaces the map entirely.
        if (playServicesErrorDialog != null) {
            playServicesErrorDialog.show();
            return;
        }

        // If the map isn't ready, the user sees the wait message and the location is still stored
        // while the camera move is skipped; onMapReady later centres on the stored position.
        if (map == null) showSnackbar(getString(R.string.init_map_wait));
        if (latLng != null) setLastMapLocation(latLng.latitude, latLng.longitude);

        doShowMapFragment(mapFragment);

        if (map != null && latLng != null) {
            // Uses the subclass's locating zoom, not the default zoom used at creation.
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, getMapZoomLevelWhenLocatingCamera()));
        }
    }

    public abstract float getMapZoomLevelWhenLocatingCamera();
    //endregion

    public void showGoogleLicense() {
        GoogleLicenseFromAssetsProvider licenseProvider = new GoogleLicenseFromAssetsProvider(this, getThemeInt());
        licenseProvider.subscribe();
    }

    public void setFragment(Fragment fragment) {
        if (fragment instanceof SupportMapFragment) {
            if (!mapWaitShown) {
                showSnackbar(getString(R.string.init_map_wait));
                mapWaitShown = true;
            }
        }

        setFragment(fragment, getFragmentContainerInt());
    }

    public void setFragment(Fragment fragment, int containerId) {
        // A null fragment is ignored and currentFragment keeps its previous value.
        if (fragment == null) return;
        currentFragment = fragment;

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace with no addToBackStack, so this transaction adds no back-stack entry.
        transaction.replace(containerId, fragment);

        try {
            // Allowing state loss lets the commit run after onSaveInstanceState without
            // IllegalStateException, but the change may be lost if the activity is restored; other
            // failures are logged and ignored.
            transaction.commitAllowingStateLoss();
        } catch (Throwable t) {
            Log.i(TAG, "error", t);
        }
    }

    @Override
    public Snackbar showSnackbar(String message) {
        // -1 together with a null listener means no action button is added.
        return showSnackbar(message, Snackbar.LENGTH_SHORT, -1, null);
    }

    @Override
    public Snackbar showSnackbar(String message, int length, @StringRes int stringRes, View.OnClickListener listener) {
        // Requires mainLayout, which doCreateView sets and onDestroy clears.
        Snackbar snackbar = Snackbar.make(mainLayout, message, length);
        if (listener != null) snackbar.setAction(stringRes, listener);
        snackbar.show();
        return snackbar;
    }

    public void debug(String msg) {
        Log.d("debug", "222, " + msg);
    }
}
