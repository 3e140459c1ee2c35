/*
 * Delivers the held path session together with its path to each listener it is invoked with.
 */
package com.brabevel

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.PathUpdatesEventsListener
import com.brabevel.core.pathfinding.model.Path
import com.brabevel.core.pathfinding.session.PathSession

internal class PathSessionPathNotifier(pathSession: PathSession, path: Path) :
    (PTRListener) -> Unit {

    private val session: PathSession = pathSession
    private val path: Path = path

    /**
     * Calls the onPathSession overload that takes a Path, and other listener types receive
     * nothing.
     */
    override fun invoke(p1: PTRListener) {
        (p1 as? PathUpdatesEventsListener)?.onPathSession(
            session,
            path
        )
    }
}
