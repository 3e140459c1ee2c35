/*
 * Turns a rerouted path session into a callback that takes one listener and passes the reroute on
 * only if that listener handles path update events.
 */
package com.brabevel

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.PathUpdatesEventsListener
import com.brabevel.core.pathfinding.session.PathSession

internal class PathReroutedNotifier(val session: PathSession) : (PTRListener) -> Unit {
    override fun invoke(listener: PTRListener) {
        (listener as? PathUpdatesEventsListener)?.onPathSessionRerouted(session)
    }
}
