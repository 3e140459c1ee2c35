/*
 * Hosts the indoor map screen as an Android fragment: it owns the map child fragment, the search
 * fragment and the view binding, and turns public show requests (site, building, level, POI,
 * category, path, coordinate, deep link) into work on the map. Public show methods generally
 * record the animation type, advertise a loading-start event, then queue the real work in
 * pendingTasks or deferredTasks. Queued work ends in the internal show methods, which close
 * overlays, load tiles through mapFragment and report through completion callbacks. View changes
 * hop to the main thread through pointrExecutor, error callbacks are posted to executorService,
 * and listeners added with addListener receive every advertised event.
 */
package com.brabevel.core.map.views

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.PointF
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import com.brabevel.FragmentMapWidgetBinding
import com.brabevel.LocationWorker
import com.brabevel.SiteFocusController
import com.brabevel.MapEventsWorker
import com.brabevel.MapWidgetDataManager
import com.brabevel.core.R
import com.brabevel.core.analytics.model.PTRPoiEventOrigin
import com.brabevel.core.analytics.model.PTRPoiInteractionEventAction
import com.brabevel.core.configuration.MutableConfiguration
import com.brabevel.core.management.BluetoothServiceState
import com.brabevel.core.management.ConfigurationManager
import com.brabevel.core.management.PTRListener
import com.brabevel.core.management.PermissionManager
import com.brabevel.core.management.Pointr
import com.brabevel.core.management.PtrDataLoadState
import com.brabevel.core.management.models.Building
import com.brabevel.core.management.models.Level
import com.brabevel.core.management.models.Site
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
import com.brabevel.core.map.handlers.ToastMessageEventsHandler
import com.brabevel.core.map.handlers.TrackingModeEventsHandler
import com.brabevel.core.map.helpers.PTRHandler
import com.brabevel.core.map.helpers.PendingTasksHandler
import com.brabevel.core.map.helpers.extensions.setMargins
import com.brabevel.core.map.helpers.extensions.setViewVisible
import com.brabevel.core.map.models.MapTrackingMode
import com.brabevel.core.map.models.PTRBaseError
import com.brabevel.core.map.models.PTRDeepLinkAction
import com.brabevel.core.map.models.PTRDeepLinkBuildingLocation
import com.brabevel.core.map.models.PTRDeepLinkCoordinateLocation
import com.brabevel.core.map.models.PTRDeepLinkLevelLocation
import com.brabevel.core.map.models.PTRDeepLinkPoiLocation
import com.brabevel.core.map.models.PTRDeepLinkSiteLocation
import com.brabevel.core.map.models.PTRError
import com.brabevel.core.map.models.PTRMapViewMarker
import com.brabevel.core.map.models.PTRTheme
import com.brabevel.core.map.models.PTRUIDialogType
import com.brabevel.core.map.models.PTRUIError
import com.brabevel.core.map.models.PoiDetailViewAction
import com.brabevel.core.map.models.PoiDetailsModel
import com.brabevel.core.map.models.RouteSummaryViewAction
import com.brabevel.core.map.models.ToastMessageModel
import com.brabevel.core.map.models.error.ErrorCategory
import com.brabevel.core.map.models.error.ErrorCause
import com.brabevel.core.map.models.error.ErrorIntent
import com.brabevel.core.map.models.events_listeners.MapWidgetEventsListener
import com.brabevel.core.map.models.events_listeners.PoiDetailEventsListener
import com.brabevel.core.map.models.events_listeners.SearchEventsListener
import com.brabevel.core.map.models.events_listeners.ToastMessageEventsListener
import com.brabevel.core.map.models.events_listeners.TrackingModeEventsListener
import com.brabevel.core.map.models.getImageId
import com.brabevel.core.map.models.getMessageId
import com.brabevel.core.map.models.getTitleId
import com.brabevel.core.map.viewmodels.PTRMapWidgetConfiguration
import com.brabevel.core.map.views.helper_views.PTRDialog
import com.brabevel.core.map.views.helper_views.PTRFragment
import com.brabevel.core.map.views.onboarding.PTROnBoardingDialog
import com.brabevel.core.map.views.onboarding.PTRSteppedWarningDialog
import com.brabevel.core.map.views.poi.PoiDetailsView
import com.brabevel.core.map.views.search.SearchFragment
import com.brabevel.core.map.views.tracking_mode.PTRMapTrackingModeButton
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.pathfinding.model.Path
import com.brabevel.core.pathfinding.session.PathSession
import com.brabevel.core.poi.models.Poi
import com.brabevel.core.positioning.model.CalculatedLocation
import com.brabevel.core.positioning.model.PositioningTypes
import com.brabevel.core.util.PTRAdvertiserImpl
import com.brabevel.core.util.PointrExecutor
import com.brabevel.core.util.Utils
import com.brabevel.core.util.extensions.getDrawableWithTintColor
import com.brabevel.core.util.extensions.ptrHandleLocationRequest
import com.brabevel.core.util.extensions.ptrOpenLocationSettings
import com.brabevel.core.util.internal.advertise
import com.google.android.gms.common.api.ResolvableApiException
import com.mapbox.mapboxsdk.geometry.LatLng
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.FutureTask
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit

/**
 * Map widget fragment that holds the map, search and the other widgets.
 */
@SuppressLint("InflateParams")
class PTRMapWidgetFragment : PTRFragment() {

    //configuration
    internal var widgetConfig: PTRMapWidgetConfiguration? = null
        get() {
            // The getter never yields null. When the backing field is null (before onCreate, or
            // after onDestroyView clears it), each read builds a fresh PTRMapWidgetConfiguration,
            // so checks such as `widgetConfig ?: return` never return and the values read come
            // from that new object.
            return field ?: PTRMapWidgetConfiguration()
        }
    //state
    private var animationType = PTRMapAnimationType.standard
    /**
     * The four userSelected fields record what the caller last asked to show, not what mapFragment
     * currently displays; applySelection writes all four together, and handleSiteShow and
     * handlePoiShow also set the site and POI.
     */
    internal var userSelectedSite: Site? = null
    internal var userSelectedBuilding: Building? = null
    internal var userSelectedLevel: Level? = null
    internal var userSelectedPoi: Poi? = null
    /**
     * Set to true by the methods that act for the user (POI details, category, route summary, path
     * finding) and reset to false by every applySelection call; only a true value is logged.
     */
    var userInteractionOccurred : Boolean = false
        set(value) {
            if (value)
                Plog.v("User interaction occurred")
            field = value
        }
    internal var pendingAction : (() -> Unit)? = null
    /**
     * Holds only the sticky no-tracking toast queued at the end of
     * advertiseTrackingModeToastMessage; every other branch of that method dismisses it and sets
     * this back to null, so at most one such toast is tracked here.
     */
    private var currentToastMessageModel: ToastMessageModel? = null
    /**
     * Saved by hideWidgetComponents from the tracking mode handler before resetMapWidgetViews
     * forces the handler's flag to false, and written back by showWidgetComponents when the
     * tracking button is enabled.
     */
    private var shouldShowTrackingModeToast = true
    //children views
    var mapFragment: PTRMapFragment? = null
    var searchFragment: SearchFragment? = null
        internal set
    internal var dialog: Dialog? = null
    var mapTrackingModeButton: PTRMapTrackingModeButton? = null
        internal set
    internal var mapWidgetBinding: FragmentMapWidgetBinding? = null
        private set
    private var deepLinkUrl : String = ""
    /**
     * Keeps the map events handler that resetMapWidgetViews detaches during a fly-over, so
     * showWidgetComponents can restore that same instance instead of building a new one.
     */
    private var cachedMapEventsHandler: MapEventsHandler? = null
    //handlers
    internal var mapWidgetEventsHandler: MapWidgetEventsHandler? by PTRHandler(null)
    var searchEventsHandler: SearchEventsHandler? by PTRHandler(null)
    internal var poiDetailEventsHandler: PoiDetailsEventsHandler? by PTRHandler(null)
    internal var routeSummaryEventsHandler: RouteSummaryEventsHandler? by PTRHandler(null)
    var levelSelectorEventsHandler: LevelSelectorEventsHandler? by PTRHandler(null)
    var pathFindingEventsHandler: PathFindingEventsHandler? by PTRHandler(null)
    var pathUpdatesEventsHandler: PathUpdatesEventHandler? by PTRHandler(null)
    var mapEventsHandler: MapEventsHandler? by PTRHandler(null)
    var exitButtonEventsHandler: ExitButtonEventsHandler? by PTRHandler(null)
    var locationUpdatesEventsHandler: LocationUpdatesEventsHandler? by PTRHandler(null)
    var trackingModeEventsHandler: TrackingModeEventsHandler? by PTRHandler(null)
    var arEventsHandler: ArEventsHandler? by PTRHandler(null)
    var toastMessageEventsHandler: ToastMessageEventsHandler? by PTRHandler(null)
    //other
    private val pointrExecutor: PointrExecutor = PointrExecutor(PTRMapWidgetFragment::class.java.toString())
    // Cached thread pool: idle threads are reused, additional requests run in parallel
    internal val executorService: ExecutorService = Executors.newCachedThreadPool()
    private val viewPendingTasks = PendingTasksHandler()
    /**
     * Receives the show requests for sites, buildings, levels, POIs, categories, data-load
     * messages, deep links and the route summary. This class only adds work to it through handle
     * and never calls runPendingOperations on it; the same object is exposed as
     * obReadyTaskHandler.
     */
    internal val pendingTasks: PendingTasksHandler = PendingTasksHandler()
    /**
     * Receives work that depends on permissions or navigation: path finding, route summary
     * display, navigation start, coordinate focus and failure reports. runPendingOperations is
     * called on it from onCreate when no onboarding is shown, from both activity-result callbacks
     * and from the wayfinding location listener.
     */
    private val deferredTasks: PendingTasksHandler = PendingTasksHandler()
    private val deferredTasks2 = PendingTasksHandler()

    internal var mapDidEndLoadingTaskHandler = PendingTasksHandler()
        private set

    /**
     * Every advertise call fans an operation out to the listeners added with addListener. In the
     * lambda form each listener is cast with as?, so a listener of another type ignores the event.
     */
    internal var advertiser = PTRAdvertiserImpl<PTRListener>()
    //data manager
    internal var ptrMapWidgetDataManager: MapWidgetDataManager = MapWidgetDataManager()

    /**
     * Passed as the dialogId of the low heading accuracy dialog built in
     * showLowHeadingAccuracyDialog.
     */
    internal val determiningLocationDialogId: String = "ptr-determining-location-dialog-id"

    internal val obReadyTaskHandler: PendingTasksHandler
        get() = pendingTasks

    internal val executor: PointrExecutor
        get() = pointrExecutor

    /**
     * building, level, site and mapDataWorker read through mapFragment and are null whenever it is
     * null. mapFragment is created by newInstance with a weak back reference to this widget,
     * attached as a child in onViewCreated and cleared in onDestroyView, and every map call goes
     * through it with ?., becoming a no-op while it is null.
     */
    val building: Building?
        get() = mapFragment?.building

    val level: Level?
        get() = mapFragment?.level

    internal val mapDataWorker: SiteFocusController?
        get() = mapFragment?.mapDataWorker

    // Display duration of the tracking mode toast message
    private val locationRequestDelayMs: Long = 3_000

    /**
     * Duration of the content-up-to-date toast; because it is above zero, showToastMessage
     * schedules a dismissal after it.
     */
    private val toastDurationMs: Long = 3_000

    /*
      * No Bluetooth toast
      */

    private val bleOffToastMessageModel by lazy {
        // Built lazily because getString, requireContext and the theme need an attached fragment.
        // Its duration of 0L means showToastMessage posts no timed dismissal, so the toast stays
        // until checkBluetoothAvailability or handleOnResume dismisses it. Its action reruns
        // checkBluetoothAvailability.
        ToastMessageModel(
            "TOAST_MESSAGE_TYPE_NO_BLUETOOTH",
            getString(R.string.no_bluetooth),
            theme.foregroundColor.v600,
            requireContext().getDrawableWithTintColor(
                R.drawable.no_bluetooth,
                theme.dangerColor.baseColor,
            ),
            0L,
            30,
            action = { checkBluetoothAvailability() },
        )
    }

    /*
      * Preparing/updating content toasts
      */

    internal val preparingContentToastMessageModel by lazy {
        // Built lazily on first use. The 30_000L duration makes showToastMessage dismiss it after
        // 30 seconds if nothing dismisses it earlier.
        ToastMessageModel(
            "TOAST_MESSAGE_TYPE_CONTENT_PREPARING",
            getString(R.string.preparing_content),
            theme.themeColor.baseColor,
            null,
            30_000L,
            10,
            true,
        )
    }

    internal val updatingContentToastMessageModel by lazy {
        // Same color, duration, priority and flag as the preparing toast, with its own type and
        // text.
        ToastMessageModel(
            "TOAST_MESSAGE_TYPE_CONTENT_UPDATING",
            getString(R.string.updating_content),
            theme.themeColor.baseColor,
            null,
            30_000L,
            10,
            true,
        )
    }

    // A new instance is built on every access
    internal val upToDateContentToastMessageModel: ToastMessageModel
        get() = ToastMessageModel(
            "TOAST_MESSAGE_TYPE_CONTENT_UP_TO_DATE",
            getString(R.string.up_to_date),
            theme.successColor.v700,
            requireContext().getDrawableWithTintColor(
                R.drawable.ic_tick,
                theme.successColor.v700,
            ),
            toastDurationMs,
            20,
        )

    /**
     * Tilt used when focusing on a POI with a tilted map. Every link of the configuration chain is
     * optional, and any null link yields 45 degrees.
     */
    private val quickAccessTiltAngleInDegrees: Double
        get() = Pointr.getPointr()?.configurationManager?.globalConfiguration?.userInterfaceConfiguration?.quickAccessTiltAngleInDegrees
            ?: 45.0

    /*
      * Permissions
      */

    private val servicesStateListener = object : PermissionManager.Listener {

        // Registered in handleOnResume and removed in handleOnStop, so Bluetooth changes update
        // the toast only between those two calls.
        override fun onBluetoothServiceStateUpdate(state: BluetoothServiceState) {
            checkBluetoothAvailability()
        }
    }

    /**
     * On any location service change, passes ptrHandleLocationRequest a block that runs the
     * deferred tasks, so work waiting on location can go on.
     */
    internal val locationServicesStateListenerForWayfinding = object : PermissionManager.Listener {

        override fun onLocationServiceStateUpdate(enabled: Boolean) {
            activity?.ptrHandleLocationRequest {
                deferredTasks.runPendingOperations()
            }
        }
    }

    /**
     * Registered as a field so the launcher exists before the fragment is created, as the Activity
     * Result API requires. The handler does not look at which permissions were granted. It stores
     * the onboarding key as true, so onCreate will not offer onboarding again. It then runs the
     * deferred tasks through the location request when services are off but a location permission
     * is held, and directly otherwise.
     */
    private val permissionsRequests =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
            pointr?.keyValueStore?.putBoolean("POINTR_ON_BOARDING_STATE", true)
            if ((pointr?.permissionManager?.run { !isLocationServicesEnabled } == true) && pointr?.permissionManager?.hasLocationPermissionAlwaysOrWhileInUse == true) {
                requireActivity().ptrHandleLocationRequest {
                    deferredTasks.runPendingOperations()
                }
            } else {
                deferredTasks.runPendingOperations()
            }
        }

    /**
     * Receives the result of the location-settings resolution launched by handlePathSessionError;
     * whatever the result, the deferred tasks are run.
     */
    @SuppressLint("MissingPermission")
    internal val intentSenderLauncher =
        registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) {
            deferredTasks.runPendingOperations()
        }

    init {
        // Created at construction, before any view exists; setupComponentsAndHandlers keeps this
        // instance rather than replacing it.
        mapWidgetEventsHandler = MapWidgetEventsHandler(this)
    }

    private val defaultDelayMs: Long = 1_000

    // Shows the "No Bluetooth" toast while the permission is missing or the service is off, dismisses it otherwise
    private fun checkBluetoothAvailability() {
        // Both checks compare with == true, so a missing pointr or permission manager counts as
        // Bluetooth available and leads to dismissal. Example: permission granted but service off
        // gives disabledBluetoothServices true, so the toast is queued.
        val disabledBluetoothRuntimePermission = pointr?.permissionManager?.run {
            !hasBluetoothPermission
        } == true

        val disabledBluetoothServices = pointr?.permissionManager?.run {
            !isBluetoothServicesEnabled
        } == true

        val noBluetooth = disabledBluetoothRuntimePermission || disabledBluetoothServices
        when (noBluetooth) {
            true -> queueToastMessageModel(bleOffToastMessageModel)
            false -> dismissToastMessage(bleOffToastMessageModel)
        }
    }

    internal fun handleBuildingShow(
        building: Building,
        type: PTRMapAnimationType,
        onStart: () -> Unit,
        completion: ((PTRBaseError?) -> Unit)?,
    ) {
        // The onStart block runs first inside the queued work, then the building is shown.
        // showBuilding already calls this from inside pendingTasks.handle, so the work passes
        // through the queue twice.
        pendingTasks.handle {
            onStart()
            showBuildingInternal(building, type, completion)
        }
    }

    internal fun handleFailure(error: PTRError, completion: ((PTRBaseError?) -> Unit)?) {
        // The failure is delivered through deferredTasks, so completion fires only when those tasks
        // are next run, for example after a permission or location prompt. FailureTask tells the
        // listeners (error dialog, end of loading) before the completion runs.
        deferredTasks.handle {
            FailureTask(this, { completion?.invoke(error.ptrUIError) }, error)()
        }
    }

    // the same failure for callers whose completion takes the error's message
    @JvmName("handleFailureWithMessage")
    internal fun handleFailure(error: PTRError, completion: ((String) -> Unit)?) =
        deferredTasks.handle { FailureTask(this, { completion?.invoke(it ?: "") }, error)() }

    internal fun handleLevelShow(
        level: Level,
        type: PTRMapAnimationType,
        force: Boolean,
        onStart: () -> Unit,
        completion: ((PTRBaseError?) -> Unit)?,
    ) {
        // force is passed straight to showLevelInternal, whose parameter in that position is named
        // animated; onStart runs first inside the queued work.
        pendingTasks.handle {
            onStart()
            showLevelInternal(level, type, force, completion)
        }
    }

    internal fun handlePoiShow(
        poi: Poi,
        type: PTRMapAnimationType,
        origin: PTRPoiEventOrigin,
        completion: ((PTRBaseError?) -> Unit)?,
        onStart: () -> Unit,
    ) {
        // The selection and animation type are recorded and the POI is shown; its level brings
        // its site. onStart, the caller's retry (showing the site again), is not run. Once shown,
        // loading ends as for a POI shown by itself (PoiShowCallback).
        pendingTasks.handle {
            userSelectedPoi = poi
            animationType = type
            showPoiDetailsInternal(poi, type, origin) {
                completion?.invoke(it)
                // Loading-end is advertised only on success; on error the caller's completion is
                // the only report.
                if (it == null) advertise(PoiShowEndListener)
            }
        }
    }

    internal fun handleSiteShow(
        site: Site,
        type: PTRMapAnimationType,
        onStart: () -> Unit,
        completion: ((PTRBaseError?) -> Unit)?,
    ) {
        // onStart is the caller's retry, this same show: run here, it would show the site forever.
        // Once shown, loading ends as for a site shown by itself (ShowSiteAction).
        pendingTasks.handle {
            userSelectedSite = site
            animationType = type
            showSiteInternal(site, type) {
                completion?.invoke(it)
                if (it == null) advertise(MapWidgetLoadingEndedListener)
            }
        }
    }

    internal fun showBuildingInternal(
        building: Building,
        type: PTRMapAnimationType,
        completion: ((PTRBaseError?) -> Unit)?,
    ) {
        // Overlays close and the building's default level becomes current without moving the
        // camera before the tiles load. Once the tiles are in, the default level is shown with the
        // requested animation. If the building has no default level, the tile callback does
        // nothing and completion is not called.
        closeOverlays()
        mapDataWorker?.setCurrentLevel(building.defaultLevel, triggerCameraUpdate = false)
        mapFragment?.loadTilesForBuilding(building) {
            building.defaultLevel?.let { showLevelInternal(it, type, false, completion) }
        }
        // The display event is recorded as soon as loading is requested, not when the level
        // appears.
        pointr?.analyticsManager?.addDisplayMapEvent(building)
    }

    /**
     * True when the current calculated location is on a valid site but the blue dot is not visible on screen
     */
    internal val shouldNoTrackingShowAlways: Boolean
        get() {
            // Returns false when there is no position manager, no calculated location, no site, or
            // a site whose internal id equals INVALID_INTEGER; only after those checks does the
            // on-screen test of the blue dot decide.
            val currentCalculatedLocation = Pointr.pointr?.positionManager?.currentCalculatedLocation ?: return false
            val site = currentCalculatedLocation.site ?: return false
            if (site.internalIdentifier == PositioningTypes.INVALID_INTEGER) {
                return false
            }
            return !isBlueDotOnScreen()
        }

    val site: Site?
        get() = mapFragment?.site

    /**
     * Follows checkBluetoothAvailability but uses == false checks, so a null pointr or permission
     * manager counts as neither missing nor disabled, and the toast is dismissed. Example:
     * permission held and services on dismisses and returns; permission missing queues the toast
     * without looking at the service.
     */
    override fun handleOnResume() {
        super.handleOnResume()
        pointr?.permissionManager?.addListener(servicesStateListener)
        val bluetoothPermissionMissing = pointr?.permissionManager?.hasBluetoothPermission == false
        if (!bluetoothPermissionMissing) {
            val bluetoothServicesDisabled = pointr?.permissionManager?.isBluetoothServicesEnabled == false
            if (!bluetoothServicesDisabled) {
                dismissToastMessage(bleOffToastMessageModel)
                return
            }
        }
        queueToastMessageModel(bleOffToastMessageModel)
    }

    /**
     * The listener is removed before super.handleOnStop, so no Bluetooth update reaches the toast
     * code once the fragment has stopped.
     */
    override fun handleOnStop() {
        pointr?.permissionManager?.removeListener(servicesStateListener)
        super.handleOnStop()
    }

    /**
     * Asks to resolve the location settings when location services are off, otherwise advertises
     * a path finding error with a retry action that matches the error cause
     */
    internal fun handlePathSessionError(theError: PTRBaseError, function: (() -> Unit)?) {
        // Location services being off is handled on its own and no error is advertised. The
        // activity is asked to resolve the setting, and when it supplies a ResolvableApiException
        // its resolution is launched through intentSenderLauncher, whose result runs the deferred
        // tasks.
        if (theError.cause == ErrorCause.LocationServicesNotEnabled) {
            requireActivity().ptrHandleLocationRequest { exception: ResolvableApiException? ->
                if (exception != null) {
                    intentSenderLauncher.launch(IntentSenderRequest.Builder(exception.resolution).build())
                }
            }
            return
        }

        // Each retry lambda checks the state again when it runs, so a retry after the user already
        // changed the setting does nothing. Example: BluetoothNotEnabled requests the service only
        // if it is still off. Causes without their own case use the caller's function, or a no-op
        // when that is null.
        val theRetryAction: () -> Unit = when (theError.cause) {
            ErrorCause.BluetoothNotEnabled -> {
                {
                    if (pointr?.permissionManager?.isBluetoothServicesEnabled == false) {
                        pointr?.permissionManager?.requestBluetoothService()
                    }
                }
            }
            ErrorCause.AccuracyAuthorizationNotGranted -> {
                {
                    if (pointr?.permissionManager?.hasLocationPermissionAlwaysOrWhileInUse == false &&
                        pointr?.permissionManager?.hasLocationPermissionNotPrecise == true
                    ) {
                        requireActivity().ptrOpenLocationSettings()
                    }
                }
            }
            ErrorCause.LocationPermissionsNotGranted -> {
                {
                    if (pointr?.permissionManager?.hasLocationPermissionAlwaysOrWhileInUse == false) {
                        requireActivity().ptrOpenLocationSettings()
                    }
                }
            }
            ErrorCause.BluetoothPermissionsNotGranted -> {
                {
                    if (pointr?.permissionManager?.hasBluetoothPermission == false) {
                        requireActivity().ptrOpenLocationSettings()
                    }
                }
            }
            else -> function ?: {}
        }
        // The error is marked as a navigation error that carries the chosen retry and reaches
        // listeners through PathSessionErrorListener; nothing is thrown or returned to the caller.
        val pathFindingError = PTRUIError(theError.cause)
        pathFindingError.errorIntent = ErrorIntent.NAVIGATE
        pathFindingError.setAsPathFindingError(theRetryAction)
        advertise(PathSessionErrorListener(pathFindingError))
    }

    internal fun hideToastMessage() {
        // From a background thread the call reposts itself to the main thread and returns, so the
        // visibility change only ever runs on the main thread.
        if (!PointrExecutor.isUiThread()) {
            pointrExecutor.runOnUiThread { hideToastMessage() }
            return
        }
        mapWidgetBinding?.toastMessageCard?.visibility = View.GONE
    }

    internal fun hideWidgetComponents() {
        // Only the fly-over animation hides the widget views; any other animation type leaves them
        // as they are.
        if (animationType != PTRMapAnimationType.flyOver) {
            return
        }
        // Read before the reset because resetMapWidgetViews sets the handler's flag to false; when
        // there is no handler, true is saved.
        shouldShowTrackingModeToast = trackingModeEventsHandler?.shouldShowTrackingModeToast ?: true
        pointrExecutor.runOnUiThread { resetMapWidgetViews() }
    }

    /**
     * Checks if current location in view
     *
     * @return true if current location marker visible on screen, false otherwise
     */
    fun isBlueDotOnScreen(): Boolean {
        // Returns false without a current location. A location whose level index differs from the
        // current level counts as off screen even if its coordinates would project inside the
        // view; a location without a level skips that check.
        val location = mapFragment?.locationWorker?.currentLocation ?: return false
        val level = location.level
        if (level != null && mapDataWorker?.currentLevel?.index != level.index) {
            return false
        }

        // The projection is read on the main thread. A caller on another thread posts a FutureTask
        // there and blocks in get() until it has run.
        val screenLocation: PointF? = if (PointrExecutor.isUiThread()) {
            mapFragment?.mapBoxMap?.get()?.projection?.toScreenLocation(
                LatLng(
                    location.lat,
                    location.lon
                )
            )
        } else {
            val futureTask =
                FutureTask<PointF?> {
                    mapFragment?.mapBoxMap?.get()?.projection?.toScreenLocation(
                        LatLng(
                            location.lat,
                            location.lon
                        )
                    )
                }
            pointrExecutor.runOnUiThread(futureTask)
            futureTask.get()
        }
        if (screenLocation == null) {
            return false
        }

        // The bounds are inclusive. Example: a 1080 by 1920 view accepts (1080, 0) but rejects
        // (540, -1) and (1081, 10).
        val width = mapFragment?.mapView?.width ?: return false
        val height = mapFragment?.mapView?.height ?: return false
        return screenLocation.x >= 0f && screenLocation.x <= width.toFloat() &&
            screenLocation.y >= 0f && screenLocation.y <= height.toFloat()
    }

    /**
     * Loads and shows the given level
     *
     * @param level level to be displayed
     * @param zoomToCurrentPosition zoom to current position
     */
    fun loadAndSet(level: Level, zoomToCurrentPosition: Boolean) {
        // zoomToCurrentPosition is forwarded as the animated flag; the animation type stays
        // standard and the completion is empty.
        showLevel(
            level,
            animated = zoomToCurrentPosition
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Removes the fragment when it is recreated while required permissions are missing
        val shouldClearOnReCreation = savedInstanceState != null && (
            pointr?.permissionManager?.hasBluetoothPermission == false ||
                pointr?.permissionManager?.hasLocationPermissionAlways == false
            )
        // Both permission checks use == false, so without pointr the fragment is never removed.
        // After the removal is committed, the rest of onCreate still runs on this instance.
        if (shouldClearOnReCreation) {
            activity?.supportFragmentManager?.beginTransaction()?.remove(this)?.commit()
        }
        val bundle = arguments
        widgetConfig = bundle?.getParcelable<PTRMapWidgetConfiguration>("CONFIG_BUNDLE_KEY")
            ?: PTRMapWidgetConfiguration.defaultConfiguration()

        // Lists only what is still needed: fine location when while-in-use permission is not held,
        // and on API 31 (S) and above the two Bluetooth runtime permissions, which exist only from
        // that version. Without pointr the list stays empty.
        val permissions = mutableListOf<String>().apply {
            pointr?.permissionManager?.let { manager ->
                if (!manager.hasLocationPermissionWhileInUse) {
                    add(android.Manifest.permission.ACCESS_FINE_LOCATION)
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !manager.hasBluetoothPermission) {
                    add(android.Manifest.permission.BLUETOOTH_SCAN)
                    add(android.Manifest.permission.BLUETOOTH_CONNECT)
                }
            }
        }
        // Onboarding is considered only when the stored key reads exactly false; true, or no
        // key-value store, skips it.
        val showOnBoarding = pointr?.keyValueStore?.getBoolean("POINTR_ON_BOARDING_STATE") == false

        // Onboarding needs three things: the stored flag false, an onboarding configuration and at
        // least one permission to request. The dialog cannot be cancelled, and its primary button
        // launches the permission request, whose result runs the deferred tasks, so deferred work
        // waits for the user. Without onboarding the deferred tasks run at once.
        if (showOnBoarding && widgetConfig?.onBoardingConfiguration != null && permissions.isNotEmpty()) {
            PTROnBoardingDialog(requireContext(), widgetConfig?.onBoardingConfiguration!!, primaryButtonAction = {
                permissionsRequests.launch(permissions.toTypedArray())
            }).apply {
                setCancelable(false)
                setCanceledOnTouchOutside(false)
                show()
            }
        } else {
            deferredTasks.runPendingOperations()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The !! requires a container; inflating without a parent view throws a
        // NullPointerException here.
        mapWidgetBinding = FragmentMapWidgetBinding.inflate(inflater, container!!)
        return mapWidgetBinding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Listeners hear about view creation before super.onViewCreated and before any colors or
        // handlers are set up.
        advertise { (it as? MapWidgetEventsListener)?.onMapWidgetViewCreated() }
        super.onViewCreated(view, savedInstanceState)
        val theme = Companion.theme
        mapWidgetBinding?.badgeTextView?.backgroundTintList = ColorStateList.valueOf(theme.foregroundColor.v500)
        mapWidgetBinding?.badgeTextView?.setTextColor(theme.foregroundColor.v100)
        mapWidgetBinding?.infoCardView?.setCardBackgroundColor(theme.backgroundColor.v1000)
        mapWidgetBinding?.infoTextView?.setTextColor(theme.foregroundColor.v600)
        // The map fragment is attached as a child only when it exists.
        mapFragment?.let {
            childFragmentManager.beginTransaction().replace(R.id.mapFragmentHolder, it).commit()
        }
        // onDestroyView clears the configuration and onCreate does not rerun for a recreated view,
        // so it is read again from the arguments.
        widgetConfig = arguments?.getParcelable<PTRMapWidgetConfiguration>("CONFIG_BUNDLE_KEY")
            ?: PTRMapWidgetConfiguration.defaultConfiguration()
        // Wires the handlers using the binding and the configuration read just above; the rest of
        // the setup waits until the map fragment is ready.
        setupComponentsAndHandlers()
        (pointr?.analyticsManager as? SearchEventsListener)?.let { addListener(it) }
        // The window pans instead of resizing when the soft keyboard opens.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        mapWidgetBinding?.pathFindingView?.dismissInstant()
    }

    override fun onDestroyView() {
        Plog.v("--> PTRMapWidget destroy view")
        // Work tied to this view is cancelled first, then the analytics listener, the dialog and
        // the view-bound handlers and references are released. mapWidgetEventsHandler and
        // toastMessageEventsHandler are not cleared here, and setupComponentsAndHandlers reuses
        // any handler still set. The binding is cleared last, just before super.
        viewPendingTasks.cancelOperations()
        pointrExecutor.cancelJobs()
        (pointr?.analyticsManager as? SearchEventsListener)?.let { removeListener(it) }
        dialog?.dismiss()
        trackingModeEventsHandler = null
        routeSummaryEventsHandler = null
        poiDetailEventsHandler = null
        pathFindingEventsHandler = null
        pathUpdatesEventsHandler = null
        exitButtonEventsHandler = null
        levelSelectorEventsHandler = null
        searchEventsHandler = null
        locationUpdatesEventsHandler = null
        mapEventsHandler = null
        arEventsHandler = null
        searchFragment = null
        mapFragment = null
        widgetConfig = null
        mapWidgetBinding = null
        super.onDestroyView()
    }

    internal fun onPoiClicked(
        poi: Poi,
        moveCamera: Boolean,
        isFromSearch: Boolean,
        animationType: PTRMapAnimationType,
        onComplete: ((PTRBaseError?) -> Unit)?,
        origin: PTRPoiEventOrigin
    ) {
        // A poi can't be selected while a path session is active
        if (mapFragment?.currentPathSession != null) {
            // Errors are posted to executorService so the completion does not run on the caller's
            // stack; the log entry is written right away.
            executorService.submit(Runnable {
                onComplete?.invoke(PTRBaseError(ErrorCause.ActivePathSession))
            })
            Plog.e(ErrorCategory.WayFindingFailure, ErrorCause.ActivePathSession)
            return
        }
        // Selections from outside search reset its layout stack; POIs chosen from search keep it.
        if (!isFromSearch) {
            searchFragment?.clearSearchLayoutStack()
        }
        mapWidgetBinding?.pathFindingView?.hide()
        val binding = mapWidgetBinding
        if (binding == null) {
            executorService.submit(Runnable {
                onComplete?.invoke(PTRBaseError(ErrorCause.MapViewBindingNull))
            })
            Plog.e(ErrorCategory.InternalError, ErrorCause.MapViewBindingNull)
            return
        }
        // A non-zero peek height means the route summary sheet is showing, so it is dismissed
        // before the POI details take its place.
        if (binding.routeSummaryView.bottomSheet.behavior.peekHeight != 0) {
            routeSummaryEventsHandler?.onRouteSummaryViewAction(RouteSummaryViewAction.DISMISS, binding.routeSummaryView)
        }
        // A null details model, or a null mapFragment, ends with CouldntFetchPoiDetails and the
        // POI id in the log.
        val model = mapFragment?.mapDataWorker?.getPoiDetails(poi)
        if (model != null) {
            showPoiDetailsView(model, isFromSearch, origin)
            // Details are shown first. The camera move then runs on the main thread, using the
            // tilted focus for fly-over and the plain focus otherwise, and it alone calls
            // onComplete.
            pointrExecutor.runOnUiThread {
                focusMapOnPoiByAnimation(animationType, this, model, onComplete, moveCamera)
            }
            Pointr.pointr?.analyticsManager?.addPoiInteractionEvent(model.poi, PTRPoiInteractionEventAction.Selected, origin)
            return
        }
        executorService.submit(Runnable {
            onComplete?.invoke(PTRBaseError(ErrorCause.CouldntFetchPoiDetails))
        })
        Plog.e(ErrorCategory.InternalError, ErrorCause.CouldntFetchPoiDetails, args = arrayOf(poi.id))
    }

    fun removeListener(listener: PTRListener) {
        // Tracking mode listeners are also removed from the tracking button, matching addListener.
        if (listener is TrackingModeEventsListener) {
            mapTrackingModeButton?.removeListener(listener)
        }
        advertiser.removeListener(listener)
    }

    fun queueToastMessageModel(toastMessageModel: ToastMessageModel){
        // Queuing only advertises the model; the listener that receives onToastMessageQueued
        // decides when it is shown.
        advertise { (it as? ToastMessageEventsListener)?.onToastMessageQueued(toastMessageModel) }
    }

    fun performDeepLinkAction(deepLinkAction: PTRDeepLinkAction, animationType: PTRMapAnimationType, onComplete : ((result : String) -> Unit)) {
        // The URL is stored at once while the action waits in pendingTasks. handleDeepLinkAction
        // then calls the matching public show method, which queues its own work again.
        deepLinkUrl = deepLinkAction.url
        pendingTasks.handle {
            handleDeepLinkAction(deepLinkAction, animationType, onComplete)
        }
    }

    fun removeAnnotation(ptrMapViewMarker: PTRMapViewMarker) {
        mapFragment?.removeAnnotation(ptrMapViewMarker)
    }

    fun removeAllAnnotations() {
        mapFragment?.removeAllAnnotations()
    }

    fun showBuilding(
        building: Building,
        animationType: PTRMapAnimationType = PTRMapAnimationType.standard,
        onComplete : ((result : String) -> Unit) = {}
    ) {
        // The retry shows the building's site. building.site!! is evaluated only if the retry
        // runs, and throws then when the building has no site.
        val retryAction = {
            showSite(building.site!!, animationType, onComplete)
        }
        this.animationType = animationType
        advertise(ShowBuildingStartLoadingListener)
        pendingTasks.handle {
            handleBuildingShow(building, animationType, retryAction) { onComplete(it?.message ?: "") }
        }
    }

    internal fun showDataLoadMessages(ptrDataLoadState: PtrDataLoadState) {
        // The message action runs only when pendingTasks releases it.
        pendingTasks.handle {
            DataLoadMessagesAction(ptrDataLoadState, this)()
        }
    }

    internal fun setLoading(loading: Boolean) {
        // The binding is captured before the hop, so the main-thread block keeps using it even if
        // onDestroyView clears the field meanwhile; without a binding nothing happens.
        val binding = mapWidgetBinding ?: return

        pointrExecutor.runOnUiThread {
            binding.pathFindingView.setLoading(loading)
            // INVISIBLE rather than GONE keeps the progress bar's space in the layout.
            binding.progressBar?.visibility = if (loading) View.VISIBLE else View.INVISIBLE
            // The companion setLoading handles the loader overlay and, when loading ends,
            // refocuses the map on open POI details or on the route summary's POI.
            setLoading(this, binding, loading)
        }
    }

    internal fun showDeterminingLocationDialog() {
        pointrExecutor.runOnUiThread {
            showLowHeadingAccuracyDialog()
        }
    }

    fun show(fragmentManager: FragmentManager, containerViewId: Int): PTRMapWidgetFragment {
        // Without pointr the widget is not attached and this is returned unchanged; an OFF state
        // is only logged and the widget is still attached.
        val pointr = pointr
        if (pointr == null) {
            Plog.w(ErrorCategory.PointrFailure, ErrorCause.PointrFailedToStart)
            return this
        } else {
            if (pointr.state == Pointr.State.OFF) {
                Plog.w(ErrorCategory.PointrFailure, ErrorCause.PointrNotRunning)
            }
        }

        // Any widget already added under this tag is removed first, then this one replaces the
        // container's content under the same tag.
        val existingWidget = fragmentManager.findFragmentByTag("NewMapWidgetFragment_tag")
        if (existingWidget != null) {
            fragmentManager.beginTransaction().remove(existingWidget).commit()
        }

        fragmentManager.beginTransaction().replace(containerViewId, this, "NewMapWidgetFragment_tag").commit()
        return this
    }

    fun setBottomMargin(bottomMargin: Int) {
        // The map's margin waits in pendingTasks, while the bottom container's margins change now
        // when a binding exists.
        pendingTasks.handle {
            mapFragment?.setBottomMargin(bottomMargin)
        }
        mapWidgetBinding?.let {
            val bottomViewContainer = it.bottomViewsContainer
            // bottomMargin is added to the converted 12 dp, so it is taken in pixels; both sides
            // use 16 dp.
            bottomViewContainer.setMargins(Utils.dpToPx(16), 0, Utils.dpToPx(16), Utils.dpToPx(12) + bottomMargin)
        }
    }

    internal fun updateLoadingOverlay() = updateLoadingOverlay(this)

    internal fun setDeepLinkUrl(deepLinkUrl: String) {
        this.deepLinkUrl = deepLinkUrl
    }


    private fun showRouteSummaryView(path: Path, poi: Poi?) {
        // Called from calculateRouteSummaryForPoi on the main thread; the sheet appears only when
        // deferredTasks runs this block.
        deferredTasks.handle {
            mapWidgetBinding?.routeSummaryView?.show(path, poi)
        }
    }

    internal fun showSiteInternal(site: Site, animationType: PTRMapAnimationType?, completion: (PTRBaseError?) -> Unit) {
        // The site becomes current before overlays close and tiles load. The map shows the site
        // only in the tile callback, using the passed animation or, when that is null, the last
        // recorded one.
        mapDataWorker?.setCurrentSite(site)
        closeOverlays()
        mapFragment?.loadTilesForSite(site) {
            mapFragment?.show(site, animationType ?: this.animationType, completion)
        }
        // Selection and the display event are recorded right away, before the tiles finish.
        applySelection(site = site)
        pointr?.analyticsManager?.addDisplayMapEvent(site)
    }

    internal fun startNavigation(session: PathSession) {
        // Navigation starts only when deferredTasks runs this block.
        deferredTasks.handle {
            mapFragment?.startNavigation(session)
        }
    }

    internal fun advertiseTrackingModeToastMessage(trackingMode: MapTrackingMode, previousMode: MapTrackingMode) {
        // Chooses between no toast, a timed toast and a sticky toast. During an active path
        // session any tracked sticky toast is dismissed and nothing is queued.
        if (mapFragment?.currentPathSession != null) {
            currentToastMessageModel?.let {
                dismissToastMessage(it)
            }
            currentToastMessageModel = null
            return
        }

        // Default form: priority 50, shown for locationRequestDelayMs (3 seconds), with an empty
        // action. The last branch turns this same object into the sticky form.
        val toastMessageModel = ToastMessageModel(
            "TOAST_MESSAGE_TYPE_TRACKING_MODE_NO_TRACKING",
            text = resources.getString(trackingMode.visibleNameResourceId),
            backgroundColor = theme.foregroundColor.v600,
            duration = locationRequestDelayMs,
            priority = 50,
            action = {}
        )

        // Any mode other than NO_TRACKING clears the sticky toast and queues the timed toast with
        // the new mode's name. Example: leaving NO_TRACKING for another mode removes the sticky
        // toast and queues a 3 second toast at priority 50.
        if (trackingMode != MapTrackingMode.NO_TRACKING) {
            currentToastMessageModel?.let {
                dismissToastMessage(it)
            }
            currentToastMessageModel = null
            queueToastMessageModel(toastMessageModel)
            return
        }

        // Coming from NOT_AVAILABLE, the sticky toast is cleared, and the method stops unless the
        // user's location is in the site shown on the map; with no site on the map it goes on.
        if (previousMode == MapTrackingMode.NOT_AVAILABLE) {
            currentToastMessageModel?.let {
                dismissToastMessage(it)
            }
            currentToastMessageModel = null

            // Only continue when the user's location is in the site shown on the map
            val site = mapFragment?.site
            if (site != null &&
                mapFragment?.locationWorker?.currentLocation?.site != site) {
                return
            }
        }

        // When the blue dot is on screen, or the location has no valid site, the timed toast is
        // used instead. It is skipped when the previous mode was already NO_TRACKING, so repeated
        // NO_TRACKING updates queue nothing.
        if (!shouldNoTrackingShowAlways) {
            Plog.v("No tracking mode toast message should not be shown always")
            currentToastMessageModel?.let {
                dismissToastMessage(it)
            }
            currentToastMessageModel = null

            if (previousMode == MapTrackingMode.NO_TRACKING) {
                Plog.v("No tracking mode toast message is not shown again")
                return
            }

            queueToastMessageModel(toastMessageModel)
            return
        }

        Plog.v("No tracking mode toast message is shown always")
        //If the new tracking mode is No Tracking, show toast message always.
        toastMessageModel.priority = 30
        toastMessageModel.duration = 0L
        toastMessageModel.action = { ->
            dismissToastMessage(toastMessageModel)
            mapTrackingModeButton?.performClick()
        }

        currentToastMessageModel = toastMessageModel

        queueToastMessageModel(toastMessageModel)
    }

    /**
     * The op runs once for each listener registered with the advertiser; callers cast with as? and
     * skip listeners of other types.
     */
    internal fun advertise(op: (listener: PTRListener) -> Unit) {
        advertiser.advertise { listener -> op(listener) }
    }

    fun addListener(listener: PTRListener) {
        // Tracking mode listeners are registered with the tracking button as well; all listeners
        // join the advertiser.
        if (listener is TrackingModeEventsListener) {
            mapTrackingModeButton?.addListener(listener)
        }

        advertiser.addListener(listener)
    }

    fun addAnnotation(ptrMapViewMarker: PTRMapViewMarker, level: Level) {
        mapFragment?.addAnnotation(ptrMapViewMarker, level)
    }

    fun addAnnotations(ptrMapViewMarkerList: ArrayList<PTRMapViewMarker>, level: Level) {
        mapFragment?.addAnnotations(ptrMapViewMarkerList, level)
    }

    internal fun advertiseSetRichModelAndShow(poiDetailsView: PoiDetailsView, poiDetailsModel: PoiDetailsModel, needToSetProtoModel: Boolean, origin: PTRPoiEventOrigin) {
        // Without a POI details handler no listener is asked to show the model, so the details
        // view stays as it was.
        if (poiDetailEventsHandler == null) {
            return
        }
        advertise { listener ->
            (listener as? PoiDetailEventsListener)?.setModelAndShowWithOrigin(poiDetailsView, poiDetailsModel, needToSetProtoModel, origin)
        }
    }

    private fun reportNoLevelError(completion: ((error: PTRBaseError) -> Unit)?) {
        completion?.invoke(PTRBaseError(ErrorCause.NoLevelForLocation))
    }

    private fun reportPoiDetailsFetchError(completion: ((error: PTRBaseError) -> Unit)?) {
        completion?.invoke(PTRBaseError(ErrorCause.CouldntFetchPoiDetails))
    }

    private fun reportMapViewBindingNullError(completion: ((error: PTRBaseError) -> Unit)?) {
        completion?.invoke(PTRBaseError(ErrorCause.MapViewBindingNull))
    }

    private fun reportActivePathSessionError(completion: ((error: PTRBaseError) -> Unit)?) {
        completion?.invoke(PTRBaseError(ErrorCause.ActivePathSession))
    }

    private fun reportNoBuildingZoomError(completion: ((error: PTRBaseError) -> Unit)?) {
        completion?.invoke(PTRBaseError(ErrorCause.NoBuildingZoomLevel))
    }

    internal fun closeOverlays() {
        // With an active path session, the arrived-close handler runs first. Then any highlighted
        // POI is dismissed through the details view; without a binding only the error is logged
        // and the highlight stays.
        if (mapFragment?.pathWorker?.getPathSession() != null) {
            pathFindingEventsHandler?.handleDidTapCloseWhenArrived()
        }

        val mapWidgetBinding = mapWidgetBinding
        if (mapWidgetBinding == null) {
            Plog.e(ErrorCategory.InternalError, ErrorCause.MapViewBindingNull)
            return
        }
        mapFragment?.highlightedPoi?.let { highlightedPoi ->
            poiDetailEventsHandler?.onPoiDetailViewAction(mapWidgetBinding.poiDetailsView, PoiDetailViewAction.Dismiss, highlightedPoi)
        }
    }

    /**
     * Begins a route calculation to the given POI.
     *
     * @param poi The POI to calculate a route to.
     */
    internal fun calculateRouteSummaryForPoi(poi: Poi) {
        // Without a binding nothing happens beyond the log, and listeners get no loading start.
        val mapWidgetView = mapWidgetBinding ?: run {
            Plog.e(
                ErrorCategory.InternalError,
                ErrorCause.MapViewBindingNull
            )
            return
        }

        advertise(RouteSummaryLoadingStartListener(mapWidgetView))
        // The route summary view gets weak references to the data and location workers, so it does
        // not keep them reachable on its own.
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
        // A null mapFragment or route worker ends the call here without any callback.
        mapFragment?.let {
            it.routeWorker?.let { routeWorker ->
                routeWorker.scheduleRequest(this, poi) { error, path ->
                    advertise(RouteSummaryLoadingStopListener(mapWidgetView))
                    // The loading stop is advertised first in every outcome. Errors go to
                    // handlePathSessionError with a retry that recalculates the route to the same
                    // POI.
                    if (null != error) {
                        handlePathSessionError(error) { calculateRouteSummaryForPoi(poi) }
                        Plog.e(error.message)
                        return@scheduleRequest
                    }
                    // the route summary is not shown once the route worker reports navigation
                    if (mapFragment?.routeWorker?.isNavigating() == true) {
                        return@scheduleRequest
                    }
                    pointrExecutor.runOnUiThread {
                        // A path shows the summary and hides search; no path sends search back to
                        // its last active state.
                        if (null != path) {
                            showRouteSummaryView(path, poi)
                            searchFragment?.hide()
                        } else {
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
        // Off the main thread the call reposts itself, so listeners receive ToastDismissedListener
        // on the main thread.
        if (!PointrExecutor.isUiThread()) {
            pointrExecutor.runOnUiThread {
                dismissToastMessage(toastMessageModel)
            }
            return
        }
        advertise(ToastDismissedListener(toastMessageModel))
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
        animateDeviceCamera: Boolean = true,
        callback: ((PTRBaseError?) -> Unit)? = null
    ) {
        val widgetBinding = mapWidgetBinding
        // Without a binding the callback gets MapViewBindingNull through executorService. A POI
        // without a level returns with no callback at all.
        if (null == widgetBinding) {
            Plog.e(
                ErrorCategory.InternalError,
                ErrorCause.MapViewBindingNull
            )
            executorService.submit {
                notifyMapViewBindingNull(callback)
            }
            return
        }
        val levelModelOfPoi = poiDetailsModel.poi.location.level
        if (null == levelModelOfPoi) {
            // no level associated with location
            return
        }
        // The current level comes from the level selector's selected model, not from the data
        // worker. Same level: only the camera moves. Different level: the map shows the POI's
        // level with false as its second argument, then moves the camera and tells the events
        // worker the level was selected.
        val currentLevel = widgetBinding.levelSelectorView.selectedLevelModel?.level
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
        mapFragment?.let {
            // The tracking mode is reset before the checks below, so it is reset even when the POI
            // then turns out to lack a level or building.
            it.trackingModeWorker?.resetTrackingMode()
        }

        // Processing the level needed by the PTRPoi
        val destinationLevel = poi.location.level
        // Three checks run in order, each reporting through executorService and returning: no
        // level, no building, no zoom level for the building.
        if (null == destinationLevel) {
            Plog.e(
                ErrorCategory.ConfigurationErrors,
                ErrorCause.NoLevelForLocation
            )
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

        val buildingZoomLevel = mapFragment?.siteBuildingGeometryManager?.getZoomForBuilding(destinationBuildingModel)
        if (null == buildingZoomLevel) {
            Plog.e(
                ErrorCategory.ConfigurationErrors,
                ErrorCause.NoBuildingZoomLevel,
                args = arrayOf<Any>(destinationBuildingModel.internalIdentifier)
            )
            executorService.submit {
                reportNoBuildingZoomError(callback)
            }
            return
        }

        // check level, whether change is needed or not
        val enableLevelFocus: Boolean = mapFragment?.mapDataWorker?.currentLevel != destinationLevel
        // focus on the desired level and then center on level POI, otherwise just center on level POI
        if (enableLevelFocus) {
            // The events worker is told first. The level is then focused with no animation and no
            // user-location focus, passing -1.0 for both suggested zoom values, and only on
            // success does the camera tilt toward the POI.
            mapFragment?.mapEventsWorker?.onLevelSelected(destinationLevel, false)
            mapFragment?.mapDataWorker?.focusOnLevel(
                level = destinationLevel,
                shouldAutoFocusUserLocation = false,
                mapAnimationType = PTRMapAnimationType.none,
                suggestedZoom = -1.0,
                suggestedZoomOut = -1.0
            ) {
                if (null != it) {
                    executorService.submit {
                        callback?.invoke(it)
                    }
                    return@focusOnLevel
                }

                // pitch comes from quickAccessTiltAngleInDegrees (45 by default) and distance from
                // the building zoom; both errors and success reach the caller through
                // executorService.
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
            // Same focus without the level change; the tilt is read from the same configuration
            // chain and also defaults to 45.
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
        // The retry calls this method again with the same arguments.
        val action: () -> Unit = {
            focusOnCoordinate(siteId, buildingId, levelId, latitude, longitude, animationType, onComplete)
        }

        // Selection is applied as soon as loading returns, even on error, while the focus itself
        // waits in deferredTasks. An error goes to handlePathSessionError and onComplete gets its
        // message; a null level without an error ends with an empty message. Animation is on for
        // every type except none.
        ptrMapWidgetDataManager.loadLevelBySiteIdAndIndex(siteId, buildingId, levelId) { site, building, level, error ->
            applySelection(
                site = site,
                building = building,
                level = level
            )

            deferredTasks.handle {
                if (null != error || null == level) {
                    error?.let { handlePathSessionError(it, action) }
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

    internal fun showErrorDialog(
        error: PTRError,
        positiveButton: PTRDialog.PtrDialogButtonModel? = null,
        negativeButton: PTRDialog.PtrDialogButtonModel? = null
    ) {
        // The dialog is built and shown on the main thread by the companion helper.
        executor.runOnUiThread {
            showErrorDialog(this, error, positiveButton, negativeButton)
        }
    }

    fun showLevel(level: Level, animationType: PTRMapAnimationType = PTRMapAnimationType.standard, animated: Boolean = true, onComplete: (String) -> Unit = {}) {
        // The retry object carries the level and callback and is handed to LevelShowTask with the
        // show request.
        val retryAction = ShowLevelRetrySiteAction(
            level = level,
            fragment = this,
            animationType = animationType,
            callback = onComplete
        )

        this.animationType = animationType
        advertise(StartLoadingNotifier)

        pendingTasks.handle(
            LevelShowTask(
                fragment = this,
                level = level,
                animationType = animationType,
                animated = animated,
                retryAction = retryAction,
                callback = { onComplete(it ?: "") }
            )
        )
    }

    fun showPathFinding(
        siteExternalIdentifier: String,
        poiExternalIdentifier: String,
        animationType: PTRMapAnimationType,
        onComplete: ((String?) -> Unit)?
    ) {
        // The path work waits only in deferredTasks, not pendingTasks. The retry reopens the site
        // and falls back to ShowSiteNoop when onComplete is null.
        val retryAction = {
            showSite(
                siteExternalIdentifier,
                animationType,
                onComplete ?: ShowSiteNoop
            )
        }

        this.animationType = animationType

        advertise(StartLoadingNotifier)

        deferredTasks.handle(
            ShowPathFindingByExternalIdsTask(
                siteExternalId = siteExternalIdentifier,
                poiExternalId = poiExternalIdentifier,
                type = animationType,
                fragment = this,
                onFailure = retryAction,
                callback = onComplete
            )
        )
    }

    fun showPoiCategory(site: Site, animationType: PTRMapAnimationType, categoryName: String, onComplete: (String) -> Unit) {
        val retryAction = { showSite(site, animationType, onComplete) }

        this.animationType = animationType

        advertise(StartLoadingNotifier)

        // Inside the queued work the request is marked as a user action and overlays close before
        // the category loads; CategoryBySiteLoadCallback receives the retry as its fallback.
        pendingTasks.handle {
            userInteractionOccurred = true
            closeOverlays()
            ptrMapWidgetDataManager.loadPoiCategory(site, categoryName, CategoryBySiteLoadCallback(
                fragment = this,
                showCallback = { onComplete(it?.message ?: "") },
                animationType = animationType,
                fallback = retryAction
            ))
        }
    }

    fun showPoiDetails(
        poi: Poi,
        animationType: PTRMapAnimationType = PTRMapAnimationType.standard,
        origin: PTRPoiEventOrigin = PTRPoiEventOrigin.Unknown,
        onComplete: ((String) -> Unit)? = null
    ) {

        // Unlike the other show methods, this retry repeats the same POI request instead of
        // showing the site.
        val retryAction = {
            showPoiDetails(poi, animationType, origin, onComplete)
        }

        this.animationType = animationType

        advertise(StartLoadingNotifier)

        pendingTasks.handle(
            ShowPoiAction(
                fragment = this,
                poi = poi,
                animationType = animationType,
                origin = origin,
                function = { onComplete?.invoke(it ?: "") },
                onComplete = retryAction
            )
        )
        // Selection and the display event are recorded at once, while the POI action waits in
        // pendingTasks. Since only poi is passed, applySelection also clears the selected site,
        // building and level.
        applySelection(poi = poi)

        pointr?.analyticsManager?.addDisplayMapEvent(poi)
    }

    internal fun showPoiDetailsInternal(
        poi: Poi,
        animationType: PTRMapAnimationType,
        origin: PTRPoiEventOrigin,
        onComplete: (PTRBaseError?) -> Unit
    ) {
        userInteractionOccurred = true
        closeOverlays()

        // The POI must have a level, or !! throws. The level is shown with true in the animated
        // position; on success the POI is clicked as a non-search selection with the camera moved,
        // and level errors go straight to onComplete.
        showLevelInternal(poi.location.level!!, animationType, true, { error ->
            if (error != null) {
                onComplete(error)
            } else {
                onPoiClicked(poi, true, false, animationType, ShowPoiDetailsInternalErrorHandler(onComplete), origin)
            }
        })
    }

    /**
     * The animated flag is passed to showPoiDetailsOnMap as expanded, which hands it to listeners
     * as needToSetProtoModel; when called from onPoiClicked it carries isFromSearch.
     */
    internal fun showPoiDetailsView(poiDetailsModel: PoiDetailsModel, animated: Boolean, origin: PTRPoiEventOrigin) {
        val binding = mapWidgetBinding

        if(binding == null) {
            Plog.e("ViewBinding is null: $animated")
            return
        }
        executor.runOnUiThread {
            showPoiDetailsOnMap(this, binding, poiDetailsModel, animated, origin)
        }
    }

    fun showRouteSummary(destination: Poi) {
        // Queued, then run on the main thread: marks a user action, hides search, closes overlays,
        // tells the POI details handler to navigate, highlights the destination and focuses on it
        // when its details exist.
        pendingTasks.handle {
            executor.runOnUiThread {
                userInteractionOccurred = true
                searchFragment?.hide()
                closeOverlays()

                mapWidgetBinding?.let {
                    poiDetailEventsHandler?.onPoiDetailViewAction(
                        it.poiDetailsView, PoiDetailViewAction.Navigate, destination
                    )
                }

                mapFragment?.highlightPoi(destination)

                mapFragment?.mapDataWorker?.getPoiDetails(destination)?.let {
                    focusMapOnPoi(it)
                }
            }
        }
    }

    fun showSite(site: Site, animationType: PTRMapAnimationType = PTRMapAnimationType.standard, onComplete: (String) -> Unit = {}) {
        // The retry shows the same site with the same completion. ShowSiteAction receives it as
        // onComplete, and the caller's completion, wrapped to a message string, as function.
        val retryAction = {
            showSite(
                site = site,
                animationType = animationType,
                onComplete = onComplete
            )
        }

        this.animationType = animationType

        advertise(StartLoadingNotifier)

        pendingTasks.handle(
            ShowSiteAction(
                fragment = this,
                site = site,
                animationType = animationType,
                onComplete = retryAction,
                function = { onComplete(it?.message ?: "") }
            )
        )
    }

    internal fun showToastMessage(toastMessageModel: ToastMessageModel) {
        // Off the main thread the model is reposted and shown by this same method on the main
        // thread.
        if (!PointrExecutor.isUiThread()) {
            executor.runOnUiThread {
                showToastMessageOnUi(toastMessageModel)
            }
            return
        }

        // The click listener only advertises the tap; any action on it is left to listeners.
        mapWidgetBinding?.toastMessageCard?.setOnClickListener { onToastClick(this, toastMessageModel, it) }

        mapWidgetBinding?.toastMessageCard?.setCardBackgroundColor(theme.backgroundColor.v1000)

        mapWidgetBinding?.toastMessageText?.text = toastMessageModel.text

        // The image is hidden, filled only when the model has a drawable, and shown again in that
        // case.
        mapWidgetBinding?.toastMessageImage?.visibility = View.GONE
        toastMessageModel.drawable?.let { mapWidgetBinding?.toastMessageImage?.setImageDrawable(it) }
        mapWidgetBinding?.toastMessageImage?.visibility = if (toastMessageModel.drawable != null) 
            View.VISIBLE else View.GONE

        mapWidgetBinding?.toastMessageProgressBar?.visibility = if (toastMessageModel.isProgressBarVisible) 
            View.VISIBLE else View.GONE
        mapWidgetBinding?.toastMessageProgressBar?.indeterminateTintList = 
            ColorStateList.valueOf(theme.themeColor.baseColor)

        mapWidgetBinding?.toastMessageText?.setTextColor(
            toastMessageModel.textColor ?: theme.foregroundColor.v600
        )

        mapWidgetBinding?.toastMessageCard?.alpha = 1.0f
        mapWidgetBinding?.toastMessageCard?.visibility = View.VISIBLE

        // This second background call wins, so the card shows the model's color rather than the
        // theme background set above.
        mapWidgetBinding?.toastMessageCard?.setCardBackgroundColor(toastMessageModel.backgroundColor)

        advertise(ToastMessageShownNotifier(toastMessageModel))

        // A zero duration posts no timer, and such toasts stay until dismissed or hidden. Example:
        // a duration of 3000 dismisses the toast after 3 seconds.
        if (toastMessageModel.duration > 0L) {
            mapWidgetBinding?.toastMessageCard?.postDelayed({
                dismissToastMessage(toastMessageModel)
            }, toastMessageModel.duration)
        }
    }

    internal fun showWidgetComponents() {
        // A fresh location worker is created on each call and fed the current calculated location
        // before it becomes a listener of the position manager.
        if (widgetConfig?.isLocationEnabled == true) {
            mapFragment?.locationWorker = LocationWorker(this)
            mapFragment?.locationWorker?.let { locationWorker ->
                locationWorker.updateLocation(Pointr.getPointr()?.positionManager?.currentCalculatedLocation)
                Pointr.getPointr()?.positionManager?.addListener(locationWorker)
            }
        }

        // The view part runs on the main thread through the private overload.
        executor.runOnUiThread {
            showWidgetComponents(this)
        }
    }

    internal fun startNavigation(poi: Poi)  {

        val viewBinding = mapWidgetBinding
        if (viewBinding == null) {
            Plog.e(ErrorCategory.InternalError,ErrorCause.MapViewBindingNull)
            return
        }
        // Loading is advertised on the POI details view, and its weak worker references are
        // refreshed before directions are requested. The loading stop is advertised in both
        // outcomes, and errors retry the whole call.
        advertise(PoiDetailsLoadingOnAction(viewBinding))

        // Setting up poi details
        mapFragment?.mapDataWorker?.let {
            viewBinding.poiDetailsView.mapDataWorker = WeakReference(it)
        }

        // Setting up poi details view
        mapFragment?.locationWorker?.let {
            viewBinding.poiDetailsView.locationWorker = WeakReference(it)
        }

        mapFragment?.routeWorker?.let {
            it.requestDirections(this, poi) { error, session ->
                advertise(PoiDetailsLoadingOffAction(viewBinding))
                if (error != null) {
                    handlePathSessionError(error) {
                        startNavigation(poi)
                    }
                    return@requestDirections
                }
                // A session reported without error starts navigation on the main thread.
                executor.runOnUiThread { navigateToSession(this, session) }
            }
        }

    }

    private fun navigateToSession(fragment: PTRMapWidgetFragment, session: PathSession?) {

        // Nothing to do while the route worker is cancelling
        if (mapFragment?.routeWorker?.isCancelling() == true) return
        // A null session does nothing; otherwise quick-access POIs hide, navigation is queued in
        // deferredTasks and search hides.
        session?.let {
            mapFragment?.hideQuickAccessPois()
            fragment.startNavigation(it)
            searchFragment?.hide()
        }
    }

    private fun handleDeepLinkAction(deepLinkAction: PTRDeepLinkAction, animationType: PTRMapAnimationType, onComplete: (String) -> Unit) {
        // Each location type maps to the public method that takes its identifiers; any other type
        // completes at once with an empty message.
        when (val location = deepLinkAction.location) {
            is PTRDeepLinkCoordinateLocation -> focusOnCoordinate(location.siteInternalIdentifier, location.buildingInternalIdentifier, location.levelIndex, location.latitude, location.longitude, animationType, onComplete)
            is PTRDeepLinkLevelLocation -> showLevel(location.siteInternalIdentifier, location.buildingInternalIdentifier, location.levelIndex, animationType, true, onComplete)
            is PTRDeepLinkBuildingLocation -> showBuilding(location.siteInternalIdentifier, location.buildingInternalIdentifier, animationType, onComplete)
            is PTRDeepLinkPoiLocation -> showPoiDetails(location.siteInternalIdentifier, location.poiInternalIdentifier, animationType, onComplete)
            is PTRDeepLinkSiteLocation -> showSite(location.siteInternalIdentifier, animationType, onComplete)
            else -> onComplete("")
        }
    }

    private fun handleSetupClick(fragment: PTRMapWidgetFragment, viewBinding : FragmentMapWidgetBinding, view : View) {
        fragment.handleBluetoothStateAction()
    }

    /**
     * Load level to the map from the site and building external identifiers
     * @param siteExternalIdentifier site external identifier
     * @param buildingExternalIdentifier building external identifier
     * @param levelIndex level index
     * @param animate should animated or not
     */
    fun loadAndSet(siteExternalIdentifier: String, buildingExternalIdentifier: String, levelIndex: Int, animate: Boolean = true) {
        // Calls the external-id showLevel with the default animation type and an empty completion.
        showLevel(siteExternalIdentifier,buildingExternalIdentifier,levelIndex,animated = animate)
    }

    fun addAnnotation(ptrMapViewMarker: PTRMapViewMarker) {
        mapFragment?.addAnnotation(ptrMapViewMarker)
    }

    fun addAnnotations(ptrMapViewMarker: ArrayList<PTRMapViewMarker>) {
        mapFragment?.addAnnotations(ptrMapViewMarker)
    }

    internal fun showErrorDialog(error: PTRUIError) {
        pointrExecutor.runOnUiThread {
            showUiErrorDialog(this,error)
        }
    }

    private fun dismissDialog2(di: DialogInterface, i: Int) {
        di.dismiss()
    }

    private fun showWidgetComponents(fragment: PTRMapWidgetFragment) {
        // Without a binding only the log runs. The cloud overlay is hidden first; since
        // widgetConfig never reads as null, the configuration steps always follow.
        val viewBinding = mapWidgetBinding
        if (viewBinding == null) {
            Plog.e("ViewBinding is null")
            return
        }
        viewBinding.cloudView.visibility = View.GONE

        val configuration = widgetConfig?: return

        if (configuration.isSearchEnabled) {
            searchFragment?.clearSearchLayoutStack()

            // A peek height of 0 counts as hidden. Search collapses when any of the POI details,
            // route summary or footer sheets has a non-zero peek height, or when a path session or
            // highlighted POI exists. Example: all three at 0, no session and no highlight leaves
            // search as it is.
            val isPOIDetailsBottomViewHidden = mapWidgetBinding?.poiDetailsView?.bottomSheet?.behavior?.peekHeight == 0

            // Check Route Summary Bottom View Visibility
            val isRouteSummaryViewHidden = mapWidgetBinding?.routeSummaryView?.bottomSheet?.behavior?.peekHeight == 0

            val isJoyStickActive= mapWidgetBinding?.pathFindingView?.binding?.footerView?.bottomSheet?.behavior?.peekHeight == 0

            val shouldCollapseSearchView = (!(isPOIDetailsBottomViewHidden && isRouteSummaryViewHidden && isJoyStickActive) || mapFragment?.currentPathSession != null  || mapFragment?.highlightedPoi != null)

            if (shouldCollapseSearchView) {
                searchFragment?.hide()
            }
        }

        viewBinding.exitButton.apply {
            setViewVisible(configuration.isExitButtonShown)
        }

        if (configuration.isMapTrackingModeButtonEnabled) {
           viewBinding.mapTrackingModeChangeFab.visibility = View.VISIBLE
            // The tracking toast flag saved by hideWidgetComponents is written back only when the
            // tracking button is enabled.
            trackingModeEventsHandler?.shouldShowTrackingModeToast = shouldShowTrackingModeToast
        } else {
            viewBinding.mapTrackingModeChangeFab.visibility = View.INVISIBLE
        }

        // Init fullmap events handler
        mapEventsHandler = mapEventsHandler ?: cachedMapEventsHandler ?: MapEventsHandler(fragment)

        // Init Map events worker
        mapFragment?.mapEventsWorker = MapEventsWorker(fragment)
        // The level selector is turned on and shown for the current level; when it is disabled
        // here, it is left untouched.
        if (configuration.isBuildingLevelSelectorEnabled) {
            viewBinding.levelSelectorView.apply {
                showLevelSelectorView = true
                setLevelSelectorVisibility(fragment.level)
            }
        }
        // With the joystick on, the pin control appears and a runtime configuration turns off GPS
        // and GPS tracking in the foreground and background. With it off, only the pin control is
        // hidden and the configuration is not restored.
        if (configuration.isJoystickEnabled) {
            viewBinding.pinControlView.visibility = View.VISIBLE

            val configuration = MutableConfiguration().apply {
                positionManagerConfiguration.setIsGpsEnabled(false)
                positionManagerConfiguration.setIsGpsTrackingEnabled(false)
                positionManagerConfiguration.setIsGpsTrackingEnabledInForeground(false)
                positionManagerConfiguration.setIsGpsTrackingEnabledInBackground(false)
            }

            Pointr.getPointr()?.configurationManager?.updateRuntimeConfiguration(configuration)
        } else {
            viewBinding.pinControlView.visibility = View.GONE
        }


        // Listeners learn that the components are shown, with null as the argument.
        advertise { (it as? MapWidgetEventsListener)?.onDidShowComponents(null) }
    }

    /**
     * Load building to the map from the Building object
     * @param building Building Object (Building)
     */
    fun loadAndSet(building: Building) {
        showBuilding(building)
    }

    internal fun handleBluetoothStateAction() {

        // handling user intent for bluetooth permissions and Bluetooth state setup
        val isPermissionGranted = pointr?.permissionManager?.hasBluetoothPermission == true

        // A missing permission takes precedence over the service state; when both are fine,
        // errorCause is null and nothing is advertised. The error's action runs
        // BluetoothStateActionTask for the same cause.
        val errorCause = if (!isPermissionGranted) {
            ErrorCause.BluetoothPermissionsNotGranted
        } else {
            val isBluetoothEnabled = pointr?.permissionManager?.isBluetoothServicesEnabled == true
            if (isBluetoothEnabled) null else ErrorCause.BluetoothNotEnabled
        }
        errorCause?.let { cause ->
            val error = PTRUIError(cause)
            error.errorIntent = ErrorIntent.NAVIGATE
            error.setAsBluetoothError {
                BluetoothStateActionTask(cause, this)()
            }
            val bluetoothError = PTRError.NoBluetooth
            bluetoothError.ptrUIError = error
            advertise(BluetoothStateFailureListener(bluetoothError))
        }

    }

    fun loadAndSet(siteExternalIdentifier: String, buildingExternalIdentifier: String) {
        showBuilding(siteExternalIdentifier, buildingExternalIdentifier)
    }

    private fun setupComponentsAndHandlers() {
        // Runs from onViewCreated. Handlers that survived onDestroyView are reused and the rest
        // are built now. The final setup waits in the map fragment's ready queue and is skipped
        // when mapFragment is null.
        val binding = mapWidgetBinding
        if (binding == null) {
            Plog.e("ViewBinding is null")
            return
        }
        val widgetConfiguration = widgetConfig ?: return

        binding.cloudView.setOnClickListener(null)

        // Reuse the existing handlers or create new ones.
        mapWidgetEventsHandler = mapWidgetEventsHandler
            ?: MapWidgetEventsHandler(this)

        mapEventsHandler = mapEventsHandler
            ?: MapEventsHandler(this)

        // A new events worker replaces any previous one each time the view is set up.
        mapFragment?.let { it.mapEventsWorker = MapEventsWorker(this) }

        // Location updates are only handled when location is enabled.
        if (widgetConfiguration.isLocationEnabled) {
            locationUpdatesEventsHandler = locationUpdatesEventsHandler
                ?: LocationUpdatesEventsHandler(this)
        } else {
            // With location off the tracking button is hidden and no location handler is built.
            binding.mapTrackingModeChangeFab.visibility = View.INVISIBLE
        }

        if (widgetConfiguration.isAppBannerEnabled) {
            binding.bannerView.visibility = View.VISIBLE

            // The Banner View only keeps a weak reference to the parent MapWidget.
            binding.bannerView.mapWidget = WeakReference(this)
        } else {
            binding.bannerView.visibility = View.GONE
        }

        // Setup ExitButton, using the ExitButtonEventsHandler.
        if (widgetConfiguration.isExitButtonShown) {
            exitButtonEventsHandler = exitButtonEventsHandler ?: ExitButtonEventsHandler()

            binding.exitButton.setViewVisible(true)
            // Both exit buttons only advertise their click; what exiting does is left to
            // listeners.
            binding.exitButton.setOnClickListener {
                advertise(ExitButtonClickDispatcher(this, binding))
            }

            binding.loaderExitButton.setViewVisible(true)
            binding.loaderExitButton.setOnClickListener {
                advertise(LoaderExitButtonClickDispatcher(this, binding))
            }

        } else {
            binding.loaderExitButton.setViewVisible(false)
            binding.exitButton.setViewVisible(false)
        }

        if (widgetConfiguration.isToastMessagesEnabled) {
            toastMessageEventsHandler = toastMessageEventsHandler
                ?: ToastMessageEventsHandler(WeakReference(this))
        }

        mapFragment?.fragmentReadyTaskHandler?.handle {
            SetupComponentsAndHandlersAction(widgetConfiguration, this, binding)()
        }
    }



    fun loadAndSet(site: Site) {
        showSite(site)
    }

    fun loadAndSet(siteExternalIdentifier: String) {
        showSite(siteExternalIdentifier)
    }

    /**
     * Shows the site with the given id on the map.
     */
    fun showSite(
        siteId: Int,
        animationType: PTRMapAnimationType,
        onComplete: ((String) -> Unit)
    ) {
        val retryAction = {
            showSite(siteId, animationType, onComplete)
        }

        this.animationType = animationType
        advertise(StartLoadingNotifier)

        // The load callback records the selection at once, then queues ShowSiteResultAction with
        // the site, the error and the retry.
        ptrMapWidgetDataManager.loadSiteById(siteId) { site, error ->
            applySelection(site)

            pendingTasks.handle {
                ShowSiteResultAction(
                    site,
                    error,
                    animationType,
                    this,
                    retryAction,
                    { onComplete(it?.message ?: "") }
                )()
            }
        }
    }

    /**
     * Shows the building with the given id in the site with the given id on the map.
     */
    fun showBuilding(
        siteId: Int,
        buildingId: Int,
        animationType: PTRMapAnimationType,
        onComplete: ((String) -> Unit)
    ) {
        val retryAction = {
            showSite(siteId, animationType, onComplete)
        }

        this.animationType = animationType
        advertise(StartLoadingNotifier)

        // loadLevelBySiteId returns the site and building; the retry used on failure shows only
        // the site.
        ptrMapWidgetDataManager.loadLevelBySiteId(siteId, buildingId) { site, building, error ->
            applySelection(site, building)

            pendingTasks.handle {
                ShowBuildingResultAction(
                    error,
                    site,
                    building,
                    this,
                    { onComplete(it?.message ?: "") },
                    animationType,
                    retryAction
                )()
            }
        }
    }

    /**
     * Adds new overlay categories to the map that show all the POIs within the given category/categories.
     *
     * @param siteExternalIdentifier the external identifier of the site for which POIs will be added to the map.
     * @param categoryName the name of the category of POIs to be shown on the map.
     * @param animationType The type for animation used in the map during rendering this site.
     * @param onComplete a code that will be executed once the load of the given site is completed. Can contain an error object indicating the issue if any occurred.
     */
    fun showPoiCategory(
        siteExternalIdentifier: String,
        animationType: PTRMapAnimationType = PTRMapAnimationType.standard,
        categoryName: String,
        onComplete: ((String) -> Unit) = {}
    ) {

        val retryAction = {
            showSite(siteExternalIdentifier, animationType) { onComplete(it ?: "") }
        }

        this.animationType = animationType
        advertise(StartLoadingNotifier)
        pendingTasks.handle {
            // The loader gets the site identifier, category, completion and retry, and runs only
            // once pendingTasks releases it.
            CategoryByExternalIdLoader(
                this,
                siteExternalIdentifier,
                categoryName,
                { onComplete(it?.message ?: "") },
                animationType,
                retryAction
            )()
        }
    }

    /**
     * When called builds and shows to the user a single level built from 2D content
     * obtained with the provided indexes. The system ensures the same level instance
     * is set for future invocations and therefore can be used to add markers to it.
     *
     * @param siteId id of the site for which level identified by `buildingId` and `levelIndex` will be set.
     * @param buildingId id of the building within the site of `siteId` for which level identified by `levelIndex` will be set.
     * @param levelIndex index of the level within the building of `buildingId` that will be set.
     * @param animated animate the transition from current camera position to the newly set level
     * @param onComplete a code that will be executed once rendering the given level is completed. Can contain an error object indicating the issue if any occurred.
     */
    fun showLevel(
        siteId: Int,
        buildingId: Int,
        levelIndex: Int,
        animationType: PTRMapAnimationType = PTRMapAnimationType.standard,
        animated: Boolean = true,
        onComplete: ((String) -> Unit) = {}
    ) {
        val retryAction = {
            showSite(siteId, animationType, onComplete)
        }

        this.animationType = animationType
        advertise(StartLoadingNotifier)
        // The level is resolved from site id, building id and level index.
        // ShowLevelByIdFailureAction receives both outcomes, with a retry that shows the whole
        // site.
        ptrMapWidgetDataManager.loadLevelBySiteIdAndIndex(
            siteId,
            buildingId,
            levelIndex
        ) { site, building, level, error ->
            applySelection(site, building, level)

            pendingTasks.handle {
                ShowLevelByIdFailureAction(
                    error,
                    level,
                    site,
                    this,
                    { onComplete(it?.message ?: "") },
                    animationType,
                    animated,
                    retryAction
                )()
            }
        }
    }

    /**
     * Adds new overlay categories to the map that show all the POIs within the given category/categories.
     *
     * @param siteId the identifier of the site for which POIs will be added to the map.
     * @param categoryName the name of the category of POIs to be shown on the map.
     * @param animationType The type for animation used in the map during rendering this site.
     * @param onComplete a code that will be executed once the load of the given site is completed. Can contain an error object indicating the issue if any occurred.
     */
    fun showPoiCategory(
        siteId: Int,
        animationType: PTRMapAnimationType = PTRMapAnimationType.standard,
        categoryName: String,
        onComplete: ((String) -> Unit) = {}
    ) {
        // This overload advertises no loading start and builds no retry; everything is left to
        // ShowPoiCategoryAction.
        this.animationType = animationType
        pendingTasks.handle {
            ShowPoiCategoryAction(
                this,
                siteId,
                categoryName,
                onComplete,
                animationType
            )()
        }
    }

    /**
     * Shows POI details on the map.
     *
     * @param siteId the id of the site in which the desired POI is located.
     * @param poiInternalIdentifier the internal identifier of the POI.
     * @param animationType The type for animation used in the map during rendering this POI.
     * @param onComplete a code that will be executed once the load of the given POI is completed. Can contain an error object indicating the issue if any occurred.
     * @param origin the origin of the POI selection.
     */
    fun showPoiDetails(
        siteId: Int,
        poiInternalIdentifier: String,
        animationType: PTRMapAnimationType = PTRMapAnimationType.standard,
        onComplete: ((String) -> Unit)? = null,
        origin: PTRPoiEventOrigin = PTRPoiEventOrigin.Unknown
    ) {

        val retryAction = {
            showSite(siteId, animationType, onComplete ?: {})
        }

        this.animationType = animationType
        advertise(StartLoadingNotifier)
        // The POI is loaded by site id inside the queued work; ShowPoiDetailsBySiteIdCallback
        // receives the result along with a retry that shows the site.
        pendingTasks.handle {
            ptrMapWidgetDataManager.loadPoiBySiteId(
                siteId,
                poiInternalIdentifier,
                ShowPoiDetailsBySiteIdCallback(
                    this,
                    onComplete,
                    animationType,
                    origin,
                    retryAction
                )
            )
        }
    }

    /**
     * Shows the path to the POI with the given internal identifier in the site with the given id.
     */
    fun showPathFinding(
        siteId: Int,
        poiInternalIdentifier: String,
        animationType: PTRMapAnimationType,
        onComplete: ((String?) -> Unit)?
    ) {

        val retryAction = {
            showSite(siteId, animationType, onComplete ?: {})
        }

        this.animationType = animationType
        advertise(StartLoadingNotifier)
        // Queued only in deferredTasks, like the external-id variant.
        deferredTasks.handle {
            ShowPathFindingBySiteIdTask(
                this,
                siteId,
                poiInternalIdentifier,
                onComplete,
                animationType,
                retryAction
            )()
        }
    }

    /**
     * Shows the path to the given POI in the given site.
     *
     * @param site site where is the destination POI
     * @param poi POI destination
     */
    fun showPathFinding(
        site: Site,
        poi: Poi,
        animationType: PTRMapAnimationType = PTRMapAnimationType.standard,
        onComplete: ((String?) -> Unit)? = null
    ) {
        val retryAction = {
            showSite(site, animationType, onComplete ?: {})
        }

        this.animationType = animationType
        advertise(StartLoadingNotifier)

        // Nested queues: the work enters pendingTasks only after deferredTasks runs, so it waits
        // for both. The site's internal identifier and the POI's id are passed on.
        deferredTasks.handle {
            pendingTasks.handle {
                ShowPathFindingBySiteIdTask(
                    this,
                    site.internalIdentifier,
                    poi.id,
                    onComplete,
                    animationType,
                    retryAction
                )()
            }
        }
    }

    fun show(fragmentManager: FragmentManager, containerView: Int, highlightPoi: Poi): PTRMapWidgetFragment {
        val shouldShow: Boolean

        // Same checks as the other show, but here the widget is attached and the POI queued only
        // when pointr exists.
        if (pointr == null) {
            Plog.w(ErrorCategory.PointrFailure, ErrorCause.PointrFailedToStart)
            shouldShow = false
        } else {
            if (pointr?.state == Pointr.State.OFF) {
                Plog.w(ErrorCategory.PointrFailure, ErrorCause.PointrNotRunning)
            }
            shouldShow = true
        }

        if (shouldShow) {
            fragmentManager.findFragmentByTag(ARG_TAG)?.let {
                fragmentManager.beginTransaction().remove(it).commit()
            }

            fragmentManager.beginTransaction().replace(containerView, this, ARG_TAG).commit()

            // commit only schedules the transaction, so the POI request is queued before the
            // fragment is attached and waits in pendingTasks.
            showPoiDetails(highlightPoi)
        }

        return this
    }

    fun showBuilding(
        siteExternalIdentifier: String,
        buildingExternalIdentifier: String,
        animationType: PTRMapAnimationType = PTRMapAnimationType.standard,
        onComplete: (String?) -> Unit = {}
    ) {
        // The retry shows the site by external identifier with the same completion.
        val retryAction: () -> Unit = {
            showSite(
                siteExternalIdentifier = siteExternalIdentifier,
                animationType = animationType,
                onComplete = onComplete
            )
        }

        this.animationType = animationType
        advertise(ShowBuildingStartLoadingListener)
        // Selection is recorded when loading returns; ShowBuildingResultAction then receives the
        // error, site and building together with the retry.
        ptrMapWidgetDataManager.loadBuildingByExternalId(
            siteExternalIdentifier,
            buildingExternalIdentifier
        ) { site, building, error ->
            applySelection(site = site, building = building)

            pendingTasks.handle(
                ShowBuildingResultAction(
                    baseError = error,
                    site = site,
                    building = building,
                    fragment = this,
                    callback = { onComplete(it?.message ?: "") },
                    animationType = animationType,
                    retryAction = retryAction
                )
            )
        }
    }

    fun showLevel(
        siteExternalIdentifier: String,
        buildingExternalIdentifier: String,
        floorIndex: Int,
        animationType: PTRMapAnimationType = PTRMapAnimationType.standard,
        animated: Boolean = true,
        onComplete: (String?) -> Unit = {}
    ) {
        val retryAction: () -> Unit = {
            showSite(
                siteExternalIdentifier = siteExternalIdentifier,
                animationType = animationType,
                onComplete = onComplete
            )
        }

        this.animationType = animationType
        // This path advertises ShowLevelByIdStartLoadingNotifier instead of StartLoadingNotifier,
        // and the retry is passed as onReady.
        advertise(ShowLevelByIdStartLoadingNotifier)
        ptrMapWidgetDataManager.loadFloorByExternalIds(
            siteExternalIdentifier,
            buildingExternalIdentifier,
            floorIndex
        ) { site, building, level, error ->
            applySelection(site = site, building = building, level = level)

            pendingTasks.handle(
                ShowLevelFailureAction(
                    baseError = error,
                    level = level,
                    site = site,
                    fragment = this,
                    callback = { onComplete(it?.message) },
                    animationType = animationType,
                    animated = animated,
                    onReady = retryAction
                )
            )
        }
    }

    fun showSite(
        siteExternalIdentifier: String,
        animationType: PTRMapAnimationType = PTRMapAnimationType.standard,
        onComplete: (String?) -> Unit = {}
    ) {
        val retryAction: () -> Unit = {
            showSite(
                siteExternalIdentifier = siteExternalIdentifier,
                animationType = animationType,
                onComplete = onComplete
            )
        }

        this.animationType = animationType
        // Advertises ShowSiteLoadingStarted. The retry calls this method again with the same
        // arguments, and the completion receives the raw message, which may be null.
        advertise(ShowSiteLoadingStarted)
        ptrMapWidgetDataManager.loadSiteByExternalId(
            siteExternalIdentifier
        ) { site, error ->
            applySelection(site = site)

            pendingTasks.handle(
                ShowSiteFailureAction(
                    site = site,
                    error = error,
                    animationType = animationType,
                    fragment = this,
                    retryAction = retryAction,
                    callback = { onComplete(it?.message) }
                )
            )
        }
    }

    fun showPathFinding(
        pathSession: PathSession,
        animationType: PTRMapAnimationType,
        onComplete: ((String?) -> Unit)?
    ) {
        // The retry depends on the destination: a POI is shown again, anything else shows its
        // level, and a destination without a level makes the retry do nothing.
        val retryAction: () -> Unit = {
            when (val destination = pathSession.getDestination()) {
                is Poi -> {
                    showPoiDetails(
                        poi = destination,
                        animationType = animationType,
                        onComplete = onComplete ?: PoiShowNoopCallback
                    )
                }

                else -> {
                    val level = destination.location.level
                    if (level != null) {
                        showLevel(
                            level = level,
                            animationType = animationType,
                            onComplete = onComplete ?: ShowSiteNoOpStringCallback
                        )
                    }
                }
            }
        }

        this.animationType = animationType
        advertise(StartLoadingNotifier)
        // Waits for deferredTasks, then pendingTasks. Errors go to handlePathSessionError with
        // that retry before onComplete gets the message; success completes with null.
        deferredTasks.handle {
            pendingTasks.handle(
                {
                    showPathFindingInternal(pathSession, animationType) { error ->
                        if (error != null) handlePathSessionError(error, retryAction)
                        onComplete?.invoke(error?.message)
                    }
                }
            )
        }
    }

    fun showPoiDetails(
        siteExternalIdentifier: String,
        poiExternalIdentifier: String,
        animationType: PTRMapAnimationType,
        onComplete: ((String?) -> Unit)?
    ) {
        val retryAction: () -> Unit = {
            showSite(
                siteExternalIdentifier = siteExternalIdentifier,
                animationType = animationType,
                onComplete = onComplete ?: ShowSiteNoop
            )
        }

        this.animationType = animationType
        advertise(ShowPoiDetailsByExternalIdsLoadingStarted)
        // The action receives both external identifiers, the retry and the caller's completion,
        // which may be null.
        pendingTasks.handle(
            ShowPoiDetailsByExternalIdsAction(
                type = animationType,
                fragment = this,
                siteExternalId = siteExternalIdentifier,
                poiExternalId = poiExternalIdentifier,
                retryAction = retryAction,
                onComplete = onComplete
            )
        )
    }

    internal fun showLevelInternal(
        level: Level,
        animationType: PTRMapAnimationType,
        animated: Boolean,
        onComplete: ((PTRBaseError?) -> Unit)?
    ) {
        // Overlays close and the data worker switches to the level before the tiles load.
        // ShowLevelInternalCallback then finishes the show, with a no-op when onComplete is null.
        // Selection and the display event are recorded before the tiles arrive.
        closeOverlays()
        mapDataWorker?.showLevel(level, null)
        mapFragment?.loadTilesForLevel(
            level = level,
            callback = { ShowLevelInternalCallback(this, onComplete ?: {}, level, animated, animationType)(it as? PTRBaseError) }
        )
        applySelection(level = level)
        pointr?.analyticsManager?.addDisplayMapEvent(level)
    }

    internal fun showPathFindingInternal(
        session: PathSession,
        animationType: PTRMapAnimationType,
        onComplete: (PTRBaseError?) -> Unit
    ) {
        Plog.v("animation type: $animationType")
        userInteractionOccurred = (true)
        closeOverlays()
        // The session is set, search hidden and margins reset only when a binding exists.
        mapWidgetBinding?.also {
            mapFragment?.setCurrentPathSession(session)

            searchFragment?.hide()
            val insets = mapFragment?.mapView?.parent as? ViewGroup
            val layoutParams = insets?.layoutParams as? ViewGroup.MarginLayoutParams
            // Reset the map container's margins unless all of them are already zero
            if (layoutParams == null
                || layoutParams.bottomMargin != 0
                || layoutParams.topMargin != 0
                || layoutParams.marginStart != 0
                || layoutParams.marginEnd != 0
            ) {
                insets?.setMargins(0, 0, 0, 0)
            }
        }
        // Success is reported in every case, including when there was no binding and no session
        // was set.
        onComplete(null)
    }

    private fun projectLocationToScreen(location: CalculatedLocation): PointF? {
        val mapBoxMap = mapFragment?.mapBoxMap?.get()
        return mapBoxMap?.projection?.toScreenLocation(
            LatLng(
                location.lat,
                location.lon
            )
        )
    }

    private fun notifyMapViewBindingNull(callback: ((PTRBaseError) -> Unit)?) {
        callback?.invoke(PTRBaseError(ErrorCause.MapViewBindingNull))
    }

    /**
     * The last assignment to each field wins. Afterwards userSelectedPoi, userSelectedLevel and
     * userSelectedBuilding equal the arguments, and userSelectedSite equals site, or the
     * building's site when site is null and building is not. Any argument left out clears its
     * field. Example: applySelection(level = l) sets the level and clears site, building and POI.
     * userInteractionOccurred is reset to false.
     */
    internal fun applySelection(
        site: Site? = null,
        building: Building? = null,
        level: Level? = null,
        poi: Poi? = null
    ) {
        userSelectedPoi = poi
        userSelectedLevel = poi?.location?.level
        userSelectedBuilding = poi?.location?.building
        userSelectedSite = poi?.location?.site
        userSelectedLevel = level
        userSelectedBuilding = level?.building
        userSelectedSite = level?.building?.site
        userSelectedBuilding = building
        building?.site
        userSelectedSite = site

        if (site == null && building != null) {
            userSelectedSite = building.site
        }

        userInteractionOccurred = (false)
    }

    private fun showToastMessageOnUi(toastMessageModel: ToastMessageModel) {
        showToastMessage(toastMessageModel)
    }

    private fun hideToastMessageOnUi() {
        hideToastMessage()
    }

    private fun showLowHeadingAccuracyDialog() {
        // The weak reference is read at each step, and without a context nothing happens. Any
        // previous dialog is dismissed and replaced even when the activity is not resumed; in that
        // case the new dialog is stored but not shown.
        val weakThis = WeakReference(this)
        weakThis.get()?.context?.let { context ->
            val dialogModel = PTRDialog.PtrDialogModel(
                drawableResId = com.brabevel.core.R.drawable.walk,
                title = weakThis.get()?.getString(
                    com.brabevel.core.R.string.ptr_error_title_low_heading_accuracy
                ) ?: "",
                message = weakThis.get()?.getString(
                    com.brabevel.core.R.string.ptr_error_message_low_heading_accuracy
                ) ?: "",
                primaryButton = PTRDialog.PtrDialogButtonModel(
                    buttonText = weakThis.get()?.getString(com.brabevel.core.R.string.ok) ?: "",
                    buttonAction = ::dismissDialog
                )
            )

            dialog?.dismiss()
            dialog = PTRDialog(
                context = context,
                ptrDialogModel = dialogModel,
                dialogId = determiningLocationDialogId
            )
            if (weakThis.get()?.activity?.lifecycle?.currentState?.isAtLeast(Lifecycle.State.RESUMED) != true) {
                // Only show the dialog while the activity is resumed
                return
            }

            dialog?.show()
        }
    }

    private fun resetMapWidgetViews(){
        // Without a binding only the log runs. Otherwise the cloud overlay covers the map and
        // search, exit, tracking button, level selector and pin control are hidden. The events
        // handler moves to cachedMapEventsHandler and the map events worker is dropped, so
        // showWidgetComponents can restore the same handler.
        with(mapWidgetBinding ?: run {
            Plog.e("ViewBinding is null")
            return
        }) {
            cloudView.visibility = View.VISIBLE
            searchFragment?.hide()
            exitButton.visibility = View.GONE
            trackingModeEventsHandler?.shouldShowTrackingModeToast = false
            mapTrackingModeChangeFab.visibility = View.INVISIBLE
            cachedMapEventsHandler = mapEventsHandler
            mapEventsHandler = null
            mapFragment?.mapEventsWorker = null
            levelSelectorView.setLevelSelectorVisibility(null)
            levelSelectorView.showLevelSelectorView = false
            pinControlView.visibility = View.GONE
        }
    }
    companion object {
        private val defaultTheme = PTRTheme()
        private var customTheme: PTRTheme? = null

        /**
         * Stored in the companion, so a custom theme set once applies to every widget instance;
         * until then the default theme is returned.
         */
        var theme: PTRTheme
            get() = customTheme ?: defaultTheme
            set(value) {
                customTheme = value
            }

        /**
         * Default method to create PTRMapWidgetFragment instance.
         *
         * @param configuration Configuration object for PTRMapWidgetFragment creation.
         */
        @JvmStatic
        fun newInstance(configuration: PTRMapWidgetConfiguration = PTRMapWidgetConfiguration()) =
            PTRMapWidgetFragment().apply {
                // The configuration travels in the arguments so onCreate and onViewCreated can
                // read it again after recreation. The map fragment is created here and holds only
                // a weak reference back.
                arguments = Bundle().apply {
                    putParcelable("CONFIG_BUNDLE_KEY", configuration)
                }
                mapFragment = PTRMapFragment()
                mapFragment?.mapWidget = WeakReference(this)
            }
        /**
         * Method to create PTRMapWidgetFragment instance on a background thread.
         *
         * @param configuration Configuration object for PTRMapWidgetFragment creation.
         * @param onComplete Callback that returns created [PTRMapWidgetFragment]
         */
        @JvmStatic
        fun newInstance(configuration: PTRMapWidgetConfiguration = PTRMapWidgetConfiguration(),
            onComplete: (PTRMapWidgetFragment) -> Unit
        ) {
            // A one-off single-thread executor runs the creation; calling shutdown right after
            // execute still lets that queued work run, and the thread ends afterwards.
            val executor = Executors.newSingleThreadExecutor()
            executor.execute {
                createFragmentAsync(configuration, onComplete)
            }
            executor.shutdown()
        }
        private fun createFragmentAsync(configuration: PTRMapWidgetConfiguration, onComplete: (PTRMapWidgetFragment) -> Unit) {
            // The semaphore starts with no permits, so tryAcquire waits until the configuration
            // listener releases one or 5 seconds pass. Creation continues either way and the
            // outcome is only logged. Without a pointr instance no listener is added, so the full
            // 5 seconds elapse.
            val semaphore = Semaphore(0)

            val configurationListener = ConfigurationManager.Listener {
                semaphore.release()
            }

            // Wait up to 5 seconds for the configuration to become ready
            if (!isConfigurationReady()) {
                Pointr.getPointr()?.getConfigurationManager()?.addListener(configurationListener)
                val configurationLoaded = semaphore.tryAcquire(5, TimeUnit.SECONDS)

                Pointr.getPointr()?.getConfigurationManager()?.removeListener(configurationListener)

                if (!configurationLoaded) {
                    Plog.w("ConfigurationManager listener could not be triggered in 5 seconds")
                }

                if (!isConfigurationReady()) {
                    Plog.w("Configuration is still not ready after waiting 5 seconds")
                } else {
                    Plog.v("Configuration is ready")
                }
            }

            val fragment = PTRMapWidgetFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("CONFIG_BUNDLE_KEY", configuration)
                }
                mapFragment = PTRMapFragment()
                mapFragment?.mapWidget = WeakReference(this)
            }

            // Ensure result is delivered on main thread
            Handler(Looper.getMainLooper()).post {
                onComplete(fragment)
            }
        }

        fun isConfigurationReady(): Boolean {
            // Ready means the SDK configuration holds a non-blank style JSON URL; any null link in
            // the chain counts as not ready.
            val styleJsonUrl = Pointr.getPointr()?.getConfigurationManager()?.getGlobalConfiguration()?.getSdkConfiguration()?.getStyleJsonUrl()
            return !styleJsonUrl.isNullOrBlank()
        }

        private fun showUiErrorDialog(fragment: PTRMapWidgetFragment, uiError: PTRUIError) {
            fragment.apply {
                val weakReference = WeakReference(this)
                weakReference.get()?.context?.let { context ->
                    fragment.dialog?.dismiss()
                    // Classic errors use a PTRDialog built from the error's model, and every other
                    // type uses the stepped warning dialog. When the activity is not resumed, the
                    // new dialog is stored but not shown; once shown, it cannot be cancelled by
                    // back or outside taps.
                    fragment.dialog = if (uiError.dialogType == PTRUIDialogType.Classic)
                        PTRDialog(context, uiError.toPTRDialogModel(context)) else
                            PTRSteppedWarningDialog(context, uiError)

                    if (weakReference.get()?.activity?.lifecycle?.currentState?.isAtLeast(Lifecycle.State.RESUMED) != true) {
                        return
                    }

                    fragment.dialog?.show()
                    fragment.dialog?.setCanceledOnTouchOutside(false)
                    fragment.dialog?.setCancelable(false)
                }
            }
        }
        private fun showErrorDialog(fragment: PTRMapWidgetFragment,
            error: PTRError,
            customPositiveButton: PTRDialog.PtrDialogButtonModel?,
            nativePositiveButton: PTRDialog.PtrDialogButtonModel?
        ) {
            fragment.apply {
                val weakReference = WeakReference(this)
                // The error's own UI model is preferred. Without it the dialog is built from the
                // error's image, title and message resources, with an OK button that only
                // dismisses unless a custom primary button is given; the second button parameter
                // becomes the secondary button.
                weakReference.get()?.context?.let { context ->
                    val dialogModel = (error.ptrUIError?.toPTRDialogModel(context) ?: PTRDialog.PtrDialogModel(
                        drawableResId = error.getImageId(),
                        title = weakReference.get()?.getString(error.getTitleId()) ?: "",
                        message = weakReference.get()?.getString(error.getMessageId()) ?: "",
                        primaryButton = customPositiveButton ?: PTRDialog.PtrDialogButtonModel(weakReference.get()?.getString(
                            com.brabevel.core.R.string.ok
                        ) ?: "") { di, i -> dismissDialog2(di, i) },
                        secondaryButton = nativePositiveButton,
                        errorCode = error.ptrUIError?.getErrorCode()
                    ))
                    // The previous dialog is dismissed and replaced even when the activity is not
                    // resumed, in which case the new one is not shown.
                    fragment.dialog?.dismiss()
                    fragment.dialog = PTRDialog(context, dialogModel)

                    if (weakReference.get()?.activity?.lifecycle?.currentState?.isAtLeast(Lifecycle.State.RESUMED) != true) {
                        return
                    }

                    fragment.dialog?.show()
                }
            }
        }

        private fun dismissDialog(di: DialogInterface, i: Int) {
            di.dismiss()
        }

        private fun setLoading(fragment: PTRMapWidgetFragment, binding: FragmentMapWidgetBinding, show: Boolean) {
            // The bottom-button listeners and the route summary button are updated before the
            // configuration check, so they change even when the loader stays hidden.
            fragment.advertise(BottomButtonEnabler(binding, show))
            binding.apply {
                routeSummaryView.setBottomButtonEnabled(!show)

                val configuredLoadingViewEnabled: Boolean? = fragment.widgetConfig?.isLoadingViewEnabled
                // When the configuration disables the loading view, a request to show stops here,
                // while hiding still runs the rest. Example: isLoadingViewEnabled false with show
                // true changes only the buttons.
                if (configuredLoadingViewEnabled != null && configuredLoadingViewEnabled == false && show) {
                    return
                }

                loader.setBackgroundColor(theme.backgroundColor.v1000)
                cardView.setCardBackgroundColor(theme.backgroundColor.v1000)
                loaderExitButton.backgroundTintList = ColorStateList.valueOf(theme.foregroundColor.v500)
                loaderExitButton.setTextColor(theme.foregroundColor.v100)
                loader.setViewVisible(show)

                // After loading ends, the map refocuses on the open POI details, or else on the
                // route summary's POI.
                if (!show) {
                    if (this.poiDetailsView.isExpandedOrPeeking()) {
                        this.poiDetailsView.poiDetailsModel?.let { poiDetailsModel ->
                            fragment.focusMapOnPoi(poiDetailsModel)
                        }
                    } else if (this.routeSummaryView.isExpandedOrPeeking()) {
                        this.routeSummaryView.routeSummaryModel.poi?.let { poi ->
                            fragment.mapFragment
                                ?.animateMapViewToPoi(poi) { }
                        }
                    }
                }
            }
        }

        private fun updateLoadingOverlay(fragment: PTRMapWidgetFragment) {
            // Without an activity, an off-main call does nothing.
            if (PointrExecutor.isUiThread()) {
                updateOverlayVisibility(fragment)
            } else {
                fragment.activity?.runOnUiThread { updateOverlayVisibility(fragment) }
            }
        }

        private fun updateOverlayVisibility(fragment: PTRMapWidgetFragment) {
            fragment.mapWidgetBinding?.cloudView?.let { overlay ->
                when (fragment.animationType) {
                    // Fly-over ends loading and fades the cloud overlay from opaque to transparent
                    // over 2000 ms; it stays VISIBLE at alpha 0 afterwards. Every other type hides
                    // it.
                    PTRMapAnimationType.flyOver -> {
                        fragment.setLoading(false)
                        overlay.visibility = View.VISIBLE
                        overlay.alpha = 1f
                        overlay.animate()?.alpha(0f)?.setDuration(2000)?.start()
                    }

                    else -> {
                        overlay.visibility = View.GONE
                    }
                }
            }
        }

        private fun showPoiDetailsOnMap(
            fragment: PTRMapWidgetFragment,
            binding: FragmentMapWidgetBinding,
            model: PoiDetailsModel,
            expanded: Boolean,
            origin: PTRPoiEventOrigin
        ) {
            // Search hides, listeners receive the model to show, and the highlight moves from the
            // previous POI to this one.
            fragment.apply {
                searchFragment?.hide()
                binding.poiDetailsView.let { poiDetailsView ->
                    fragment.advertiseSetRichModelAndShow(poiDetailsView,
                        model,
                        expanded,
                        origin)
                }

                val mapFragment = fragment.mapFragment
                mapFragment?.highlightedPoi?.let { poi ->
                    fragment.mapFragment?.unhighlightPoi(poi)
                }
                fragment.mapFragment?.highlightPoi(model.poi)
            }
        }

        private fun onSearchButtonClick(fragment: PTRMapWidgetFragment, binding: FragmentMapWidgetBinding, view: View) {
            fragment.searchFragment?.show()
        }

        private fun onToastClick(fragment: PTRMapWidgetFragment, toastMessageModel: ToastMessageModel, view: View) {
            fragment.advertise(ToastMessageTappedNotifier(toastMessageModel))
        }

        private fun dismissToast(fragment: PTRMapWidgetFragment, toastMessageModel: ToastMessageModel) {
            fragment.dismissToastMessage(toastMessageModel)
        }

        private fun focusMapOnPoiByAnimation(animationType: PTRMapAnimationType,
            fragment: PTRMapWidgetFragment,
            poiDetailsModel: PoiDetailsModel,
            function: ((ptrBaseError: PTRBaseError?) -> Unit)?,
            zoomRequired: Boolean
        ) {
            // Fly-over uses the tilted focus and ignores zoomRequired; other types use the plain
            // focus with zoomRequired as the camera animation flag.
            if (animationType == PTRMapAnimationType.flyOver) {
                fragment.focusMapOnPoiWithTiltedMap(poiDetailsModel.poi, function)
            } else {
                fragment.focusMapOnPoi(poiDetailsModel, zoomRequired, function)
            }
        }


        /**
         * Same tag string as the literal used by the two-argument show, so either version finds
         * and removes a widget added by the other.
         */
        private const val ARG_TAG = "NewMapWidgetFragment_tag"

        @JvmStatic
        private fun notifyNoBuildingForLocation(onComplete: ((PTRBaseError) -> Unit)?) {
            onComplete?.invoke(PTRBaseError(ErrorCause.NoBuildingForLocation))
        }

        private fun runPendingOnResult(fragment: PTRMapWidgetFragment, result: ActivityResult) {
            fragment.deferredTasks.runPendingOperations()
        }
    }
}
