package com.brabevel.core.map.views

import android.app.Dialog
import com.brabevel.MapDataWorker
import com.brabevel.MapWidgetBinding
import com.brabevel.MapWidgetDataManager
import com.brabevel.core.management.PermissionManager
import com.brabevel.core.management.Pointr
import com.brabevel.core.management.models.Building
import com.brabevel.core.management.models.Level
import com.brabevel.core.map.handlers.ArEventsHandler
import com.brabevel.core.map.handlers.ExitButtonEventsHandler
import com.brabevel.core.map.handlers.LevelSelectorEventsHandler
import com.brabevel.core.map.handlers.LocationUpdatesEventsHandler
import com.brabevel.core.map.handlers.MapEventsHandler
import com.brabevel.core.map.handlers.MapWidgetEventsHandler
import com.brabevel.core.map.handlers.PathFindingEventsHandler
import com.brabevel.core.map.handlers.PathUpdatesEventHandler
import com.brabevel.core.map.handlers.PoiDetailsEventsHandler
import com.brabevel.core.map.handlers.RouteSummaryEventsHandler
import com.brabevel.core.map.handlers.SearchEventsHandler
import com.brabevel.core.map.helpers.PTRHandler
import com.brabevel.core.map.helpers.PendingTasksHandler
import com.brabevel.core.map.models.PTRBaseError
import com.brabevel.core.map.models.PoiDetailsModel
import com.brabevel.core.map.models.ToastMessageModel
import com.brabevel.core.map.models.error.ErrorCategory
import com.brabevel.core.map.models.error.ErrorCause
import com.brabevel.core.map.views.helper_views.PTRFragment
import com.brabevel.core.map.views.search.SearchFragment
import com.brabevel.core.map.views.tracking_mode.PTRMapTrackingModeButton
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.poi.models.Poi
import com.brabevel.core.util.PointrExecutor
import java.lang.ref.WeakReference
import java.util.concurrent.ExecutorService

/**
 * Provides with the map through [PTRMapFragment], the search and POI details screens.
 * Additionally, it provides with methods to control the map, such as focusing on a location.
 */
public class PTRMapWidgetFragment : PTRFragment() {

    private var mapWidgetBinding: MapWidgetBinding? = null

    private var pendingAction: (() -> Unit)? = null
    internal var dialog: Dialog? = null
    private var mapFragment: PTRMapFragment? = null
    private var searchFragment: SearchFragment? = null

    private var trackingModeButton: PTRMapTrackingModeButton? = null

    internal var deepLinkUrl = ""

    internal val determiningLocationDialogId = ""
    private lateinit var deferredTasks: PendingTasksHandler
    private lateinit var pendingTasks: PendingTasksHandler
    private lateinit var executorService: ExecutorService


    internal val mapWidgetEventsHandler: MapWidgetEventsHandler by PTRHandler(MapWidgetEventsHandler(this))

    public val searchEventsHandler: SearchEventsHandler by PTRHandler(SearchEventsHandler(this))

    public val poiDetailEventsHandler: PoiDetailsEventsHandler by PTRHandler(PoiDetailsEventsHandler(this))

    public val routeSummaryEventsHandler: RouteSummaryEventsHandler by PTRHandler(RouteSummaryEventsHandler(this))

    public val levelSelectorEventsHandler: LevelSelectorEventsHandler by PTRHandler(LevelSelectorEventsHandler(this))

    public val pathFindingEventsHandler: PathFindingEventsHandler by PTRHandler(PathFindingEventsHandler(this))

    public val pathUpdatesEventsHandler: PathUpdatesEventHandler by PTRHandler(PathUpdatesEventHandler(this))

    public val mapEventsHandler: MapEventsHandler by PTRHandler(MapEventsHandler(this))

    public val exitButtonEventsHandler: ExitButtonEventsHandler by PTRHandler(ExitButtonEventsHandler(this))

    /**
     * Listener for location services state changes, used for wayfinding.
     */
    private val locationServicesStateListenerForWayfinding: PermissionManager.Listener =
        object : PermissionManager.Listener {}

    public val locationUpdatesEventsHandler: LocationUpdatesEventsHandler by PTRHandler(LocationUpdatesEventsHandler(this))

    public val arEventsHandler: ArEventsHandler by PTRHandler(ArEventsHandler(this))

    private val pointrExecutor: PointrExecutor = PointrExecutor()

    /**
     * Only this class assigns the handler, while others in the module can read it.
     */
    internal lateinit var mapDidEndLoadingTaskHandler: PendingTasksHandler
        private set

    private lateinit var ptrMapWidgetDataManager: MapWidgetDataManager




    /**
     * Begins a route calculation to the given POI.
     *
     * @param poi The POI to calculate a route to.
     */
    internal fun calculateRouteSummaryForPoi(poi: Poi) {
        // Without a binding, nothing is advertised and no route is calculated.
        val mapWidgetView = getMapWidgetBinding() ?: run {
            Plog.e(
                ErrorCategory.InternalError,
                ErrorCause.MapViewBindingNull
            )
            return
        }

        // The started event is always sent before the calculation. The finished event is sent on
        // every completion, including errors and the navigating case.
        advertise { it.onRouteCalculationStarted(mapWidgetView.routeSummaryView) }
        // The route summary view holds the workers weakly, so the view does not keep them
        // reachable.
        mapFragment?.let {
            it.mapDataWorker?.let { dataWorker ->
                mapWidgetView.routeSummaryView.mapDataWorker = WeakReference(dataWorker)
            }
        }
        mapFragment?.let {
            it.locationWorker?.let { locationWorker ->
                mapWidgetView.routeSummaryView.locationWorker = WeakReference(locationWorker)
            }
        }
        mapFragment?.let {
            it.routeWorker?.let { routeWorker ->
                routeWorker.calculateRoute(this, poi) { error, path ->
                    advertise { it.onRouteCalculationFinished(mapWidgetView.routeSummaryView) }
                    if (null != error) {
                        // Retrying repeats the full calculation for the same POI, including the
                        // started event and the worker references.
                        handlePathSessionError(error) { calculateRouteSummaryForPoi(poi) }
                        Plog.e(error.message)
                        return@calculateRoute
                    }
                    // the route summary is not shown once the route worker reports navigation
                    if (mapFragment?.routeWorker?.isNavigating() == true) {
                        return@calculateRoute
                    }
                    // View changes must happen on the UI thread, while this callback may arrive on
                    // another thread.
                    pointrExecutor.runOnUiThread {
                        if (null != path) {
                            showRouteSummaryView(path, poi)
                            searchFragment?.hide()
                        } else {
                            // A null path with no error returns search to its last active state
                            // instead of showing a summary.
                            searchFragment?.redirectToLastActiveState()
                        }
                    }
                }
            }
        }
    }

    /**
     * Dismiss a previously shown [ToastMessageModel].
     *
     * @param toastMessageModel A model [ToastMessageModel] of a toast message to be dismissed.
     */
    public fun dismissToastMessage(toastMessageModel: ToastMessageModel) {
        // Calls from other threads are re-posted to the UI thread and return at once. Listeners
        // are therefore only notified on the UI thread.
        if (!PointrExecutor.isUiThread()) {
            pointrExecutor.runOnUiThread {
                dismissToastMessage(toastMessageModel)
            }
            return
        }
        advertise { it.onToastMessageDismissed(toastMessageModel) }
    }

    /**
     * Focuses the map on a center of a given POI.
     * If the current floor is different than the poi’s floor the map will transition to the POI level as well.
     *
     * Parameters are:
     * - [poiDetailsModel] – poi details information.
     * - [animateDeviceCamera] – defines if should animate camera position.
     * - [callback] – callback for the focus action, may be null (a no-op is used then).
     */
    internal fun focusMapOnPoi(
        poiDetailsModel: PoiDetailsModel,
        animateDeviceCamera: Boolean,
        callback: ((PTRBaseError?) -> Unit)?
    ) {
        val widgetBinding = getMapWidgetBinding()
        if (null == widgetBinding) {
            Plog.e(
                ErrorCategory.InternalError,
                ErrorCause.MapViewBindingNull
            )
            // The error is delivered through executorService, not on the caller's thread.
            executorService.submit {
                notifyMapViewBindingNull(callback)
            }
            return
        }
        val levelModelOfPoi = poiDetailsModel.poi.location.level
        // When the POI has no level, the method returns without invoking callback.
        if (null == levelModelOfPoi) {
            // no level associated with location
            return
        }
        val currentLevel = widgetBinding.levelSelectorView.selectedLevelModel?.level
        // On the same level the map animates directly. Otherwise the level is shown first, and the
        // animation starts in its completion.
        if (levelModelOfPoi == currentLevel) {
            mapFragment?.animateMapViewToPoi(
                poi = poiDetailsModel.poi,
                animateCamera = animateDeviceCamera,
                callback = callback ?: {}
            )
            return
        }

        mapFragment?.show(levelModelOfPoi, false) {
            mapFragment?.animateMapViewToPoi(
                poi = poiDetailsModel.poi,
                animateCamera = animateDeviceCamera,
                callback = callback ?: {}
            )
            // The level selection event is raised only after the animation is started, for the new
            // level.
            mapFragment?.mapEventsWorker?.onLevelSelected(levelModelOfPoi, false)
        }
    }

    /**
     * New floor transition, it will transition the floor as well as  transition the tilted the map.
     *
     * Parameters are:
     * - [poi] – POI to be shown on tilted map.
     * - [callback] – callback for the focus action, may be null.
     */
    internal fun focusMapOnPoiWithTiltedMap(
        poi: Poi,
        callback: ((PTRBaseError?) -> Unit)?
    ) {
        // The tracking mode is reset before validation, so it is reset even when an error below
        // ends the call early.
        mapFragment?.let {
            it.trackingModeWorker?.resetTrackingMode()
        }

        // Processing the level needed by the PTRPoi
        val destinationLevel = poi.location.level
        if (null == destinationLevel) {
            Plog.e(
                ErrorCategory.ConfigurationErrors,
                ErrorCause.NoLevelForLocation
            )
            // Each validation failure logs the error and then reports it to callback through
            // executorService.
            executorService.submit {
                reportNoLevelError(callback)
            }
            return
        }

        // Processing the zoom level configured for the PTRPoi level's buildings
        val destinationBuildingModel = poi.location.building
        if (null == destinationBuildingModel) {
            Plog.e(
                ErrorCategory.ConfigurationErrors,
                ErrorCause.NoBuildingForLocation
            )
            executorService.submit {
                notifyNoBuildingForLocation(callback)
            }
            return
        }

        // This value is passed to focus as the camera distance.
        val buildingZoomLevel = mapFragment?.siteBuildingGeometryManager?.getBuildingZoomLevel(destinationBuildingModel)
        if (null == buildingZoomLevel) {
            Plog.e(
                ErrorCategory.ConfigurationErrors,
                ErrorCause.NoBuildingZoomLevel,
                args = arrayOf<Any?>(destinationBuildingModel.internalIdentifier)
            )
            executorService.submit {
                reportNoBuildingZoomError(callback)
            }
            return
        }

        // check level, whether change is needed or not
        val enableLevelFocus: Boolean = mapFragment?.mapDataWorker?.getCurrentLevel() != destinationLevel
        // focus on the desired level and then center on level POI, otherwise just center on level POI
        if (enableLevelFocus) {
            mapFragment?.mapEventsWorker?.onLevelSelected(destinationLevel, false)
            mapFragment?.mapDataWorker?.focusOnLevel(
                level = destinationLevel,
                enableAccessibleRoute = true,
                animationType = PTRMapAnimationType.none,
                animationAngle = Pointr.getPointr()?.configurationManager?.globalConfiguration?.userInterfaceConfiguration?.quickAccessTiltAngleInDegrees ?: 45.0
            ) {
                // A level focus error skips centering; only that error is reported.
                if (null != it) {
                    executorService.submit {
                        callback?.invoke(it)
                    }
                    return@focusOnLevel
                }

                // Animation stays off here because the level transition itself already carries the
                // tilt animation.
                mapFragment?.focus(
                    lat = poi.location.lat,
                    lon = poi.location.lon,
                    pitch = quickAccessTiltAngleInDegrees,
                    distance = buildingZoomLevel,
                    animationEnabled = false,
                    callback = { error -> executorService.submit { callback?.invoke(error) } }
                )
            }
        } else {
            // The tilt angle falls back to 45.0 when the configuration is not available.
            mapFragment?.focus(
                lat = poi.location.lat,
                lon = poi.location.lon,
                pitch = Pointr.getPointr()?.configurationManager?.globalConfiguration?.userInterfaceConfiguration?.quickAccessTiltAngleInDegrees ?: 45.0,
                distance = buildingZoomLevel,
                animationEnabled = false,
                callback = { error -> executorService.submit { callback?.invoke(error) } }
            )
        }
    }

    /**
     * Focus the map on a coordinate on a certain level.
     *
     * @param siteId The id of the site.
     * @param buildingId The id of the building.
     * @param levelId The id of the level.
     * @param latitude The latitude of the coordinate.
     * @param longitude The longitude of the coordinate.
     * @param animationType The animation to perform.
     * @param onComplete A lambda that is called with a message once the focus action is done.
     */
    public fun focusOnCoordinate(
        siteId: Int,
        buildingId: Int,
        levelId: Int,
        latitude: Double,
        longitude: Double,
        animationType: PTRMapAnimationType,
        onComplete: (String) -> Unit,
    ) {
        // Retrying re-runs this whole method, so the site, building and level are resolved again
        // before the focus is retried.
        val action: () -> Unit = {
            focusOnCoordinate(siteId, buildingId, levelId, latitude, longitude, animationType, onComplete)
        }

        // The resolved selection is applied before the error check, so it is applied even when
        // resolution fails.
        ptrMapWidgetDataManager.resolveLevel(siteId, buildingId, levelId) { level, building, site, error ->
            applySelection(
                site = site,
                building = building,
                level = level
            )

            // The focus runs through deferredTasks rather than directly in the resolve callback,
            // so it waits until that handler runs its queued tasks.
            deferredTasks.handle {
                if (null != error || null == level) {
                    error?.let { handlePathSessionError(it, action) }
                    // onComplete is called exactly once per path; an empty message is passed when
                    // there is no error, including when level is null without an error.
                    onComplete(error?.message ?: "")
                    return@handle
                }
                mapFragment?.focus(
                    lat = latitude,
                    lon = longitude,
                    animationEnabled = animationType != PTRMapAnimationType.none,
                    callback = { focusError -> onComplete(focusError?.message ?: "") }
                )
            }
        }
    }

    //region Kotlin properties access

    public fun getBuilding(): Building? {
        return mapFragment?.building
    }

    internal fun getExecutor(): PointrExecutor = pointrExecutor

    public fun getLevel(): Level? {
        return mapFragment?.level
    }

    public fun getLocationServicesStateListenerForWayfinding(): PermissionManager.Listener = locationServicesStateListenerForWayfinding

    internal fun getMapDataWorker(): MapDataWorker? {
        return mapFragment?.mapDataWorker
    }

    public fun getMapFragment(): PTRMapFragment? = mapFragment

    public fun getMapTrackingModeButton(): PTRMapTrackingModeButton? = trackingModeButton

    internal fun getMapWidgetBinding(): MapWidgetBinding? = mapWidgetBinding

    internal fun getObReadyTaskHandler(): PendingTasksHandler = pendingTasks

    internal fun getPtrMapWidgetDataManager(): MapWidgetDataManager = ptrMapWidgetDataManager

    public fun getSearchFragment(): SearchFragment? = searchFragment

    //endregion
}
