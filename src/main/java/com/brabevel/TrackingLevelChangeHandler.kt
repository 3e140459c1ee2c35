/*
 * Stateless function object that calls handleLevelChange on listeners that are
 * TrackingModeEventsListener; the safe cast skips every other listener.
 */
package com.brabevel

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.TrackingModeEventsListener

internal object TrackingLevelChangeHandler : (PTRListener) -> Unit {
    override fun invoke(it: PTRListener) {
        (it as? TrackingModeEventsListener)?.handleLevelChange()
    }
}
