package com.brabevel.core.map.views

import com.brabevel.core.map.models.PTRMapViewAnnotationLayer
import com.brabevel.core.map.models.PTRMapViewMarker
import com.mapbox.mapboxsdk.maps.MapView

/**
 * Runs once the marker's earlier annotation is removed and adds it again on the layer, on the
 * map fragment's level, so the marker is never shown twice.
 */
internal class RemoveAnnotationCallback(
    private val fragment: PTRMapFragment,
    mapView: MapView,
    private val marker: PTRMapViewMarker,
    private val layer: PTRMapViewAnnotationLayer?
) : () -> Unit {
    override fun invoke() {
        fragment.addAnnotations(listOf(marker), layer, null)
    }
}
