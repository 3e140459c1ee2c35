package com.brabevel.core.map.models

import com.brabevel.core.poi.models.Poi

/**
 * A POI as the details and carousel views show it: walking duration in seconds, selection,
 * whether a route is being calculated, and its place in a list.
 */
class PoiDetailsModel(
    val poi: Poi,
    var duration: Long,
    var isSelected: Boolean,
    var isCalculatingRoute: Boolean = false,
    var isDurationVisible: Boolean = true,
    var index: Int = 0
) {
    constructor(poi: Poi, duration: Int, isSelected: Boolean) : this(poi, duration.toLong(), isSelected)

    constructor(poi: Poi, duration: Int, isSelected: Boolean, isCalculatingRoute: Boolean, isDurationVisible: Boolean, index: Int) :
        this(poi, duration.toLong(), isSelected, isCalculatingRoute, isDurationVisible, index)
}
