/*
 * Shows traffic incidents as an expandable list beside a Google map; subclasses load the data
 * through refresh, and results come back through onRefreshCompleted. The results and the map
 * arrive independently. onRefreshCompleted stores the adapter and incidents, onMapReady stores the
 * map, and both call plotIncidents, which draws only once both exist, so whichever arrives last
 * does the plotting. Plotting fills three lookup maps that tie markers and polylines back to
 * incidents, and marker, polyline and row clicks use them to keep map and list in step.
 */
package com.evtaren.app.trafficcam;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.evtaren.app.commons.AppHelper;
import com.evtaren.app.commons.CompatHelper;
import com.evtaren.app.commons.DestroyUtil;
import com.evtaren.app.commons.ImmersiveHelper;
import com.evtaren.app.commons.ads.AdsHelper;
import com.evtaren.app.commons.ads.BannerAdsContainer;
import com.evtaren.app.commons.functional.Consumer;
import com.evtaren.app.commons.view.ExpandableListActivityCompat;
import com.evtaren.app.map.MapHelper;
import com.evtaren.app.trafficcam.incident.BaseTrafficIncidentsAdapter;
import com.evtaren.app.trafficcam.incident.IncidentInfoWindowAdapter;
import com.evtaren.app.trafficcam.incident.IncidentMarkerOnClickListener;
import com.evtaren.app.trafficcam.incident.TrafficIncident;
import com.evtaren.app.trafficcam.incident.TrafficIncidentGroup;
import com.evtaren.app.trafficcam.util.GoogleMapHelper;
import com.evtaren.app.trafficcam.util.TrafficCamPreferences;
import com.evtaren.app.trafficcam.util.TrafficCamUtil;
import com.evtaren.app.trafficcam.view.RefreshProgressWheel;
import com.evtaren.app.trafficcam.view.ToggleImageButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public abstract class BaseTrafficIncidentsActivity<A extends BaseTrafficIncidentsAdapter> extends ExpandableListActivityCompat implements OnMapReadyCallback {
    /**
     * Default zoom returned by getMapZoomLevel when centring on plotted incidents; subclasses can
     * override getMapZoomLevel instead.
     */
    private static final float INITIAL_ZOOM = 13;

    public TextView loadingView;

    /**
     * Set only by onRefreshCompleted, so it is null until the first refresh completes, which is
     * why the polyline click handler checks it.
     */
    public BaseTrafficIncidentsAdapter adapter;
    public MapView mapView;
    public GoogleMap googleMap;
    public ToggleImageButton trafficButton;
    public ToggleImageButton dayModeButton;

    public IncidentMarkerOnClickListener markerClickListener;
    public PolylineInfoWindowHelper polylineInfoHelper;

    /**
     * Incident id to marker, used when a list row is clicked to open that incident's info window.
     */
    public final Map<String, Marker> markersById = new HashMap<>();
    /**
     * Marker to incident; the same instance is handed to the marker click listener, info window
     * adapter and polyline helper, so it is cleared and refilled in place rather than replaced.
     */
    public final Map<Marker, TrafficIncident> incidentsByMarker = new HashMap<>();
    /**
     * Routes list row clicks to onIncidentRowClicked.
     */
    protected Consumer<TrafficIncident> clickConsumer = incident -> BaseTrafficIncidentsActivity.this.onIncidentRowClicked(incident);
    public volatile boolean mapReady;
    /**
     * Caches one BitmapDescriptor per drawable resource id so each icon is converted from SVG only
     * once across plots.
     */
    public Map<Integer, BitmapDescriptor> markerIcons;
    public List<? extends TrafficIncident> incidents;

    public boolean isFullscreen;

    public AdsHelper adsHelper;

    /**
     * Polyline to incident id, read by the polyline click handler to scroll the list to the
     * matching row.
     */
    public HashMap<Polyline, String> incidentIdsByPolyline = new HashMap<>();

    /**
     * Joins polyline segments into one list of points in order, e.g. [[a, b], [c]] becomes [a, b,
     * c]; a null argument gives an empty list.
     */
    public static List flatten(List segments) {
        List result = new ArrayList<>();
        if (segments != null) {
            for (List line : (List<List>) segments) {
                result.addAll(line);
            }
        }
        return result;
    }

    public abstract void refresh();

    private void initSupportToolbar() {
        TrafficCamUtil.setSupportToolbar(this);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setBackgroundDrawable(new ColorDrawable(CompatHelper.getColor(this, R.color.cam_title_bg)));
    }

    private void showMapFragment(boolean visible) {
        if (mapView != null) {
            mapView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Every incident gets the road works icon here; subclasses can override this to choose an icon
     * per incident.
     */
    public int resolveIncidentMarker(TrafficIncident incident) {
        return R.drawable.road_works;
    }

    /**
     * Buckets incidents by getType in a TreeMap so groups come out sorted by type name, each
     * keeping its incidents in source order. For types Roadwork, Accident, Roadwork the result is
     * Accident with 1 incident, then Roadwork with 2.
     */
    public static ArrayList<TrafficIncidentGroup> groupIt(ArrayList<? extends TrafficIncident> source) {
        Map<String, ArrayList<TrafficIncident>> incidentsByType = new TreeMap<>();
        for (TrafficIncident incident : source) {
            String incidentType = incident.getType();

            ArrayList<TrafficIncident> itemsForType;
            if (!incidentsByType.containsKey(incidentType)) {
                itemsForType = new ArrayList<>();
                incidentsByType.put(incidentType, itemsForType);
            } else {
                itemsForType = incidentsByType.get(incidentType);
            }
            itemsForType.add(incident);
        }

        // Wrap each type's incidents in a TrafficIncidentGroup, ordered by type
        ArrayList<TrafficIncidentGroup> groupedIncidents = new ArrayList<>();
        Set<Map.Entry<String, ArrayList<TrafficIncident>>> entrySet = incidentsByType.entrySet();
        for (Map.Entry<String, ArrayList<TrafficIncident>> entry : entrySet) {
            TrafficIncidentGroup incidentGroup = new TrafficIncidentGroup(entry.getKey(), entry.getValue());
            groupedIncidents.add(incidentGroup);
        }

        return groupedIncidents;
    }

    public float getMapZoomLevel() {
        return INITIAL_ZOOM;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme must be applied before super.onCreate so the views inflate with it.
        TrafficCamUtil.setTheme(this);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.traffic_incidents_list);
        initSupportToolbar();

        loadingView = findViewById(R.id.loading);

        markerIcons = new HashMap<>();
        // Clicking a marker scrolls the list to that incident's row through scrollToIncidentRow.
        markerClickListener = new IncidentMarkerOnClickListener<>(incidentsByMarker, BaseTrafficIncidentsActivity.this::scrollToIncidentRow);

        mapReady = false;

        // Map
        mapView = findViewById(R.id.map);
        // The saved state reaches the MapView before getMapAsync, which later calls onMapReady on
        // this activity.
        GoogleMapHelper.onCreate(mapView, savedInstanceState);
        mapView.getMapAsync(BaseTrafficIncidentsActivity.this);

        trafficButton = findViewById(R.id.traffic_button);
        // The choice is saved to preferences; the traffic layer changes right away only if the map
        // has arrived, otherwise onMapReady applies the saved state.
        trafficButton.setOnCheckedChangeListener((btn, isChecked) -> {
            TrafficCamPreferences.get().setShowMapTraffic(isChecked);
            if (googleMap != null) {
                googleMap.setTrafficEnabled(isChecked);
            }
            TrafficCamUtil.updateMapState(BaseTrafficIncidentsActivity.this, googleMap, dayModeButton, trafficButton);
        });

        dayModeButton = findViewById(R.id.day_mode_button);
        // Applies the saved map state to the buttons now, while googleMap is still null.
        TrafficCamUtil.updateMapState(this, googleMap, dayModeButton, trafficButton);
        dayModeButton.setOnCheckedChangeListener((btn, isChecked) -> {
            // A checked button means day mode, so the value is inverted to get the dark-mode flag
            // that is stored and passed to ImmersiveHelper.
            isChecked = !isChecked;
            TrafficCamPreferences.get().setUseMapDarkMode(isChecked);
            TrafficCamUtil.updateMapState(BaseTrafficIncidentsActivity.this, googleMap, dayModeButton, trafficButton);

            View detailLayout = findViewById(R.id.traffic_incident_root);

            ImmersiveHelper.updateAppearance(BaseTrafficIncidentsActivity.this, detailLayout, isChecked, true, false, true);
        });

        TrafficCamUtil.enableEdgeToEdge(this,
                findViewById(R.id.traffic_incident_root),
                true, true, false, true);

        ImageView fullScreenView = findViewById(R.id.fullscreen_view);
        fullScreenView.setOnClickListener(v -> {
            // Fullscreen only hides the list so the map fills the screen; the icon swaps to show
            // the opposite action.
            isFullscreen = !isFullscreen;
            if (isFullscreen) {
                fullScreenView.setImageDrawable(CompatHelper.getDrawable(BaseTrafficIncidentsActivity.this, R.drawable.ic_fullscreen_exit_black_24dp));
                getExpandableListView().setVisibility(View.GONE);
            } else {
                fullScreenView.setImageDrawable(CompatHelper.getDrawable(BaseTrafficIncidentsActivity.this, R.drawable.ic_fullscreen_black_24dp));
                getExpandableListView().setVisibility(View.VISIBLE);
            }
        });

        // refresh
        RefreshProgressWheel refreshProgressWheel = findViewById(R.id.refresh);
        refreshProgressWheel.setOnClickListener(v -> {
            // The wheel spins for a fixed 300 ms after refresh is called, regardless of when the
            // refresh finishes.
            refreshProgressWheel.setRefreshing(true);
            refresh();

            AppHelper.runOnMainThreadDelayed(BaseTrafficIncidentsActivity.this,
                    300,
                    () -> refreshProgressWheel.setRefreshing(false));
        });

        // Ads
        adsHelper = AdsHelper.create(this,
                TrafficCamPreferences.get(),
                true, false, null);

        // Init adsHelper
        BannerAdsContainer adsContainer = findViewById(R.id.ads_container);
        adsHelper.init2(adsContainer, "YOUR_BANNER_AD_UNIT_ID");
    }

    @Override
    public void onDestroy() {
        // Views and adapter are released first, then the map, lookup maps and cached icons, then
        // ads, with super.onDestroy last.
        loadingView = null;

        // Safely destroy adapter
        DestroyUtil.destroy(adapter);
        
        DestroyUtil.destroy(trafficButton);
        trafficButton = null;

        DestroyUtil.destroy(dayModeButton);
        dayModeButton = null;

        TrafficCamUtil.destroy(googleMap, null, mapView);
        polylineInfoHelper = null;

        DestroyUtil.destroy(markersById);
        DestroyUtil.destroy(incidentsByMarker);
        DestroyUtil.destroy(incidentIdsByPolyline);
        DestroyUtil.destroy(incidents);
        DestroyUtil.destroy(markerIcons);
        clickConsumer = null;
        if (adsHelper != null) {
            adsHelper.onDestroy();
            adsHelper = null;
        }

        super.onDestroy();
    }

    /**
     * Incidents with a position animate the camera there and open their marker's info window if a
     * marker was plotted; incidents without one move to the midpoint of their flattened polyline
     * points.
     */
    public void onIncidentRowClicked(TrafficIncident incident) {

        LatLng latLng = incident.getLatLng();
        if (latLng != null) {
            MapHelper.animateCameraTo(googleMap, latLng);

            Marker marker = markersById.get(incident.getId());
            if (marker != null) {
                markerClickListener.showInfoWindow(marker);
            }
        } else {
            // Get mid point of polyline, and scroll to that
            List segments = flatten(incident.getPolylineSegments());
            LatLng midPoint = PolylineInfoWindowHelper.getMidPoint(segments);
            MapHelper.animateCameraTo(googleMap, midPoint);
        }
    }

    /**
     * MapView needs activity lifecycle events forwarded; this and the onPause, onResume, onStart
     * and onStop overrides pass theirs through GoogleMapHelper whenever the view exists.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();

        if (mapView != null) {
            GoogleMapHelper.onLowMemory(mapView);
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onMapReady(GoogleMap map) {
        // Initialises the Maps SDK before the map's UI is configured.
        MapsInitializer.initialize(this);

        googleMap = map;

        TrafficCamUtil.updateMapState(this, map, dayModeButton, trafficButton);

        if (googleMap != null) {
            // My-location is turned on only when location permission is granted, which is why the
            // missing-permission lint check is suppressed.
            if (TrafficCamUtil.hasLocationPermission(this)) {
                googleMap.setMyLocationEnabled(true);
            }
            googleMap.getUiSettings().setIndoorLevelPickerEnabled(false);
            googleMap.getUiSettings().setMapToolbarEnabled(false);
            googleMap.getUiSettings().setMyLocationButtonEnabled(true);

            googleMap.setOnMarkerClickListener(markerClickListener);

            // plotIncidents needs googleMap, which is set above, and this helper is created before
            // the plot at the end of this method, so polylines drawn then are registered with it.
            polylineInfoHelper = new PolylineInfoWindowHelper(incidentsByMarker);

            // A polyline click scrolls the list to the incident's row when the list has an
            // adapter, then lets the helper show that polyline's info.
            googleMap.setOnPolylineClickListener(polyline -> {
                String incidentId = incidentIdsByPolyline.get(polyline);
                if (adapter != null && incidentId != null) {
                    adapter.scrollToIncident(incidentId, getList());
                }
                polylineInfoHelper.onPolylineClicked(googleMap, polyline);
            });

            googleMap.setInfoWindowAdapter(new IncidentInfoWindowAdapter(this, incidentsByMarker));
            googleMap.setOnInfoWindowCloseListener(marker -> polylineInfoHelper.onInfoWindowClose(marker));

            // The traffic and day mode buttons appear only once the map has finished loading.
            googleMap.setOnMapLoadedCallback(() -> {
                trafficButton.setVisibility(View.VISIBLE);
                dayModeButton.setVisibility(View.VISIBLE);
            });
        }
        
        TrafficCamUtil.updateMapState(this, googleMap, dayModeButton, trafficButton);

        // Plots any incidents that arrived before the map.
        mapReady = true;
        plotIncidents();
    }

    /**
     * Returns without drawing until both the map and incidents exist. It then wipes the map and
     * the three lookup maps so nothing stale points to an old incident, adds a marker for each
     * incident with a position and red polylines for the rest, and moves the camera to the last
     * positioned incident at getMapZoomLevel.
     */
    public final void plotIncidents() {
        if (googleMap == null || incidents == null) return;

        googleMap.clear();

        markersById.clear();
        incidentsByMarker.clear();
        incidentIdsByPolyline.clear();

        if (incidents != null) {

            showMapFragment(true);

            LatLng lastLatLng = null;
            for (TrafficIncident incident : incidents) {
                LatLng latLng = incident.getLatLng();
                if (latLng != null) {
                    // Position
                    addIncidentMarker(latLng, incident);
                    lastLatLng = latLng;
                } else {
                    // Add polyline
                    addIncidentPolylines(incident);
                }
            }
            if (lastLatLng != null) {
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(lastLatLng, getMapZoomLevel());
                googleMap.moveCamera(cameraUpdate);
            }
        }
    }

    /**
     * A null incident still gets a marker, but with no title, snippet or lookup entry, so clicks
     * on it find no incident.
     */
    public final void addIncidentMarker(LatLng latLng, TrafficIncident incident) {
        int iconResId = resolveIncidentMarker(incident);
        // Checks the icon cache before converting the SVG drawable.
        BitmapDescriptor bitmapDescriptor = markerIcons.get(iconResId);
        if (bitmapDescriptor == null) {
            bitmapDescriptor = MapHelper.svgBitmapDescriptor(this, iconResId);
            markerIcons.put(iconResId, bitmapDescriptor);
        }
        MarkerOptions markerOptions = new MarkerOptions()
                .position(latLng)
                .icon(bitmapDescriptor);
        if (incident != null) {
            markerOptions.title(incident.getType())
                    .snippet(incident.getMessage());
        }
        Marker marker = googleMap.addMarker(markerOptions);

        if (incident != null) {
            markersById.put(incident.getId(), marker);
            incidentsByMarker.put(marker, incident);
        }
    }

    /**
     * Each segment becomes its own clickable red polyline 5 pixels wide, and every segment of one
     * incident maps to the same incident id; a null segment list draws nothing.
     */
    public final void addIncidentPolylines(TrafficIncident incident) {
        List<List<LatLng>> polylineSegments = incident.getPolylineSegments();

        if (polylineSegments != null) {
            for (List<LatLng> line : polylineSegments) {
                Polyline polyline = googleMap.addPolyline(new PolylineOptions()
                        .addAll(line)
                        .width(5)
                        .color(Color.RED));
                polyline.setClickable(true);

                // Add to map
                incidentIdsByPolyline.put(polyline, incident.getId());

                if (polylineInfoHelper != null) {
                    polylineInfoHelper.addPolylineInfo(polyline, incident);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (mapView != null) {
            GoogleMapHelper.onPause(mapView);
        }
    }

    /**
     * Starts the first load once onCreate has set up the views and map.
     */
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        refresh();
    }

    /**
     * Stores a refresh's results. The adapter backs the list, and plotting draws at once if the
     * map is ready or else waits for onMapReady. An empty list shows the no-items message in the
     * loading view; otherwise the loading view is hidden.
     */
    public void onRefreshCompleted(A adapter, List<? extends TrafficIncident> incidents) {
        // Populate map
        this.adapter = adapter;
        this.incidents = incidents;

        setListAdapter(adapter);

        plotIncidents();

        if (incidents.size() == 0) {
            loadingView.setText(getText(R.string.no_item_found));
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mapView != null) {
            GoogleMapHelper.onResume(mapView);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        if (mapView != null) {
            GoogleMapHelper.onStart(mapView);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (mapView != null) {
            GoogleMapHelper.onStop(mapView);
        }
    }

    /**
     * Used as the marker click callback; markers come only from plotIncidents, which needs the
     * incidents that onRefreshCompleted sets together with the adapter.
     */
    public final void scrollToIncidentRow(TrafficIncident incident) {
        adapter.scrollToIncident(incident, getExpandableListView());
    }
}
