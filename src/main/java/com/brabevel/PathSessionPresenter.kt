/*
 * Connects a path session to a map widget: it subscribes to the session, passes session events on
 * to the widget's listeners, and draws the calculated path as GeoJSON lines on a style layer.
 * Setting a new session aborts and unsubscribes the previous one first. showPath picks a tracking
 * mode and may jump to the path's floor when the current location is invalid, then draws on the UI
 * thread. The widget is held weakly, and the inter-building portal shown on the map is remembered
 * so it can be hidden or replaced later.
 */
package com.brabevel

import android.graphics.Color
import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.LineString
import com.mapbox.geojson.Point
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.style.layers.PropertyFactory
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource
import com.brabevel.core.management.Pointr
import com.brabevel.core.management.models.Level
import com.brabevel.core.map.models.MapTrackingMode
import com.brabevel.core.map.models.error.ErrorCategory
import com.brabevel.core.map.models.error.ErrorCause
import com.brabevel.core.map.views.PTRMapWidgetFragment
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.pathfinding.model.LiveDirection
import com.brabevel.core.pathfinding.model.Path
import com.brabevel.core.pathfinding.model.PathDirection
import com.brabevel.core.pathfinding.model.PathDirectionType
import com.brabevel.core.pathfinding.session.PathSession
import com.brabevel.core.pathfinding.session.PathSessionListener
import com.brabevel.core.pathfinding.session.PathSessionState
import com.brabevel.core.poi.models.Poi
import com.brabevel.core.positioning.model.LocationAware
import com.brabevel.core.positioning.model.PositioningTypes
import com.brabevel.core.util.PointrExecutor
import com.brabevel.core.util.internal.orElse
import java.lang.ref.WeakReference

class PathSessionPresenter(
    mapWidget: PTRMapWidgetFragment
) : PathSessionListener {

    /**
     * Runs showPath's drawing on the UI thread when showPath is called from another thread;
     * cancelPendingJobs cancels that queued work.
     */
    private val executor = PointrExecutor(PathSessionPresenter::class.java.toString())
    /**
     * A weak reference, so the presenter does not keep the fragment alive; each use skips its
     * action once the reference is cleared.
     */
    private val mapWidgetRef: WeakReference<PTRMapWidgetFragment> = WeakReference(mapWidget)

    /**
     * Checked only by updatePathSession; it starts true, and enable() is the only method here that
     * writes it.
     */
    private var enabled = true

    private var pathSession: PathSession? = null
    private var destination: LocationAware? = null

    private var uiConfiguration = Pointr.getPointr()?.getConfigurationManager()?.getGlobalConfiguration()?.userInterfaceConfiguration
    private var pathColor: Int? = null
    private var pathWidth: Float? = null
    /**
     * The enter or exit building direction whose portal is currently shown, or null; it lets the
     * portal be hidden later and not redrawn at the same location.
     */
    private var interBuildingPortal: PathDirection? = null

    init {
        try {
            // A '#' is added in front of the configured hex, e.g. "1A73E8" becomes "#1A73E8"; if
            // parsing fails, pathColor stays null and the layer keeps its style colour.
            pathColor = uiConfiguration?.pathColor?.let { Color.parseColor("#$it") }
        } catch (e: Exception) {
            Plog.w("invalid hex provided for path color: ${uiConfiguration?.pathColor}")
        }

        pathWidth = uiConfiguration?.pathWidth
    }

    fun updatePathSession(pathSession: PathSession?) {
        if (!enabled) {
            Plog.v("PathFinding is disabled. Won't take any action")
            return
        }

        // Only a non-null new session tells the widget that pathfinding has started.
        pathSession?.let {
            mapWidgetRef.get()?.advertise(MapWidgetPathfindingAction)
        }

        // The old session is aborted and then unsubscribed before the new one is attached, so it
        // cannot keep driving this presenter.
        this.pathSession?.let {
            it.abort()
            it.removeListener(this)
        }

        // For a new session, listeners are told it started, any portal from the previous path is
        // hidden and forgotten, this presenter subscribes, and the session's destination is
        // recorded.
        pathSession?.let {
            mapWidgetRef.get()?.advertise(PathSessionInitNotifier(it))
            mapWidgetRef.get()?.mapFragment?.hideInterBuildingPortal(interBuildingPortal)
            interBuildingPortal = null

            it.addListener(this)
            destination = it.getDestination()
        }.orElse(DeferredSessionAction(this))

        // Stored last, after the previous session has been torn down; a null argument clears it.
        this.pathSession = pathSession
    }

    fun getPathSession(): PathSession? {
        return pathSession
    }

    fun getDestination(): LocationAware? {
        return destination
    }

    fun clearDestination() {
        this.destination = null
    }

    fun enable() {
        enabled = true
    }

    /**
     * Live directions are only broadcast to the widget's listeners as a notifier; nothing is drawn
     * here.
     */
    override fun onPathSessionCalculatedLiveDirection(pathSession: PathSession, liveDirection: LiveDirection) {
        super.onPathSessionCalculatedLiveDirection(pathSession, liveDirection)
        mapWidgetRef.get()?.advertise(LiveDirectionNotifier(pathSession, liveDirection))
    }

    override fun onPathSessionCalculatedPath(pathSession: PathSession, calculatedPath: Path) {
        super.onPathSessionCalculatedPath(pathSession, calculatedPath)
        mapWidgetRef.get()?.advertise(PathSessionPathNotifier(pathSession, calculatedPath))
    }

    /**
     * Unlike the other callbacks, this one does not call the interface default before
     * broadcasting.
     */
    override fun onPathSessionRerouted(pathSession: PathSession) {
        mapWidgetRef.get()?.advertise(PathReroutedNotifier(pathSession))
    }

    override fun onPathSessionUpdatedState(pathSession: PathSession, sessionState: PathSessionState) {
        // Arrived and Aborted end the session: the presenter unsubscribes and hides the portal,
        // but the drawn path and the stored pathSession stay as they are.
        when (sessionState) {
            PathSessionState.Arrived,
            PathSessionState.Aborted -> {
                pathSession.removeListener(this)
                mapWidgetRef.get()?.mapFragment?.hideInterBuildingPortal(interBuildingPortal)
                interBuildingPortal = null
            }

            else -> {}
        }

        // Listeners are told about the state after the cleanup, so the portal is already hidden
        // when they react.
        super.onPathSessionUpdatedState(pathSession, sessionState)
        mapWidgetRef.get()?.advertise(PathSessionStateNotifier(pathSession, sessionState))
    }

    /**
     * Draws only once the map is ready; if the widget, its map fragment or its map view is gone,
     * nothing happens.
     */
    private fun drawPathOnMap(path: Path?) {
        mapWidgetRef.get()?.mapFragment?.mapView?.getMapAsync { mapBoxMap ->
            drawPathLayer(this, path, mapBoxMap)
        }
    }

    companion object {
        /**
         * Body of the task that showPath posts from a non-UI thread; it does the same two steps as
         * the direct UI-thread branch.
         */
        private fun runPathUpdate(presenter: PathSessionPresenter, path: Path?) {
            presenter.drawPathOnMap(path)
            presenter.updateInterBuildingPortal(path)
        }

        /**
         * Needs the style, layer "path_default_ptr" and source "source_path_ptr". A missing style
         * or layer is logged and nothing changes. A null or empty path, or a missing source, hides
         * the layer. Otherwise the configured width and colour are applied, and the source is
         * replaced with one line per level run.
         */
        private fun drawPathLayer(presenter: PathSessionPresenter, path: Path?, mapBoxMap: MapboxMap) {
            val style = mapBoxMap.style ?: run {
                Plog.e(ErrorCategory.MaplibreFailure, ErrorCause.NoMaplibreStyle)
                return@drawPathLayer
            }

            val layer = style.getLayer("path_default_ptr") ?: run {
                Plog.e(ErrorCategory.MaplibreFailure, ErrorCause.NoLayerPath)
                return@drawPathLayer
            }

            // Checked before the source lookup, so the path can be hidden even when the source is
            // missing.
            if (path == null || path.nodes.isEmpty()) {
                layer.setProperties(PropertyFactory.visibility("none"))
                return
            }

            val pathSource = style.getSourceAs<GeoJsonSource>("source_path_ptr") ?: run {
                Plog.e(ErrorCategory.MaplibreFailure, ErrorCause.NoSourcePath)
                layer.setProperties(PropertyFactory.visibility("none"))
                return@drawPathLayer
            }

            presenter.pathWidth?.let { layer.setProperties(PropertyFactory.lineWidth(it)) }
            presenter.pathColor?.let { layer.setProperties(PropertyFactory.lineColor(it)) }

            // The loop walks from the last node back to the first. Example: nodes A(L1), B(L1),
            // C(L2) give [C] tagged L2, then [B, A] tagged L1. Lines on different levels share no
            // joining point.
            var level = path.nodes.firstOrNull()?.location?.level
            var pointBatch = ArrayList<Point>()
            val features = ArrayList<Feature>()

            // One line feature per run of consecutive nodes on the same level
            for (i in path.nodes.size - 1 downTo 0) {
                val node = path.nodes[i]

                if (node.location.level != level) {
                    // The node's level differs from the current one, so when the current level is
                    // null the node's level is non-null here; a batch collected with no level is
                    // then tagged with this node's level.
                    level = level ?: node.location.level!!
                    if (pointBatch.isNotEmpty()) {
                        features.add(createPathFeature(level, pointBatch))
                        pointBatch = ArrayList<Point>()
                    }

                    level = node.location.level
                }

                // GeoJSON order is longitude then latitude; each batch lists nodes from the path's
                // end toward its start.
                pointBatch.add(Point.fromLngLat(node.location.lon, node.location.lat))
            }

            if (pointBatch.isNotEmpty()) {
                // If the last batch still has no level, it falls back to the level of the widget's
                // current location, which may itself be null.
                features.add(createPathFeature(level ?: run {
                    presenter.mapWidgetRef.get()?.mapFragment?.locationWorker?.currentLocation?.level
                }, pointBatch))
            }

            pathSource.setGeoJson(FeatureCollection.fromFeatures(features))
            // When the layer is already visible, replacing the source data is enough.
            if (layer.visibility.value == "visible") {
                return
            }

            layer.setProperties(PropertyFactory.visibility("visible"))
        }

        /**
         * Tags the line with the level index, building id and site id under "lvl", "bid" and
         * "sid"; any missing value becomes PositioningTypes.INVALID_INTEGER.
         */
        private fun createPathFeature(level: Level?, pointBatch: ArrayList<Point>): Feature {
            val nodeFeature = Feature.fromGeometry(LineString.fromLngLats(pointBatch))
            nodeFeature.addNumberProperty("lvl", level?.index ?: PositioningTypes.INVALID_INTEGER)
            nodeFeature.addNumberProperty("bid", level?.building?.internalIdentifier
                ?: PositioningTypes.INVALID_INTEGER)
            nodeFeature.addNumberProperty("sid", level?.building?.site?.internalIdentifier
                ?: PositioningTypes.INVALID_INTEGER)

            return nodeFeature
        }
    }

    fun showPath(path: Path?) {
        // Compared to false rather than negated, so a missing Pointr instance, position manager or
        // location gives false and skips the floor switch.
        val isLocationInvalid = Pointr.getPointr()?.getPositionManager()?.getCurrentCalculatedLocation()?.isValid == false
        var modeWorker: TrackingModeWorker? = null
        if (isLocationInvalid && path != null) {
            val mapFragment = mapWidgetRef.get()?.mapFragment
            val worker = mapFragment?.trackingModeWorker
            if (worker?.canSwitchLevel() == true) {
                // The floor is the first node that has a level, otherwise the destination's level
                // when the destination is a Poi; if neither exists, the map stays where it is.
                val floor = path.nodes.firstNotNullOfOrNull {
                    it.location.level
                } ?: (path.destination as? Poi)?.level

                floor?.let {
                    mapFragment?.show(it, false, false)
                }
            }
        }

        // A source with a valid location gets PATH_TRACKING, one that is only geo-valid gets
        // OUTDOOR_PATH_TRACKING, and otherwise the tracking modes are left unchanged.
        if (path?.source?.location?.isValid == true) {
            modeWorker = mapWidgetRef.get()?.mapFragment?.trackingModeWorker
            modeWorker?.applyTrackingModes(listOf(MapTrackingMode.PATH_TRACKING))
        } else if (path?.source?.location?.isGeoValid == true) {
            modeWorker = mapWidgetRef.get()?.mapFragment?.trackingModeWorker
            modeWorker?.applyTrackingModes(listOf(MapTrackingMode.OUTDOOR_PATH_TRACKING))
        }

        // On the UI thread the path and portal are updated at once; other threads post the same
        // work through the executor.
        if (PointrExecutor.isUiThread()) {
            drawPathOnMap(path)
            updateInterBuildingPortal(path)
            return
        }

        executor.runOnUiThread {
            runPathUpdate(this, path)
        }
    }

    fun cancelPendingJobs() {
        executor.cancelJobs()
    }

    /**
     * Only the first enter or exit building direction on the path counts. A null path, or a path
     * without such a direction, hides the stored portal and clears it.
     */
    private fun updateInterBuildingPortal(path: Path?) {
        if (path == null) {
            mapWidgetRef.get()?.mapFragment?.hideInterBuildingPortal(interBuildingPortal)
            interBuildingPortal = null
            Plog.i("No need to check for building portals since path is null")

            return
        }

        val portalDirection = path.directions.firstOrNull {
            it.directionType == PathDirectionType.EnterBuilding || it.directionType == PathDirectionType.ExitBuilding
        }

        if (portalDirection == null) {
            Plog.i("No inter-building portal on the route, no need to add portal image")
            interBuildingPortal?.let {
                mapWidgetRef.get()?.mapFragment?.hideInterBuildingPortal(it)
                interBuildingPortal = null
            }
        } else if (portalDirection.location != interBuildingPortal?.location) {
            mapWidgetRef.get()?.mapFragment?.showInterBuildingPortal(portalDirection)
            interBuildingPortal = portalDirection
        }
    }
}
