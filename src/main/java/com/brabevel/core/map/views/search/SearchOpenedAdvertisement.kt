/*
 * Wraps a search layout state as a callback that is run once per listener. Listeners that are not
 * SearchEventsListener are skipped.
 */
package com.brabevel.core.map.views.search

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.PTRSearchLayoutState
import com.brabevel.core.map.models.events_listeners.SearchEventsListener

/**
 * Tells search listeners which screen the search sheet shows.
 */
internal class SearchOpenedAdvertisement(private val state: PTRSearchLayoutState) : (PTRListener) -> Unit {
    override fun invoke(listener: PTRListener) {
        (listener as? SearchEventsListener)?.onSearchEventLayoutStateChange(state)
    }
}
