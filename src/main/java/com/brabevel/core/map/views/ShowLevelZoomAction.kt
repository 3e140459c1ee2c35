/*
 * Action that zooms the map fragment to the stored latitude and longitude and passes the caller's
 * error callback to zoomToLocation.
 */
package com.brabevel.core.map.views

import com.brabevel.core.geometry.GeoPoint
import com.brabevel.core.map.models.PTRBaseError

internal class ShowLevelZoomAction(
    private val fragment: PTRMapWidgetFragment,
    private val lat: Double,
    private val lng: Double,
    private val callback: (PTRBaseError) -> Unit
) : () -> Unit? {
    // Returns null when the map fragment is not available
    override fun invoke(): Unit? {
        return fragment.mapFragment?.zoomToLocation(GeoPoint(lat, lng), callback)
    }
}
