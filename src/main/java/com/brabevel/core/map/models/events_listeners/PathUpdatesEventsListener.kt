/*
 * Lets a listener follow a path session; each method has an empty default body.
 */
package com.brabevel.core.map.models.events_listeners

import com.brabevel.core.management.PTRListener
import com.brabevel.core.pathfinding.model.LiveDirection
import com.brabevel.core.pathfinding.model.Path
import com.brabevel.core.pathfinding.session.PathSession
import com.brabevel.core.pathfinding.session.PathSessionState

/**
 * Hears a path session's path, state, live directions and reroutes.
 */
interface PathUpdatesEventsListener : PTRListener {
    /**
     * Overloaded on its second parameter: this one receives the calculated Path, while the next
     * one receives the session's state.
     */
    fun onPathSession(pathSession: PathSession, calculatedPath: Path) {}

    fun onPathSession(pathSession: PathSession, state: PathSessionState) {}

    fun onLiveDirectionUpdate(pathSession: PathSession, liveDirection: LiveDirection) {}

    fun onPathSessionRerouted(pathSession: PathSession) {}
}
