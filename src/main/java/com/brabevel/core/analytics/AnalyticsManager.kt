package com.brabevel.core.analytics

import com.brabevel.core.management.Pointr
import com.brabevel.core.pathfinding.model.Path
import com.brabevel.core.poi.models.Poi
import com.brabevel.core.positioning.model.CalculatedLocation
import com.brabevel.core.positioning.model.LocationAware

/**
 * Shortcuts that record an event on the running Pointr's analytics manager. With no Pointr, or
 * one that is off, nothing is recorded.
 */
private fun analyticsManager(): AnalyticsManager? =
    Pointr.getPointr()?.takeIf { it.getState() != Pointr.State.OFF }?.getAnalyticsManager()

fun notifySDKUse() {
    analyticsManager()?.addSDKUseEvent()
}

fun notifyPathSessionFailedToInitialise(placeId: String, from: CalculatedLocation?, to: LocationAware) {
    analyticsManager()?.addPathSessionFailedToInitialise(placeId, from?.let { LocationAware(it.cppSharedPtr) }, to)
}

/**
 * The user's location goes to native code by its handle, wrapped as the LocationAware the event
 * takes.
 */
fun notifyGetDirectionsEvent(placeId: String?, from: CalculatedLocation?, to: Poi, path: Path?) {
    analyticsManager()?.addGetDirectionsEvent(placeId, from?.let { LocationAware(it.cppSharedPtr) }, to, path)
}
