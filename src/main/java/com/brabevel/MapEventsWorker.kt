package com.brabevel

import com.brabevel.core.management.models.Level
import com.brabevel.core.map.models.events_listeners.MapEventsListener
import com.brabevel.core.map.views.PTRMapWidgetFragment
import java.lang.ref.WeakReference

/**
 * Tells the widget's listeners of level changes: those the user picks and those that follow the
 * user's location.
 */
class MapEventsWorker(fragment: PTRMapWidgetFragment) {
    private val fragmentRef = WeakReference(fragment)

    /** A level picked on the widget (level selector, POI focus). */
    fun onLevelSelected(level: Level, animated: Boolean) {
        val fragment = fragmentRef.get() ?: return
        fragment.mapFragment?.let { mapFragment ->
            fragment.advertise { (it as? MapEventsListener)?.mapDidChangeLevel(mapFragment, level, true) }
        }
        fragment.advertise(TrackingLevelChangeHandler)
    }

    /** The map followed the user's location to the level. */
    fun notifyLevel(level: Level, visibleAfterLevelChange: Boolean) {
        val fragment = fragmentRef.get() ?: return
        fragment.mapFragment?.let { mapFragment ->
            fragment.advertise { (it as? MapEventsListener)?.mapDidChangeLevel(mapFragment, level, false) }
        }
        fragment.advertise(MapLevelChangeDispatch)
    }
}
