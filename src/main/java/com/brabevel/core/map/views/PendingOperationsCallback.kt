package com.brabevel.core.map.views

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.MapEventsListener

/**
 * Tells map listeners that the map fragment has finished loading, so they can run what waited on it.
 */
internal class PendingOperationsCallback(private val fragment: PTRMapFragment) : (PTRListener) -> Unit {
    override fun invoke(listener: PTRListener) {
        (listener as? MapEventsListener)?.mapDidEndLoading(fragment)
    }
}
