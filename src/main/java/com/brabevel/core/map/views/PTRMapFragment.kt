/*
 * Hosts the Mapbox MapView of the map widget and forwards the fragment lifecycle to it.
 * onViewCreated builds the workers, queues a fragment-ready task and asks for the map
 * asynchronously. When the style loads and a fully rendered frame (or the tile timeout) arrives,
 * queued tasks run and listeners hear that loading ended. Camera idle and map taps become
 * MapEventsListener events, routed through the widget's advertise. The show, focus and annotation
 * methods delegate to the workers, PathCameraController and MarkerManager. Most of them quietly do
 * nothing while the view or map is absent.
 */
package com.brabevel.core.map.views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.maps.MapView
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.maps.Style
import com.mapbox.mapboxsdk.style.layers.SymbolLayer
import com.brabevel.ArWorker
import com.brabevel.DirectionsManager
import com.brabevel.LevelSelectorUpdater
import com.brabevel.LocationFactory
import com.brabevel.LocationWorker
import com.brabevel.MapEventsWorker
import com.brabevel.MapFragmentBinding
import com.brabevel.MapSiteBoundsManager
import com.brabevel.MarkerManager
import com.brabevel.PathCameraController
import com.brabevel.PathSessionPresenter
import com.brabevel.SiteFocusController
import com.brabevel.TrackingModeWorker
import com.brabevel.VisibleSiteFocusResolver
import com.brabevel.core.management.models.Building
import com.brabevel.core.management.models.Level
import com.brabevel.core.management.models.Site
import com.brabevel.core.map.helpers.PendingTasksHandler
import com.brabevel.core.map.models.MapConstants
import com.brabevel.core.map.models.MapTrackingMode
import com.brabevel.core.map.models.PTRBaseError
import com.brabevel.core.map.models.PTRMapViewAnnotationLayer
import com.brabevel.core.map.models.PTRMapViewBounds
import com.brabevel.core.map.models.PTRMapViewMarker
import com.brabevel.core.map.models.error.ErrorCause
import com.brabevel.core.map.models.events_listeners.MapEventsListener
import com.brabevel.core.map.models.isPTRLayer
import com.brabevel.core.map.models.updateLevel
import com.brabevel.core.map.views.helper_views.PTRFragment
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.pathfinding.model.Path
import com.brabevel.core.pathfinding.model.PathDirection
import com.brabevel.core.pathfinding.session.PathSession
import com.brabevel.core.poi.models.Poi
import com.brabevel.core.positioning.model.CalculatedLocation
import com.brabevel.core.geometry.GeoPoint
import com.brabevel.core.util.PointrExecutor
import java.lang.ref.WeakReference
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.hypot

/**
 * The map of the map widget: it holds the Mapbox map view and the workers that show sites,
 * buildings, levels, paths and markers on it, and tells the widget's MapEventsListeners what
 * happens on the map.
 */
class PTRMapFragment : PTRFragment() {

    /**
     * Told when the map has rendered fully for the first time.
     */
    fun interface RenderedMapListener {
        /**
         * In this class it is only called with true, from the style-load render wait. A false
         * value makes renderedMapListener do nothing.
         */
        fun onDidFinishRenderingMap(fullyRendered: Boolean)
    }

    /**
     * The reference is weak, so this fragment does not keep the widget alive. Once it is cleared,
     * advertise and every widget-dependent step silently skip.
     */
    var mapWidget: WeakReference<PTRMapWidgetFragment>? = null
    /**
     * Set in onCreateView and cleared in onDestroyView. mapView is null outside that window, which
     * is why many methods return early on it.
     */
    var mapFragmentBinding: MapFragmentBinding? = null
        private set
    val mapView: MapView?
        get() = mapFragmentBinding?.mapView
    /**
     * Stays null until getMapAsync delivers the map in onMapReady.
     */
    var mapBoxMap: WeakReference<MapboxMap?>? = null
        private set

    /**
     * runPendingOperations is called once, after the first full render in the style callback. Work
     * passed to handle is meant for after that point.
     */
    internal val fragmentReadyTaskHandler = PendingTasksHandler()
    /**
     * Set true after the first full render and never reset in this class.
     */
    val mapFullyRendered = AtomicBoolean(false)
    val wasMapStyleLoaded = AtomicBoolean(false)
    val isMapFullyRendered: Boolean
        get() = mapFullyRendered.get()
    /**
     * Runs the widget's mapDidEndLoading tasks first, then tells listeners that the map ended
     * loading.
     */
    val renderedMapListener = RenderedMapListener { fullyRendered ->
        if (fullyRendered) {
            mapWidget?.get()?.mapDidEndLoadingTaskHandler?.runPendingOperations()
            advertise { it.mapDidEndLoading(this) }
        }
    }
    /**
     * Holds the timeout of the latest waitUntilFramesAreFullyRendered call. It is cancelled when a
     * new wait starts and in onDestroyView.
     */
    var loadTileTimeoutRunner: Future<*>? = null

    var currentPathSession: PathSession? = null
    var currentPath: Path? = null
    /**
     * Falls back to NOT_AVAILABLE until a trackingModeWorker is assigned.
     */
    val currentTrackingMode: MapTrackingMode
        get() = trackingModeWorker?.trackingMode ?: MapTrackingMode.NOT_AVAILABLE
    var highlightedPoi: Poi? = null
        private set

    /**
     * These three read the data worker's focus, so they are null before onViewCreated builds it.
     */
    val site: Site?
        get() = mapDataWorker?.currentSite
    val building: Building?
        get() = mapDataWorker?.currentBuilding
    val level: Level?
        get() = mapDataWorker?.currentLevel

    private var bottomMarginValue: Int = 0
    val bottomMargin: Int
        get() = bottomMarginValue

    /**
     * The value is stored even without a map view. Padding is applied only to the view that exists
     * at the time of the call.
     */
    fun setBottomMargin(margin: Int) {
        bottomMarginValue = margin
        mapView?.setPadding(0, 0, 0, margin)
    }
    /**
     * onMapReady applies the stored value, so setting it before the map exists still takes effect.
     */
    var minimumZoomLevel: Double = defaultMinimumZoomLevel
        set(value) {
            field = value
            mapBoxMap?.get()?.setMinZoomPreference(value)
        }
    var defaultLocationZoomLevel: Double? = null
    var defaultLocationZoomLevelForPath: Double? = null
    var rotationalDirection: Double? = null

    var locationWorker: LocationWorker? = null
    var mapDataWorker: SiteFocusController? = null
    var mapEventsWorker: MapEventsWorker? = null
    var trackingModeWorker: TrackingModeWorker? = null
    var pathWorker: PathSessionPresenter? = null
    var routeWorker: DirectionsManager? = null
    var arWorker: ArWorker? = null
    /**
     * Defaults to the LevelSelectorUpdater object itself.
     */
    var levelSelectorWorker: LevelSelectorUpdater = LevelSelectorUpdater
    var siteBuildingGeometryManager: MapSiteBoundsManager? = null

    private val markerManager = MarkerManager()
    private val uiExecutor = PointrExecutor(PTRMapFragment::class.java.toString())
    /**
     * A single thread used only to schedule the tile timeout. It is shut down in onDestroy, not
     * onDestroyView, so it survives view recreation.
     */
    private val timeoutExecutor = Executors.newSingleThreadScheduledExecutor()
    /**
     * Records that quick access POIs were hidden by hideQuickAccessPois.
     */
    private val quickAccessHidden = AtomicBoolean(false)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = MapFragmentBinding.inflate(inflater, container)
        mapFragmentBinding = binding
        // The MapView has to receive onCreate with the saved state before any of its other
        // lifecycle calls.
        binding.mapView.onCreate(savedInstanceState)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val widget = mapWidget?.get()
        // The bounds manager is created first because SiteFocusController needs it. The worker is
        // registered as a data manager listener and unregistered in onDestroyView.
        val boundsManager = MapSiteBoundsManager(WeakReference(this))
        siteBuildingGeometryManager = boundsManager
        mapDataWorker = SiteFocusController(widget, boundsManager).also { pointr?.dataManager?.addListener(it) }
        pathWorker = widget?.let { PathSessionPresenter(it) }
        routeWorker = DirectionsManager()
        PathCameraController.setMapFragment(WeakReference(this))
        // Without a map view, the markers, ready task, loading-start event and map request are all
        // skipped.
        val mapView = mapView ?: return
        markerManager.initMarkerViewManager(mapView)
        widget?.let { fragmentReadyTaskHandler.handle(FragmentReadyPendingAction(this, it)) }
        // Listeners hear the loading start before the map is requested, so it always precedes
        // mapDidEndLoading.
        advertise { it.mapDidStartLoading(this) }
        mapView.getMapAsync { map -> onMapReady(map) }
    }

    private fun onMapReady(map: MapboxMap) {
        mapBoxMap = WeakReference(map)
        map.setMinZoomPreference(minimumZoomLevel)
        map.addOnCameraIdleListener { onCameraIdle(map) }
        map.addOnMapClickListener { point -> onMapClick(map, point) }
        val styleUrl = pointr?.configurationManager?.globalConfiguration?.sdkConfiguration?.styleJsonUrl
        map.setStyle(Style.Builder().fromUri(styleUrl ?: "")) { style ->
            wasMapStyleLoaded.set(true)
            // Kept in a companion field shared by all instances, so the most recently loaded style
            // wins.
            defaultLayerForSelection = style.getLayer(MapConstants.SYMBOL_SELECTED_PTR) as? SymbolLayer
            advertise { it.mapDidUpdateStyle(this) }
            // Order matters here: the rendered flag is set first, then the fragment's queued tasks
            // run, then the widget's tasks run and mapDidEndLoading is advertised.
            waitUntilFramesAreFullyRendered {
                mapFullyRendered.set(true)
                fragmentReadyTaskHandler.runPendingOperations()
                renderedMapListener.onDidFinishRenderingMap(true)
            }
        }
    }

    /**
     * The camera position is recorded for PathCameraController. Zoom and rotation are advertised
     * on every idle, even when unchanged. A scroll event is sent only when visible bounds are
     * known.
     */
    private fun onCameraIdle(map: MapboxMap) {
        PathCameraController.setLastCameraPosition(map.cameraPosition)
        val camera = map.cameraPosition
        advertise { it.mapDidZoom(this, camera.zoom) }
        advertise { it.mapDidRotate(this, camera.bearing) }
        siteBuildingGeometryManager?.getVisibleBounds()?.let { bounds: PTRMapViewBounds ->
            advertise { it.mapDidScrollTo(this, bounds) }
        }
        markerManager.setMarkerScale(camera.zoom)
    }

    /** A tap: the nearest POI of the shown level within a finger's reach, else the place itself. */
    private fun onMapClick(map: MapboxMap, point: LatLng): Boolean {
        // Returning false without a level leaves the tap unconsumed. For example, with a 24 dp
        // reach at density 2.0 the limit is 48 px: a POI 50 px from the tap is ignored, one 36 px
        // away (hypot(20, 30)) is picked.
        val level = level ?: return false
        val tap = map.projection.toScreenLocation(point)
        // Only POIs whose level index equals the shown level's index are candidates. The nearest
        // POI within reach wins.
        val poi = level.building?.let { pointr?.poiManager?.getPois(it) }?.getPoiList().orEmpty()
            .filter { it.level?.index == level.index }
            .map { it to map.projection.toScreenLocation(LatLng(it.location.lat, it.location.lon)) }
            .map { (poi, at) -> poi to hypot(at.x - tap.x, at.y - tap.y) }
            .filter { it.second <= TAP_REACH_DP * resources.displayMetrics.density }
            .minByOrNull { it.second }?.first
        if (poi != null) {
            advertise { it.mapDidReceiveTapOnPoi(this, poi) }
        } else {
            val place = CalculatedLocation(LocationFactory.createLocation(GeoPoint(point.latitude, point.longitude), level))
            advertise { it.mapDidReceiveTap(this, place) }
        }
        // The tap is consumed whether it hit a POI or a plain place.
        return true
    }

    override fun onStart() {
        super.onStart()
        mapView?.onStart()
    }

    override fun onResume() {
        super.onResume()
        mapView?.onResume()
    }

    /**
     * Pause and stop reach the MapView before super, the reverse of start and resume.
     */
    override fun onPause() {
        mapView?.onPause()
        super.onPause()
    }

    override fun onStop() {
        mapView?.onStop()
        super.onStop()
    }

    /**
     * Teardown runs in this order: unregister and cancel workers, cancel the tile timeout, destroy
     * markers, reset the camera controller, then destroy the MapView before dropping the binding.
     */
    override fun onDestroyView() {
        mapDataWorker?.let {
            pointr?.dataManager?.removeListener(it)
            it.cancelPendingJobs()
        }
        pathWorker?.cancelPendingJobs()
        routeWorker?.cancelPending()
        loadTileTimeoutRunner?.cancel(true)
        markerManager.destroy()
        PathCameraController.reset()
        mapView?.onDestroy()
        mapFragmentBinding = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        timeoutExecutor.shutdownNow()
        super.onDestroy()
    }

    /**
     * Only listeners that implement MapEventsListener receive the event.
     */
    private fun advertise(event: (MapEventsListener) -> Unit) {
        mapWidget?.get()?.advertise { (it as? MapEventsListener)?.let(event) }
    }

    /**
     * Shows the level: the map data worker focuses on it, the map's layers and markers keep its
     * features only, and the level selector follows when asked.
     */
    fun show(
        level: Level?,
        animated: Boolean,
        updateMapLevelInfoView: Boolean = true,
        animationType: PTRMapAnimationType = PTRMapAnimationType.standard,
        callback: ((String?) -> Unit)? = null
    ) {
        val worker = mapDataWorker
        // A missing level or data worker reports NoLevelForLocation and changes nothing.
        if (level == null || worker == null) {
            callback?.invoke(ErrorCause.NoLevelForLocation.description)
            return
        }
        // Layers and markers are switched before the worker moves focus. The animated flag drives
        // both forced focus and the camera update.
        handleLevelChange(level)
        worker.setCurrentLevel(level, shouldForceFocus = animated, animationType = animationType, triggerCameraUpdate = animated) { error ->
            callback?.invoke(error?.message)
        }
        if (updateMapLevelInfoView) {
            levelSelectorWorker.refreshLevelSelector(mapWidget?.get(), level, locationWorker?.currentLocation, null)
        }
        // This is sent right after the request, without waiting for the worker's callback, and
        // always with false.
        advertise { it.mapDidChangeLevel(this, level, false) }
    }

    fun show(site: Site, animationType: PTRMapAnimationType, callback: (PTRBaseError?) -> Unit) {
        // mapDidChangeRegion is advertised right away, not after the site finishes showing.
        val worker = mapDataWorker ?: return callback(PTRBaseError(ErrorCause.NoSiteForLocation))
        worker.showSite(site, animationType = animationType, completion = callback)
        advertise { it.mapDidChangeRegion(this, true) }
    }

    fun show(building: Building, animationType: PTRMapAnimationType, callback: (PTRBaseError) -> Unit) {
        val worker = mapDataWorker ?: return callback(PTRBaseError(ErrorCause.NoBuildingForLocation))
        // The callback is only called on error; success gives no call.
        worker.focusOnBuildingWithDefaults(building, animationType = animationType) { error -> error?.let(callback) }
    }

    /**
     * Centres the map on the point, turned to the pitch and at the zoom (distance) given.
     */
    fun focus(
        lat: Double,
        lon: Double,
        pitch: Double = -1.0,
        distance: Double = -1.0,
        animationEnabled: Boolean,
        callback: (PTRBaseError?) -> Unit
    ) {
        // Pitch and distance go through unchanged as tilt and zoom. Any camera error is reported
        // as MaplibreCameraError, and success calls back with null.
        val update = com.brabevel.core.map.helpers.PTRCameraUpdate(
            target = com.mapbox.mapboxsdk.geometry.LatLng(lat, lon),
            tilt = pitch,
            zoom = distance
        )
        val type = if (animationEnabled) com.brabevel.core.map.models.CameraRequestType.Animate else com.brabevel.core.map.models.CameraRequestType.Move
        PathCameraController.addCameraUpdateRequest(com.brabevel.core.map.helpers.PTRCameraUpdateRequest(update, type) { error ->
            callback(error?.let { PTRBaseError(ErrorCause.MaplibreCameraError) })
        })
    }

    fun animateMapViewToPoi(poi: Poi, animateCamera: Boolean = true, callback: (PTRBaseError?) -> Unit) {
        // Uses the default pitch and distance of focus.
        focus(poi.location.lat, poi.location.lon, animationEnabled = animateCamera, callback = callback)
    }

    fun zoomToLocation(location: GeoPoint, callback: (PTRBaseError) -> Unit) {
        // Calls back only on failure, using the default location zoom level, which may be null.
        PathCameraController.easeToLocation(location, defaultLocationZoomLevel) { message: String? ->
            if (message != null) callback(PTRBaseError(ErrorCause.MaplibreCameraError))
        }
    }

    fun loadTilesForSite(site: Site, callback: ((Any?) -> Unit)?) {
        // Each of these defers to the fragment-ready handler, where the callback is wrapped in its
        // error callback class and invoked with null.
        fragmentReadyTaskHandler.handle { LoadTilesForSiteErrorCallback(this, callback)(null) }
    }

    fun loadTilesForBuilding(building: Building, callback: ((Any?) -> Unit)?) {
        fragmentReadyTaskHandler.handle { LoadTilesForBuildingErrorCallback(this, callback)(null) }
    }

    fun loadTilesForLevel(level: Level, callback: ((Any?) -> Unit)?) {
        fragmentReadyTaskHandler.handle { LoadTilesForLevelErrorCallback(this, callback)(null) }
    }

    /**
     * Calls back after the next fully rendered frame, or after the tile timeout.
     */
    fun waitUntilFramesAreFullyRendered(callback: ((Any?) -> Unit)?) {
        // With no map view, the callback runs at once with null.
        val mapView = mapView ?: return callback?.invoke(null) ?: Unit
        val waiter = RenderingFrameWaiter(this, callback)
        // Only the latest wait keeps a timeout. The timeout hops to the UI thread to remove the
        // frame listener before calling back with null.
        loadTileTimeoutRunner?.cancel(true)
        loadTileTimeoutRunner = timeoutExecutor.schedule({
            uiExecutor.runOnUiThread {
                mapView.removeOnDidFinishRenderingFrameListener(waiter)
                callback?.invoke(null)
            }
        }, LOAD_TILE_TIMEOUT_SECONDS, TimeUnit.SECONDS)
        mapView.addOnDidFinishRenderingFrameListener(waiter)
        // Forces a frame so the listener can fire even when the map is idle.
        mapBoxMap?.get()?.triggerRepaint()
    }

    /**
     * Only one POI is highlighted at a time; a new one replaces the old.
     */
    fun highlightPoi(poi: Poi) {
        highlightedPoi = poi
        updateSelectionSource()
    }

    fun unhighlightPoi(poi: Poi) {
        // Clears the highlight only if the given POI equals the highlighted one.
        if (highlightedPoi == poi) unhighlightAllPois()
    }

    fun unhighlightAllPois() {
        highlightedPoi = null
        updateSelectionSource()
    }

    private fun updateSelectionSource() {
        // Does nothing until the style and the selection source exist. The source content is
        // replaced with zero or one point, in longitude, latitude order as GeoJSON needs.
        val source = mapBoxMap?.get()?.style?.getSourceAs<com.mapbox.mapboxsdk.style.sources.GeoJsonSource>(MapConstants.SOURCE_SELECTED_IDENTIFIER) ?: return
        val feature = highlightedPoi?.let {
            com.mapbox.geojson.Feature.fromGeometry(com.mapbox.geojson.Point.fromLngLat(it.location.lon, it.location.lat))
        }
        source.setGeoJson(com.mapbox.geojson.FeatureCollection.fromFeatures(listOfNotNull(feature)))
    }

    fun hideQuickAccessPois() {
        // The flag is set even when the style or layer is missing.
        quickAccessHidden.set(true)
        mapBoxMap?.get()?.style?.getLayer(MapConstants.LAYER_QUICK_ACCESS_PTR)
            ?.setProperties(com.mapbox.mapboxsdk.style.layers.PropertyFactory.visibility(com.mapbox.mapboxsdk.style.layers.Property.NONE))
    }

    fun onQuickAccessItemTapped(poi: Poi, rank: Int) {
        // Opens the POI's details with the fly-over animation and MapClick as the origin.
        mapWidget?.get()?.showPoiDetails(poi, PTRMapAnimationType.flyOver, com.brabevel.core.analytics.model.PTRPoiEventOrigin.MapClick, null)
    }

    /** Reports the visible and the focused site of the map's current view. */
    fun invokeSiteDetection() {
        val boundsManager = siteBuildingGeometryManager ?: return
        VisibleSiteFocusResolver(boundsManager).notifyVisibleAndFocused(
            { sites, buildings -> advertise { it.mapDidDetectVisibleSites(this, sites.toList(), buildings) } },
            { site, buildings -> advertise { it.mapDidDetectFocusedSite(this, site, buildings) } }
        )
    }

    fun handleZoomChange(zoom: Double) {
        markerManager.setMarkerScale(zoom)
    }

    /** The map's own layers and the markers keep the features of the level only. */
    fun handleLevelChange(level: Level) {
        // Only layers that isPTRLayer accepts are filtered; other style layers are left alone.
        mapBoxMap?.get()?.style?.layers?.forEach { if (it.isPTRLayer()) it.updateLevel(level) }
        markerManager.updateMarkersLevel(level)
    }

    /**
     * The JVM name avoids a clash with the setter generated for the currentPathSession property,
     * so Java callers see applyPathSession.
     */
    @JvmName("applyPathSession")
    fun setCurrentPathSession(session: PathSession?) {
        currentPathSession = session
        // The path is taken once at set time; later changes in the session do not update it.
        currentPath = session?.getCurrentPath()
        pathWorker?.updatePathSession(session)
    }

    fun startNavigation(session: PathSession) {
        setCurrentPathSession(session)
        // The session is stored before the tracking mode worker hears that the path started.
        trackingModeWorker?.onPathStarted()
    }

    fun addAnnotation(marker: PTRMapViewMarker, level: Level? = null) {
        addAnnotations(arrayListOf(marker), level)
    }

    fun addAnnotations(markers: List<PTRMapViewMarker>, level: Level? = null) {
        val mapView = mapView ?: return
        // Markers default to the current level, and failures are only logged.
        markerManager.addAnnotations(mapView, markers, null, level ?: this.level) { added, message ->
            if (!added) Plog.w(message)
        }
    }

    internal fun addAnnotations(markers: List<PTRMapViewMarker>, layer: PTRMapViewAnnotationLayer?, level: Level?) {
        val mapView = mapView ?: return
        markerManager.addAnnotations(mapView, markers, layer, level ?: this.level) { added, message ->
            if (!added) Plog.w(message)
        }
    }

    fun removeAnnotation(marker: PTRMapViewMarker, completion: (() -> Unit)? = null) {
        val mapView = mapView ?: return
        markerManager.addMarkers(mapView, listOf(marker), completion)
    }

    fun removeAllAnnotations() {
        val mapView = mapView ?: return
        markerManager.removeAllMarkers(mapView, null)
    }

    fun showInterBuildingPortal(direction: PathDirection) {
        Plog.v("Inter-building portal shown: $direction")
    }

    fun hideInterBuildingPortal(direction: PathDirection?) {
        Plog.v("Inter-building portal hidden: $direction")
    }

    companion object {
        const val PTR_REQUIRED_PERMISSIONS_REQUEST_CODE = 1001
        /**
         * The initial value of minimumZoomLevel.
         */
        const val defaultMinimumZoomLevel = 14.0
        const val flyOverAnimationHeading = 0.0
        const val flyOverAnimationDurationInSeconds = 2.0
        private const val LOAD_TILE_TIMEOUT_SECONDS = 5L
        private const val TAP_REACH_DP = 24f

        /**
         * Shared by every instance and replaced on each style load.
         */
        private var defaultLayerForSelection: SymbolLayer? = null

        /**
         * Lets Java call PTRMapFragment.getDefaultLayerForSelection() without going through
         * Companion.
         */
        @JvmStatic
        fun getDefaultLayerForSelection(): SymbolLayer? = defaultLayerForSelection
    }
}
