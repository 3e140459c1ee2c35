package com.brabevel.core.map.models

import com.brabevel.core.geojson.Feature
import com.brabevel.core.util.CppSharedPtr

/**
 * A feature that the map widget can show as a marker, such as a POI.
 */
open class PTRMapViewMarker(cppSharedPtr: CppSharedPtr) : Feature(cppSharedPtr) {
    // the label that annotation layers show (their text field reads the name property)
    val text: String? get() = getAttribute(MapConstants.nameKey) as? String

    // null leaves the annotation layer's own overlap setting
    val shouldAllowOverlap: Boolean? get() = getAttribute(MapConstants.shouldAllowOverlap) as? Boolean
}
