package com.brabevel.core.map.views

import android.annotation.SuppressLint
import android.app.Dialog
import androidx.activity.result.contract.ActivityResultContracts
import com.brabevel.FragmentMapWidgetBinding
import com.brabevel.MapWidgetDataManager
import com.brabevel.core.R
import com.brabevel.core.analytics.model.PTRPoiEventOrigin
import com.brabevel.core.management.BluetoothServiceState
import com.brabevel.core.management.PermissionManager
import com.brabevel.core.management.Pointr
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
import com.brabevel.core.map.models.PTRError
import com.brabevel.core.map.models.ToastMessageModel
import com.brabevel.core.map.viewmodels.PTRMapWidgetConfiguration
import com.brabevel.core.map.views.helper_views.PTRFragment
import com.brabevel.core.map.views.search.SearchFragment
import com.brabevel.core.map.views.tracking_mode.PTRMapTrackingModeButton
import com.brabevel.core.poi.models.Poi
import com.brabevel.core.util.PTRAdvertiserImpl
import com.brabevel.core.util.PointrExecutor
import com.brabevel.core.util.extensions.getDrawableWithTintColor
import com.brabevel.core.util.extensions.ptrHandleLocationRequest
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Map widget fragment that holds the map, search and the other widgets.
 */
@SuppressLint("InflateParams")
class PTRMapWidgetFragment : PTRFragment() {

  private var widgetConfiguration: PTRMapWidgetConfiguration? = null
    get() {
      // The getter returns a new default configuration on every read while the field stays null,
      // so changes made to that returned default are lost.
      return field ?: PTRMapWidgetConfiguration()
    }
  private var mapWidgetBinding: FragmentMapWidgetBinding? = null
  private var userSelectedLevel: Level? = null
  private var userSelectedBuilding: Building? = null
  private var userSelectedPoi: Poi? = null
  private var userSelectedSite: Site? = null
  private var currentToastMessageModel: ToastMessageModel? = null
  private var userInteractionOccurred = false

  internal var pendingAction: (() -> Unit)? = null

  private var dialog: Dialog? = null

  private var mapFragment: PTRMapFragment? = null
  private var searchFragment: SearchFragment? = null

  private var cachedMapEventsHandler: MapEventsHandler? = null
  private var trackingModeButton: PTRMapTrackingModeButton? = null
  private var deepLinkUrl: String = ""

  private val determiningLocationDialogId: String = "ptr-determining-location-dialog-id"

  internal val pendingTasks: PendingTasksHandler = PendingTasksHandler()
  private val deferredTasks: PendingTasksHandler = PendingTasksHandler()

  // Cached thread pool: idle threads are reused, additional requests run in parallel
  internal val executorService: ExecutorService = Executors.newCachedThreadPool()

  internal var mapWidgetEventsHandler: MapWidgetEventsHandler? by PTRHandler(null)
  var searchEventsHandler: SearchEventsHandler? by PTRHandler(null)
  var poiDetailEventsHandler: PoiDetailsEventsHandler? by PTRHandler(null)
  var routeSummaryEventsHandler: RouteSummaryEventsHandler? by PTRHandler(null)
  var levelSelectorEventsHandler: LevelSelectorEventsHandler? by PTRHandler(null)
  var pathFindingEventsHandler: PathFindingEventsHandler? by PTRHandler(null)
  var pathUpdatesEventsHandler: PathUpdatesEventHandler? by PTRHandler(null)
  var mapEventsHandler: MapEventsHandler? by PTRHandler(null)
  var exitButtonEventsHandler: ExitButtonEventsHandler? by PTRHandler(null)
  var locationUpdatesEventsHandler: LocationUpdatesEventsHandler? by PTRHandler(null)
  var trackingModeEventsHandler: TrackingModeEventsHandler? by PTRHandler(null)
  var arEventsHandler: ArEventsHandler? by PTRHandler(null)
  var toastMessageEventsHandler: ToastMessageEventsHandler? by PTRHandler(null)

  private val pointrExecutor: PointrExecutor = PointrExecutor(PTRMapWidgetFragment::class.java.toString())

  private val deferredTasks2 = PendingTasksHandler()

  internal var advertiser: PTRAdvertiserImpl = PTRAdvertiserImpl()

  private var ptrMapWidgetDataManager: MapWidgetDataManager = MapWidgetDataManager()

  private val toastDurationMs: Long = 3_000

  /*
   * No Bluetooth toast
   */

  private val bleOffToastMessageModel by lazy {
    // The same lazy instance is both queued and dismissed by checkBluetoothAvailability, so the
    // dismissal matches the toast that was shown. Tapping it re-runs the Bluetooth check.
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

  private val preparingContentToastMessageModel by lazy {
    // Built once on first access, which must happen while the fragment is attached because
    // getString needs a context.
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

  private val updatingContentToastMessageModel by lazy {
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
  private val upToDateContentToastMessageModel: ToastMessageModel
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
   * Falls back to 45 degrees when Pointr or any configuration level on the way is null.
   */
  private val quickAccessTiltAngleInDegrees: Double
    get() = Pointr.getPointr()?.configurationManager?.globalConfiguration?.userInterfaceConfiguration?.quickAccessTiltAngleInDegrees
      ?: 45.0

  /*
   * Permissions
   */

  private val servicesStateListener = object : PermissionManager.Listener {

    override fun onBluetoothServiceStateUpdate(state: BluetoothServiceState) {
      checkBluetoothAvailability()
    }
  }

  private val locationServicesStateListenerForWayfinding = object : PermissionManager.Listener {

    override fun onLocationServiceStateUpdate(enabled: Boolean) {
      // With no attached activity, the deferred tasks are not run by this listener.
      activity?.ptrHandleLocationRequest {
        deferredTasks.runPendingOperations()
      }
    }
  }

  private var shouldShowTrackingModeToast = true
  private var animationType = PTRMapAnimationType.standard

  /**
   * Registered as a property initializer because result launchers must be registered before the
   * fragment is created.
   */
  private val permissionsRequests =
    registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
      // The onboarding flag is stored whatever the user granted or denied.
      pointr?.keyValueStore?.putBoolean("POINTR_ON_BOARDING_STATE", true)
      // When location permission is granted but location services are off, the user is asked to
      // enable location before the deferred tasks run. In every other case, including a denied
      // permission, they run at once.
      if ((pointr?.permissionManager?.run { !isLocationServicesEnabled } == true) && pointr?.permissionManager?.hasLocationPermissionAlwaysOrWhileInUse == true) {
        requireActivity().ptrHandleLocationRequest {
          deferredTasks.runPendingOperations()
        }
      } else {
        deferredTasks.runPendingOperations()
      }
    }

  @SuppressLint("MissingPermission")
  internal val intentSenderLauncher =
    registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) {
      // Deferred tasks resume whatever result code the intent sender returns.
      deferredTasks.runPendingOperations()
    }

  init {
    // Installs the default widget handler so the handler is set before any callback arrives.
    mapWidgetEventsHandler = MapWidgetEventsHandler(this)
  }

  private val defaultDelayMs: Long = 1_000

  // Shows the "No Bluetooth" toast while the permission is missing or the service is off, dismisses it otherwise
  private fun checkBluetoothAvailability() {
    val disabledBluetoothRuntimePermission = pointr?.permissionManager?.run {
      !hasBluetoothPermission
    } == true

    val disabledBluetoothServices = pointr?.permissionManager?.run {
      !isBluetoothServicesEnabled
    } == true

    // Either a missing runtime permission or disabled Bluetooth services is enough to show the
    // toast.
    val noBluetooth = disabledBluetoothRuntimePermission || disabledBluetoothServices
    when (noBluetooth) {
      true -> queueToastMessageModel(bleOffToastMessageModel)
      false -> dismissToastMessage(bleOffToastMessageModel)
    }
  }

  private fun handleBuildingShow(
    building: Building,
    type: PTRMapAnimationType,
    onStart: () -> Unit,
    completion: ((PTRError?) -> Unit)?,
  ) {
    // onStart runs inside the queued block, right before the show, not when this method is called.
    pendingTasks.handle {
      onStart()
      showBuildingInternal(building, type, completion)
    }
  }

  private fun handleFailure(error: PTRError, completion: ((PTRError?) -> Unit)?) {
    // The failure is delivered through deferredTasks, so completion fires only when those tasks
    // are next run, for example after a permission or location prompt.
    deferredTasks.handle {
      completion?.invoke(error)
    }
  }

  private fun handleLevelShow(
    level: Level,
    type: PTRMapAnimationType,
    force: Boolean,
    onStart: () -> Unit,
    completion: ((PTRError?) -> Unit)?,
  ) {
    pendingTasks.handle {
      onStart()
      showLevelInternal(level, type, force, completion)
    }
  }

  private fun handlePoiShow(
    poi: Poi,
    type: PTRMapAnimationType,
    origin: PTRPoiEventOrigin,
    completion: ((PTRError?) -> Unit)?,
    onStart: () -> Unit,
  ) {
    // Only the selection and animation type are recorded here. Completion is reported with no
    // error straight away.
    pendingTasks.handle {
      onStart()
      userSelectedPoi = poi
      animationType = type
      completion?.invoke(null)
    }
  }

  private fun handleSiteShow(
    site: Site,
    type: PTRMapAnimationType,
    onStart: () -> Unit,
    completion: ((PTRError?) -> Unit)?,
  ) {
    pendingTasks.handle {
      onStart()
      userSelectedSite = site
      animationType = type
      completion?.invoke(null)
    }
  }

  private fun showBuildingInternal(
    building: Building,
    type: PTRMapAnimationType,
    completion: ((PTRError?) -> Unit)?,
  ) {
    // Map state is cleared before the new building's level is set, so the reset cannot undo it.
    resetMapState()
    mapDataWorker?.updateCurrentLevel(building.defaultLevel, false)
    // The level is shown only after the building's tiles finish loading. If the building has no
    // default level, completion is never invoked.
    mapFragment?.loadTilesForBuilding(building) {
      building.defaultLevel?.let { showLevelInternal(it, type, false, completion) }
    }
    // The display event is recorded right away, before the tiles finish loading.
    pointr?.analyticsManager?.addDisplayMapEvent(building)
  }
}
