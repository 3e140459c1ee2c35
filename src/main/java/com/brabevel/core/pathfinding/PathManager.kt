/*
 * Declares the path-finding service. Callers choose a routing mode, calculate paths or rough
 * distances between locations, and start path sessions that follow a destination, a destination
 * list or a ready path. Listeners hear when a site becomes ready and when a session starts.
 */
package com.brabevel.core.pathfinding

import com.brabevel.core.management.PTRListener
import com.brabevel.core.management.interfaces.Advertiser
import com.brabevel.core.management.models.Site
import com.brabevel.core.pathfinding.model.Path
import com.brabevel.core.pathfinding.session.PathSession
import com.brabevel.core.poi.models.PoiContainer
import com.brabevel.core.positioning.model.LocationAware

interface PathManager : Advertiser<PathManager.Listener> {

    interface Listener : PTRListener {
        /**
         * This callback has no default body, so every listener must implement it. The
         * session-start callback below defaults to doing nothing.
         */
        fun onPathManagerReadyForSite(site: Site)
        fun onPathManagerStartedPathSession(pathSession: PathSession) { }
    }

    fun setCurrentMode(newMode: PathFindingMode)
    fun calculatePath(source: LocationAware, destinations: List<LocationAware>): Path
    /**
     * This overload takes no source location and leaves choosing the start to the native side.
     */
    fun calculatePath(destinations: List<LocationAware> ): Path
    fun getApproximateDistance(first: LocationAware, second: LocationAware): Double
    /**
     * A null result means no session was started.
     */
    fun startPathSession(destination: PoiContainer): PathSession?
    fun startPathSession(destinations: List<LocationAware>): PathSession?
    fun startPathSession(path: Path): PathSession?
    fun isReadyForSite(site: Site): Boolean
}
