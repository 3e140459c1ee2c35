/*
 * Packages a path session and its new state as a callback that takes one listener; a listener that
 * handles path update events receives both, and any other listener is ignored.
 */
package com.brabevel

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.PathUpdatesEventsListener
import com.brabevel.core.pathfinding.session.PathSession
import com.brabevel.core.pathfinding.session.PathSessionState

internal class PathSessionStateNotifier(val session: PathSession, val state: PathSessionState) : (PTRListener) -> Unit {
    override fun invoke(listener: PTRListener) {
        (listener as? PathUpdatesEventsListener)?.onPathSession(session, state)
    }
}
