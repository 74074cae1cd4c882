/*
 * Robolectric tests for the incidents screen, run against a local TestDataMall whose incidents
 * JSON is set before each test and may be swapped during one. start() builds the activity and
 * waits until its adapter exists, which is the sign that the incidents have been fetched and
 * bound. row() reads a view from a row that is currently laid out. The tests cover grouping by
 * type with clickable HTML links, the fullscreen toggle, refreshing to an empty answer and the up
 * navigation. With a mocked GoogleMap and mocked static factories, they also cover marker
 * placement, icon reuse and the two-way link between rows and markers.
 */
package com.evtaren.app.trafficcam.sg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.evtaren.app.trafficcam.FreshAppTest;
import com.evtaren.app.trafficcam.Idle;
import com.evtaren.app.trafficcam.sg.incident.SgTrafficIncident;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.mockito.ArgumentCaptor;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class SgTrafficIncidentsActivityTest extends FreshAppTest {
    /**
     * A fresh server for each test, closed in stopDataMall so the datamall.url property does not
     * leak into the next test.
     */
    TestDataMall mall;

    @Before
    public void startDataMall() throws Exception {
        mall = new TestDataMall();
        // Four incidents of three types; both Accident entries must share one group. Single quotes
        // become double quotes after the strings are joined. The escaped sequence inside the href
        // ends up as a backslash-quote, which the JSON parser turns back into a quote inside
        // Message.
        mall.incidents = ("{'value':["
                + "{'Type':'Roadwork','Latitude':1.39,'Longitude':103.83,'Message':'Roadworks on SLE. <a href=\\\"https://www.lta.gov.sg\\\">lta</a>'},"
                + "{'Type':'Accident','Latitude':1.32,'Longitude':103.81,'Message':'Accident on PIE'},"
                + "{'Type':'Vehicle breakdown','Latitude':1.30,'Longitude':103.76,'Message':'Breakdown on AYE'},"
                + "{'Type':'Accident','Latitude':1.30,'Longitude':103.91,'Message':'Accident on ECP'}]}").replace('\'', '"');
    }

    @After
    public void stopDataMall() {
        mall.close();
    }

    static SgTrafficIncidentsActivity start() throws Exception {
        SgTrafficIncidentsActivity activity = Robolectric.buildActivity(SgTrafficIncidentsActivity.class).setup().get();
        // A non-null adapter is the signal that loading has finished; reading the list before then
        // would find no groups.
        Idle.until("incidents", () -> activity.adapter != null);
        return activity;
    }

    /**
     * getChildAt counts only laid-out views, so the index covers group and child rows mixed
     * together in screen order. It is not a group index.
     */
    static TextView row(ExpandableListView list, int row, int id) {
        return list.getChildAt(row).findViewById(id);
    }

    @Test
    public void listsIncidentsByTypeWithWorkingLinks() throws Exception {
        SgTrafficIncidentsActivity activity = start();
        ExpandableListView list = activity.getExpandableListView();
        // Three groups, because the two Accident incidents share one.
        assertEquals(3, list.getExpandableListAdapter().getGroupCount());
        // Once there are items, the loading text is hidden.
        assertEquals(View.GONE, activity.loadingView.getVisibility());

        // Groups come out in alphabetical order (Accident, Roadwork, Vehicle breakdown), although
        // Roadwork is first in the JSON. Clicking visible row 1 expands Roadwork, so its only
        // child becomes row 2 and Vehicle breakdown moves down to row 3.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Idle.until("rows", () -> row(list, 2, R.id.message) != null);
        assertEquals("Accident", row(list, 0, R.id.incident_group_name).getText().toString());
        assertEquals("Roadwork", row(list, 1, R.id.incident_group_name).getText().toString());
        TextView message = row(list, 2, R.id.message);
        // The message is rendered as HTML: the anchor tag is dropped and only its text is kept.
        assertEquals("Roadworks on SLE. lta", message.getText().toString());
        assertEquals("Vehicle breakdown", row(list, 3, R.id.incident_group_name).getText().toString());

        Spanned html = (Spanned) message.getText();
        // Firing the link's span must start an ACTION_VIEW intent for the href. Robolectric
        // records the intent instead of opening a browser.
        html.getSpans(0, html.length(), ClickableSpan.class)[0].onClick(message);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.lta.gov.sg", browser.getDataString());
    }

    @Test
    public void fullscreenRefreshEmptyAnswerAndUp() throws Exception {
        SgTrafficIncidentsActivity activity = start();
        View fullscreen = activity.findViewById(R.id.fullscreen_view);
        // The first click hides the list for fullscreen and the second click brings it back.
        fullscreen.performClick();
        assertEquals(View.GONE, activity.getExpandableListView().getVisibility());
        fullscreen.performClick();
        assertEquals(View.VISIBLE, activity.getExpandableListView().getVisibility());

        // The server reads this field on each request, so the refresh below gets an empty list.
        mall.incidents = "{\"value\":[]}";
        // Refresh is expected to install a new adapter object, so comparing references detects
        // that the reload has finished.
        Object before = activity.adapter;
        activity.findViewById(R.id.refresh).performClick();
        Idle.until("reload", () -> activity.adapter != before);
        assertEquals(0, activity.getExpandableListView().getExpandableListAdapter().getGroupCount());
        // With zero groups, the loading view stays visible and shows the empty message.
        assertEquals(View.VISIBLE, activity.loadingView.getVisibility());
        assertEquals("No item found", activity.loadingView.getText().toString());

        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
        assertEquals(SgCamActivity.class.getName(),
                activity.getSupportParentActivityIntent().getComponent().getClassName());
    }

    @Test
    public void plotsIncidentsAndLinksRowsWithMarkers() throws Exception {
        SgTrafficIncidentsActivity activity = start();
        // getUiSettings is stubbed with a mock so the activity's map setup gets an object rather
        // than Mockito's default null.
        GoogleMap map = mock(GoogleMap.class);
        when(map.getUiSettings()).thenReturn(mock(UiSettings.class));
        Map<Object, MarkerOptions> added = new HashMap<>();
        // Each addMarker call returns a new mock Marker and records the options that built it, so
        // a test can go from marker to options to icon.
        when(map.addMarker(any())).thenAnswer(inv -> {
            Marker marker = mock(Marker.class);
            added.put(marker, inv.getArgument(0));
            return marker;
        });
        // The static mocks are active only inside this block. fromBitmap returns a new mock on
        // every call, so the same icon on two markers shows the activity reused a cached
        // descriptor.
        try (MockedStatic<BitmapDescriptorFactory> factory = mockStatic(BitmapDescriptorFactory.class);
             MockedStatic<CameraUpdateFactory> updates = mockStatic(CameraUpdateFactory.class)) {
            factory.when(() -> BitmapDescriptorFactory.fromBitmap(any())).thenAnswer(inv -> mock(BitmapDescriptor.class));
            activity.onMapReady(map);

            assertEquals(4, added.size());
            // Marker ids are type, latitude and longitude joined by underscores, with doubles
            // printed by Java, so 1.30 appears as 1.3.
            Object[][] icons = {{"Accident_1.32_103.81", R.drawable.ic_accident}, {"Accident_1.3_103.91", R.drawable.ic_accident},
                    {"Vehicle breakdown_1.3_103.76", R.drawable.ic_car_breakdown}, {"Roadwork_1.39_103.83", R.drawable.road_works}};
            for (Object[] icon : icons) {
                assertSame(activity.markerIcons.get(icon[1]), added.get(activity.markersById.get(icon[0])).getIcon());
            }
            // Four markers but only three distinct descriptors: one per drawable.
            assertEquals(3, new HashSet<>(activity.markerIcons.values()).size());

            ExpandableListView list = activity.getExpandableListView();
            // Group 0 is Accident, so rows are 0 for the header, 1 for the PIE incident and 2 for
            // the ECP incident.
            list.expandGroup(0);
            Idle.until("rows", () -> row(list, 1, R.id.message) != null);
            assertEquals("Accident on PIE", row(list, 1, R.id.message).getText().toString());
            // Tapping the ECP row must move the camera to its coordinates and open that marker's
            // info window.
            row(list, 2, R.id.message).performClick();
            updates.verify(() -> CameraUpdateFactory.newLatLng(new LatLng(1.30, 103.91)));
            verify(map).animateCamera(any());
            verify(activity.markersById.get("Accident_1.3_103.91")).showInfoWindow();
            // Mockito's verify defaults to exactly one call, so repeating it proves that an
            // incident without coordinates did not move the map again.
            activity.onIncidentRowClicked(new SgTrafficIncident()); // one with no place: the map stays
            verify(map).animateCamera(any());

            // The listener is registered during onMapReady; it is captured so a marker tap can be
            // simulated.
            ArgumentCaptor<GoogleMap.OnMarkerClickListener> click = ArgumentCaptor.forClass(GoogleMap.OnMarkerClickListener.class);
            verify(map).setOnMarkerClickListener(click.capture());
            Marker breakdown = activity.markersById.get("Vehicle breakdown_1.3_103.76");
            // The listener returns true to consume the tap, shows the info window, expands group 2
            // and selects its first child.
            assertTrue(click.getValue().onMarkerClick(breakdown));
            verify(breakdown).showInfoWindow();
            assertTrue(list.isGroupExpanded(2));
            assertEquals(ExpandableListView.getPackedPositionForChild(2, 0), list.getSelectedPosition());
        }
    }
}
