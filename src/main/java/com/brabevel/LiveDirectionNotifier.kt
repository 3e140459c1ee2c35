/*
 * Holds a path session and a live direction, then delivers both as a live-direction update to each
 * listener it is invoked with.
 */
package com.brabevel

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.PathUpdatesEventsListener
import com.brabevel.core.pathfinding.model.LiveDirection
import com.brabevel.core.pathfinding.session.PathSession

internal class LiveDirectionNotifier(pathSession: PathSession, liveDirection: LiveDirection) :
    (PTRListener) -> Unit {
    private val session: PathSession = pathSession
    private val direction: LiveDirection = liveDirection

    /**
     * The safe cast skips listeners that are not PathUpdatesEventsListener, without raising an
     * error.
     */
    override fun invoke(p1: PTRListener) {
        (p1 as? PathUpdatesEventsListener)?.onLiveDirectionUpdate(
            session,
            direction
        )
    }
}
