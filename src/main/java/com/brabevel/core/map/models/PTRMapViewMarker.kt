package com.brabevel.core.map.models

import com.brabevel.core.geojson.Feature
import com.brabevel.core.util.CppSharedPtr

/**
 * A feature that the map widget can show as a marker, such as a POI.
 */
open class PTRMapViewMarker(cppSharedPtr: CppSharedPtr) : Feature(cppSharedPtr)
