/*
 * Tells each listener it is invoked with that the held path session is in its Init state.
 */
package com.brabevel

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.PathUpdatesEventsListener
import com.brabevel.core.pathfinding.session.PathSession
import com.brabevel.core.pathfinding.session.PathSessionState

internal class PathSessionInitNotifier(pathSession: PathSession) : (PTRListener) -> Unit {

    private val session: PathSession = pathSession

    /**
     * Only PathUpdatesEventsListener instances are called, and the state is always Init rather
     * than read from the session.
     */
    override fun invoke(p1: PTRListener) {
        (p1 as? PathUpdatesEventsListener)?.onPathSession(
            session,
            PathSessionState.Init
        )
    }
}
