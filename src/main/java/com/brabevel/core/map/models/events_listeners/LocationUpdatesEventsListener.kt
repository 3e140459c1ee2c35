package com.brabevel.core.map.models.events_listeners

import com.brabevel.core.management.PTRListener
import com.brabevel.core.positioning.model.CalculatedLocation

/**
 * Hears the user's position as the map widget receives it.
 */
interface LocationUpdatesEventsListener : PTRListener {
    fun handleLocationUpdate(location: CalculatedLocation?) {}

    fun handleMapLevelChange() {}

    fun handleMapTrackingModeChange() {}
}
