/*
 * Adds a marker to the map as a no-argument function. It validates the input, then asks the
 * fragment to remove the marker first and continues in a RemoveAnnotationCallback built from the
 * fragment, map view, marker and layer.
 */
package com.brabevel.core.map.views

import com.brabevel.core.map.models.PTRMapViewAnnotationLayer
import com.brabevel.core.map.models.PTRMapViewMarker
import com.brabevel.core.nativecore.wrappers.Plog

internal class AddAnnotationAction (
    private val marker: PTRMapViewMarker,
    private val fragment: PTRMapFragment,
    private val layer: PTRMapViewAnnotationLayer?
): (() -> Unit) {

    override fun invoke() {
        // region INPUT VALIDATION
        val text = marker.text
        // A null or empty text logs an error and adds nothing.
        if (text.isNullOrEmpty()) {
            Plog.e("PTRMapViewMarker should have a text of length more than zero!")
            return
        }

        // If there is no map view yet, it returns without logging.
        val mapView = fragment.mapView ?: return
        // endregion

        fragment.removeAnnotation(marker, RemoveAnnotationCallback(fragment, mapView, marker, layer))
    }
}
