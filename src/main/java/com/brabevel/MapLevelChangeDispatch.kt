/*
 * Stateless listener action that calls handleMapLevelChange on any LocationUpdatesEventsListener
 * it receives and ignores other listener types.
 */
package com.brabevel

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.LocationUpdatesEventsListener

internal object MapLevelChangeDispatch: (PTRListener) -> Unit {
    override fun invoke(PTRListener: PTRListener) {
        if (PTRListener is LocationUpdatesEventsListener) {
            PTRListener.handleMapLevelChange()
        }
    }
}
