package com.brabevel.core.map.models

import com.brabevel.core.management.models.Level
import com.mapbox.mapboxsdk.plugins.markerview.MarkerView

/**
 * A view marker on the map. One with a level shows only while the map shows that level.
 */
open class PTRMapMarker(val markerView: MarkerView, val level: Level? = null) {
    // called with the camera's zoom; a marker keeps its size unless a subclass scales it
    open fun updateScale(zoom: Double) {}
}
