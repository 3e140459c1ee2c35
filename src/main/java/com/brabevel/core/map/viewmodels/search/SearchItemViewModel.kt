package com.brabevel.core.map.viewmodels.search

import com.brabevel.core.poi.models.Poi
import com.brabevel.core.poi.models.PoiGroup

/**
 * A row of the search results: one POI, or a group of POIs that share a name and can be
 * expanded to its members.
 */
sealed class SearchItemViewModel(val id: String, val name: String, val locationText: String?) {
    abstract val isGroup: Boolean
    var isExpanded: Boolean = false

    class PoiViewModel(val poi: Poi?, locationText: String?) :
        SearchItemViewModel(poi?.id ?: "", poi?.name ?: "", locationText) {
        override val isGroup: Boolean = false
    }

    class PoiGroupViewModel(
        id: String,
        val group: PoiGroup,
        val childPois: List<Poi>,
        locationText: String?,
        val baseImageUrl: String? = null
    ) : SearchItemViewModel(id, childPois.firstOrNull()?.name ?: "", locationText) {
        override val isGroup: Boolean = true

        val childCount: Int
            get() = childPois.size
    }
}
