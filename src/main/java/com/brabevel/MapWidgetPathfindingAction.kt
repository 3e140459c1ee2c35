/*
 * Stateless singleton callback telling map-widget listeners that pathfinding will be displayed;
 * any other listener type is ignored.
 */
package com.brabevel

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.MapWidgetEventsListener

internal object MapWidgetPathfindingAction : (PTRListener) -> Unit {
    override fun invoke(p1: PTRListener) {
        (p1 as? MapWidgetEventsListener)?.onMapWidgetWillDisplayPathfinding()
    }
}
