package com.brabevel.core.map;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.brabevel.core.map.helpers.PTRCameraUpdate;
import com.brabevel.core.map.models.PTRMapViewBounds;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The camera and bounds maths the map widget's jobs rest on: camera updates that change only
 * what they name (tracking, focus), and the overlap of the visible map with a site or building
 * (site detection).
 */
@RunWith(RobolectricTestRunner.class)
public class MapCameraAndBoundsTest {

    @Test
    public void cameraUpdateChangesOnlyWhatItNames() {
        MapView mapView = new MapView(RuntimeEnvironment.getApplication());
        MapboxMap[] map = new MapboxMap[1];
        mapView.getMapAsync(m -> map[0] = m);
        shadowOf(getMainLooper()).idle();

        map[0].moveCamera(CameraUpdateFactory.bearingTo(90.0));
        map[0].moveCamera(new PTRCameraUpdate(-1.0, new LatLng(51.5, -0.12), -1.0, 17.0, null));

        CameraPosition camera = map[0].getCameraPosition();
        assertEquals(51.5, camera.target.getLatitude(), 1e-9);
        assertEquals(-0.12, camera.target.getLongitude(), 1e-9);
        assertEquals(17.0, camera.zoom, 1e-9);
        assertEquals(90.0, camera.bearing, 1e-9);
        assertEquals(0.0, camera.tilt, 1e-9);
    }

    @Test
    public void visibleBoundsOverlapOnlyWhatTheyCover() {
        PTRMapViewBounds view = PTRMapViewBounds.Companion.ofLatLngBounds(LatLngBounds.from(51.51, -0.10, 51.50, -0.12));
        PTRMapViewBounds building = PTRMapViewBounds.Companion.ofLatLngBounds(LatLngBounds.from(51.505, -0.11, 51.495, -0.13));
        PTRMapViewBounds farSite = PTRMapViewBounds.Companion.ofLatLngBounds(LatLngBounds.from(52.0, 1.0, 51.9, 0.9));

        PTRMapViewBounds common = view.intersect(building);
        assertEquals(0.005, common.getLatitudeSpan(), 1e-9);
        assertEquals(0.01, common.getLongitudeSpan(), 1e-9);
        assertNull(view.intersect(farSite));
    }
}
