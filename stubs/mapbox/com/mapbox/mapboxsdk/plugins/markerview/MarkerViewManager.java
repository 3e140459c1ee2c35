// Stand-in for the Mapbox map SDK (its renderer is native and can't run here): no drawing.
package com.mapbox.mapboxsdk.plugins.markerview;

import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import java.util.ArrayList;
import java.util.List;

/** Keeps the marker views added to a map; it places none on screen. */
public class MarkerViewManager {
    private final List<MarkerView> markers = new ArrayList<>();

    public MarkerViewManager(MapView mapView, MapboxMap mapboxMap) {
    }

    public void addMarker(MarkerView markerView) {
        if (!markers.contains(markerView)) markers.add(markerView);
    }

    public void removeMarker(MarkerView markerView) {
        markers.remove(markerView);
    }

    public void onDestroy() {
        markers.clear();
    }
}
