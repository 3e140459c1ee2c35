/*
 * Map-scroll relay run once per listener: it calls handleMapScroll only on
 * TrackingModeEventsListener instances and skips every other PTRListener.
 */
package com.brabevel

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.TrackingModeEventsListener

internal object MapScrollNotifier : (PTRListener) -> Unit {
    override fun invoke(listener: PTRListener) {
        (listener as? TrackingModeEventsListener)?.handleMapScroll()
    }
}
