package com.brabevel.core.map.models.events_listeners

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.views.tracking_mode.PTRMapTrackingModeButton

/**
 * Hears what changes the tracking mode: the tracking button, level changes, map gestures, path
 * finding, POI highlight and the user's location.
 */
interface TrackingModeEventsListener : PTRListener, PTRMapTrackingModeButton.Listener {
    fun handleLevelChange() {}

    fun handleMapRotation() {}

    fun handleMapScroll() {}

    fun handlePathFindingCancelled() {}

    fun handlePathFindingStarted() {}

    fun handlePathFindingStopped() {}

    fun handlePoiHighlighted() {}

    fun handleUserLocationDetected(geoValid: Boolean) {}

    fun handleUserLocationLost() {}
}
