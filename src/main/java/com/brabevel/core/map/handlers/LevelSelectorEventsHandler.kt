/*
 * Acts on a picked level only while the widget is still reachable. It marks user interaction,
 * stops camera tracking, shows the level and passes the selection to the map events worker.
 */
package com.brabevel.core.map.handlers

import com.brabevel.core.management.PTRListener
import com.brabevel.core.management.models.Level
import com.brabevel.core.map.views.PTRMapWidgetFragment
import java.lang.ref.WeakReference

/**
 * Default level selector handler: the level the user picks is shown on the map.
 */
open class LevelSelectorEventsHandler(mapWidgetFragment: PTRMapWidgetFragment) : PTRListener {
    /**
     * Weak, so the handler does not keep a discarded widget in memory; later selections are then
     * ignored.
     */
    private val mapWidgetFragmentRef = WeakReference(mapWidgetFragment)

    open fun onLevelSelected(level: Level) {
        val widget = mapWidgetFragmentRef.get() ?: return
        widget.userInteractionOccurred = true
        widget.mapFragment?.trackingModeWorker?.stopTracking()
        widget.mapFragment?.show(level, true)
        widget.mapFragment?.mapEventsWorker?.onLevelSelected(level, true)
    }
}
