/*
 * Wraps a picked category as a callback that is run once per listener. The safe cast skips every
 * listener that is not a SearchEventsListener.
 */
package com.brabevel.core.map.views.search

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.SearchEventsListener
import com.brabevel.core.poi.models.PoiCategory

/**
 * Tells search listeners that a POI category was picked.
 */
internal class CategorySelectedAdvertisement(private val category: PoiCategory) : (PTRListener) -> Unit {
    override fun invoke(listener: PTRListener) {
        (listener as? SearchEventsListener)?.onSearchEventPoiCategorySelected(category)
    }
}
