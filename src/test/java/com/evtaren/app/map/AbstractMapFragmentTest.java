/*
 * Drives the map fragment base through the lifecycle calls the fragment manager makes, using
 * mocked inflater, root view and map view under Robolectric. createView plays the part of the
 * layout inflation that each onCreateView performs and returns the fresh map view the fragment
 * gets. The single test runs map ready, pause, resume and then a second view creation on one
 * fragment instance. It expects the map to be requested again after resume, and the first map view
 * and helper to be destroyed only when a new view replaces them.
 */
package com.evtaren.app.map;

import static org.junit.Assert.assertSame;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyBoolean;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import android.app.Activity;
import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The map fragment base, driven as the fragment manager drives it, over a map view as Google Maps gives it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the library needs no app
public class AbstractMapFragmentTest {

    /**
     * Smallest concrete subclass: the helper is a mock so its onDestroy can be verified, and the
     * map view id 1 is the one createView makes findViewById answer.
     */
    public static class TestMapFragment extends AbstractMapFragment<Activity, MapHelper> {
        @Override public MapHelper createMapHelper() { return mock(MapHelper.class); }
        @Override public int getMapViewResId() { return 1; }
        @Override public int getViewInt() { return 2; }
        @Override public void doOnMapReady(GoogleMap googleMap) { }
    }

    /**
     * JUnit 4 builds a new test object for each test method, so every test starts with a fresh
     * fragment.
     */
    private final TestMapFragment fragment = new TestMapFragment();

    /** Inflates a new view holding a new map view, as the layout would each time. */
    private MapView createView() {
        LayoutInflater inflater = mock(LayoutInflater.class);
        View view = mock(View.class);
        MapView mapView = mock(MapView.class);
        // Any layout id, parent and attach flag return the mock root, so the test does not depend
        // on which layout the fragment inflates.
        when(inflater.inflate(anyInt(), any(), anyBoolean())).thenReturn(view);
        when(view.findViewById(1)).thenReturn(mapView);
        fragment.onCreateView(inflater, null, null);
        return mapView;
    }

    @Test
    public void theMapComesBackAfterAPauseAndARecreatedViewReleasesTheOldOne() {
        MapView first = createView();
        // Kept before the second createView, which may put a new helper in the field; the old one
        // is verified destroyed at the end.
        MapHelper firstHelper = fragment.mapHelper;
        GoogleMap map = mock(GoogleMap.class);
        fragment.onMapReady(map);

        fragment.onPause();
        fragment.onResume();
        ArgumentCaptor<OnMapReadyCallback> ready = ArgumentCaptor.forClass(OnMapReadyCallback.class);
        // By now the first map view must have had exactly two map requests, the later one
        // following onResume; the captor keeps the last callback.
        verify(first, times(2)).getMapAsync(ready.capture());
        // Answering the post-resume request must leave the same map object in the fragment.
        ready.getValue().onMapReady(map);
        assertSame(map, fragment.googleMap);

        // A pause and resume alone must not destroy the map view.
        verify(first, never()).onDestroy();
        createView(); // back from the back stack
        // Recreating the view, as on return from the back stack, must destroy the previous map
        // view and its helper.
        verify(first).onDestroy();
        verify(firstHelper).onDestroy();
    }
}
