/*
 * Carries out path finding by forwarding each call, with the native handle, to external functions.
 * Most public methods call notifySDKUse first. The list-based startPathSession instead checks its
 * input, then calls native code, then calls notifySDKUse. If a session fails to start, both the
 * list and Path overloads report an analytics event with the current error description, the
 * current calculated location if there is one, and a destination.
 */
package com.brabevel.core.pathfinding

import com.brabevel.NativeListenerRegistry
import com.brabevel.core.analytics.notifyPathSessionFailedToInitialise
import com.brabevel.core.analytics.notifySDKUse
import com.brabevel.core.management.Pointr
import com.brabevel.core.management.models.Site
import com.brabevel.core.map.models.PTRError
import com.brabevel.core.map.models.getAnalyticsDescription
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.pathfinding.model.Path
import com.brabevel.core.pathfinding.session.PathSession
import com.brabevel.core.poi.models.PoiContainer
import com.brabevel.core.positioning.model.CalculatedLocation
import com.brabevel.core.positioning.model.LocationAware
import com.brabevel.core.util.CppSharedPtr

internal class PathManagerImpl(private val cppPathManager: CppSharedPtr) : NativeListenerRegistry<PathManager.Listener>(cppPathManager), PathManager {

    companion object {
        init {
            System.loadLibrary("multiplatform")
        }
    }

    override fun setCurrentMode(newMode: PathFindingMode) {
        // The enum is turned into the integer the native side expects. EASY gives 1, ACCESSIBLE
        // gives 2, and any other mode gives 0.
        val mode = when (newMode) {
            PathFindingMode.EASY -> 1
            PathFindingMode.ACCESSIBLE -> 2
            else -> 0
        }
        notifySDKUse()
        setCurrentMode0(cppPathManager, mode)
    }

    override fun calculatePath(source: LocationAware, destinations: List<LocationAware>): Path {
        notifySDKUse()
        return calculatePath0(cppPathManager, source, destinations)
    }

    override fun calculatePath(destinations: List<LocationAware>): Path {
        notifySDKUse()
        return calculatePathWithoutSource0(cppPathManager, destinations)
    }

    override fun getApproximateDistance(first: LocationAware, second: LocationAware): Double {
        notifySDKUse()
        return getApproximateDistance0(cppPathManager, first, second)
    }

    /**
     * Only the container's POI list is used. Because the call goes on to the list overload,
     * notifySDKUse runs twice for one request.
     */
    override fun startPathSession(destination: PoiContainer): PathSession? {
        notifySDKUse()
        return startPathSession(destination.getPoiList())
    }

    override fun startPathSession(destinations: List<LocationAware>): PathSession? {
        // An empty list returns null at once. Native code is not called, notifySDKUse does not
        // run, and no failure is reported.
        if (destinations.isEmpty()) {
            Plog.w("Please provide a non destination list to start PathSession")
            return null
        }

        val pathSession = startPathSession0(cppPathManager, destinations)

        // The SDK-use notice runs after the native attempt, so it is sent whether or not a session
        // came back.
        notifySDKUse()

        if (pathSession == null) {
            // The reason is read from the shared PTRError state after the failed native call, not
            // from anything the native call returned.
            val pathFailureReason = PTRError.pathFailureReason.getAnalyticsDescription()
            // The location is null if no Pointr instance or position manager exists. The report is
            // still sent.
            var currentCalculatedLocation: CalculatedLocation? = Pointr.getPointr()?.positionManager?.currentCalculatedLocation
            // first() cannot throw here because the empty list was turned away above.
            notifyPathSessionFailedToInitialise(pathFailureReason, currentCalculatedLocation, destinations.first())
        }

        return pathSession
    }

    override fun startPathSession(path: Path): PathSession? {
        notifySDKUse()
        // This native call returns only a handle, which is wrapped in a PathSession here. The list
        // overload gets a ready PathSession from native code instead.
        val pathSession = startPathSession1(cppPathManager, path.cppSharedPtr)

        if (pathSession != null) {
            return PathSession(pathSession)
        }

        val pathFailureReason = PTRError.pathFailureReason.getAnalyticsDescription()
        val currentCalculatedLocation: CalculatedLocation? = Pointr.getPointr()?.positionManager?.currentCalculatedLocation
        // The failure report uses the path's last node as the destination.
        path.nodes.lastOrNull()?.let { notifyPathSessionFailedToInitialise(pathFailureReason, currentCalculatedLocation, it) }
        return null
    }

    override fun isReadyForSite(site: Site): Boolean {
        notifySDKUse()

        return isReadyForSite0(cppPathManager, site.internalIdentifier)
    }

    private external fun isReadyForSite0(cppPathManager: CppSharedPtr, siteId: Int): Boolean
    private external fun calculatePath0(cppPathManager: CppSharedPtr, source: LocationAware, destinations: List<LocationAware>): Path
    private external fun getApproximateDistance0(cppPathManager: CppSharedPtr, source: LocationAware, destination: LocationAware): Double
    private external fun startPathSession0(pathManag: CppSharedPtr, destinations: List<LocationAware>): PathSession?
    private external fun startPathSession1(pathManag: CppSharedPtr, path: CppSharedPtr): CppSharedPtr?
    private external fun calculatePathWithoutSource0(cppPathManager: CppSharedPtr, destinations: List<LocationAware>): Path
    /**
     * Implements the abstract native hook declared by NativeListenerRegistry.
     */
    external override fun a(
        cppPathManager: CppSharedPtr,
        listener: PathManager.Listener
    ): CppSharedPtr

    external override fun removeListener0(cppPathManager: CppSharedPtr, listenerPtr: CppSharedPtr)
    private external fun setCurrentMode0(cppPathManager: CppSharedPtr, mode: Int)
}
