package com.brabevel.core.map.models

import com.mapbox.mapboxsdk.plugins.markerview.MarkerView

/**
 * A view marker on the map.
 */
open class PTRMapMarker(val markerView: MarkerView)
