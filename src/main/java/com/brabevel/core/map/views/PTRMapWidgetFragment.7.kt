package com.brabevel.core.map.views

import android.content.DialogInterface
import android.view.View
import com.brabevel.FragmentMapWidgetBinding
import com.brabevel.MapEventsWorker
import com.brabevel.core.configuration.MutableConfiguration
import com.brabevel.core.management.Pointr
import com.brabevel.core.management.models.Building
import com.brabevel.core.map.handlers.MapEventsHandler
import com.brabevel.core.map.helpers.PTRHandler
import com.brabevel.core.map.helpers.PendingTasksHandler
import com.brabevel.core.map.helpers.extensions.setViewVisible
import com.brabevel.core.map.models.PTRError
import com.brabevel.core.map.models.PTRMapViewMarker
import com.brabevel.core.map.models.PTRUIError
import com.brabevel.core.map.models.error.ErrorCategory
import com.brabevel.core.map.models.error.ErrorCause
import com.brabevel.core.map.models.error.ErrorIntent
import com.brabevel.core.map.viewmodels.PTRMapWidgetConfiguration
import com.brabevel.core.map.views.helper_views.PTRFragment
import com.brabevel.core.map.views.search.SearchFragment
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.pathfinding.session.PathSession
import com.brabevel.core.poi.models.Poi
import com.brabevel.core.util.PointrExecutor
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.concurrent.ExecutorService

class PTRMapWidgetFragment: PTRFragment() {

    private var widgetConfiguration: PTRMapWidgetConfiguration? = null
    internal var pendingAction: (()->Unit)? = null
    private var mapFragment: PTRMapFragment? = null
    private var searchFragment: SearchFragment? = null
    private var cachedMapEventsHandler: MapEventsHandler? = null
    private var deepLinkUrl = ""

    private lateinit var determiningLocationDialogId :String
    internal lateinit var pendingTasks: PendingTasksHandler
    private lateinit var deferredTasks: PendingTasksHandler
    internal lateinit var executorService: ExecutorService
    private lateinit var searchEventsHandler: PTRHandler
    private lateinit var poiDetailEventsHandler: PTRHandler
    private lateinit var routeSummaryEventsHandler: PTRHandler
    private lateinit var levelSelectorEventsHandler: PTRHandler
    private lateinit var pathFindingEventsHandler: PTRHandler
    private lateinit var pointrExecutor: PointrExecutor
    private var shouldShowTrackingModeToast: Boolean = false

    internal fun startNavigation(poi: Poi)  {

        val viewBinding = mapWidgetBinding
        if (viewBinding == null) {
            Plog.e(ErrorCategory.InternalError,ErrorCause.MapViewBindingNull)
            return
        }
        // This event is advertised before checking the route worker, so it fires even when no
        // directions are requested.
        advertise { it.mapWidgetEvent.startNavigation() }

        // Setting up poi details
        mapFragment?.mapDataWorker?.let {
            // Views hold workers weakly, so they don't keep the map fragment's workers reachable.
            viewBinding.poiDetailsView.mapDataWorker = WeakReference(it)
        }

        // Setting up poi details view
        mapFragment?.locationWorker?.let {
            viewBinding.poiDetailsView.locationWorker = WeakReference(it)
        }

        mapFragment?.routeWorker?.let {
            it.requestDirections(this, poi) { error, session ->
                advertise { it.mapWidgetEvent.navigationResult() }
                if (error != null) {
                    // The retry callback runs this method again with the same POI.
                    handlePathSessionError(error) {
                        startNavigation(poi)
                    }
                    // After an error, no session is applied.
                    return@requestDirections
                }
                // The directions callback is not assumed to run on the UI thread, so the session
                // is applied through the executor.
                executor.runOnUiThread { navigateToSession(this, session) }
            }
        }

    }

    private fun navigateToSession(fragment: PTRMapWidgetFragment, session: PathSession?) {

        // Nothing to do while the route worker is cancelling
        if (mapFragment?.routeWorker?.isCancelling() == true) return
        // A null session is ignored. Otherwise quick-access POIs are hidden, navigation starts on
        // the session, and search is hidden.
        session?.let {
            mapFragment?.hideQuickAccessPois()
            fragment.startNavigation(it)
            searchFragment?.hide()
        }
    }

    private fun handleSetupClick(fragment: PTRMapWidgetFragment, viewBinding : FragmentMapWidgetBinding, view : View) {
        fragment.advertise { it.mapWidgetEvent.setup() }
    }

    /**
     * Load level to the map from the site and building external identifiers
     * @param siteExternalIdentifier site external identifier
     * @param buildingExternalIdentifier building external identifier
     * @param levelIndex level index
     * @param animate should animated or not
     */
    fun loadAndSet(siteExternalIdentifier: String, buildingExternalIdentifier: String, levelIndex: Int, animate: Boolean = true) {
        showLevel(siteExternalIdentifier,buildingExternalIdentifier,levelIndex,animate=animate)
    }

    fun addAnnotation(ptrMapViewMarker: PTRMapViewMarker) {
        mapFragment?.addAnnotation(ptrMapViewMarker)
    }

    fun addAnnotations(ptrMapViewMarker: ArrayList<PTRMapViewMarker>) {
        mapFragment?.addAnnotations(ptrMapViewMarker)
    }

    internal fun showErrorDialog(error: PTRUIError) {
        // The dialog is always shown on the UI thread, whichever thread reports the error.
        pointrExecutor.runOnUiThread {
            showUiErrorDialog(this,error)
        }
    }

    private fun dismissDialog2(di: DialogInterface, i: Int) {
        di.dismiss()
    }

    private fun showWidgetComponents(fragment: PTRMapWidgetFragment) {
        val viewBinding = mapWidgetBinding
        if (viewBinding == null) {
            Plog.e("ViewBinding is null")
            return
        }
        viewBinding.cloudView.visibility = View.GONE

        // With no widget configuration, only the cloud view is hidden and no other component is
        // set up.
        val configuration = widgetConfiguration?: return

        if (configuration.isSearchEnabled) {
            searchFragment?.clearSearchLayoutStack()

            // A peek height of 0 is how these checks tell that a bottom sheet is hidden.
            val isPOIDetailsBottomViewHidden = mapWidgetBinding?.poiDetailsView?.bottomSheet?.behavior?.peekHeight == 0

            // Check Route Summary Bottom View Visibility
            val isRouteSummaryViewHidden = mapWidgetBinding?.routeSummaryView?.bottomSheet?.behavior?.peekHeight == 0

            val isJoyStickActive= mapWidgetBinding?.pathFindingView?.binding?.footerView?.bottomSheet?.behavior?.peekHeight == 0

            // Collapse the search view unless all three bottom sheets report a peek height of 0
            // and there is neither a path session nor a highlighted POI. A null binding or sheet
            // makes its check false, so it counts as visible and forces a collapse.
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
            trackingModeEventsHandler?.shouldShowTrackingModeToast = shouldShowTrackingModeToast
        } else {
            // INVISIBLE keeps the button's layout space, unlike GONE.
            viewBinding.mapTrackingModeChangeFab.visibility = View.INVISIBLE
        }

        // Init fullmap events handler
        mapEventsHandler = mapEventsHandler ?: cachedMapEventsHandler ?: MapEventsHandler(fragment)

        // Init Map events worker
        mapFragment?.mapEventsWorker = MapEventsWorker(fragment)
        if (configuration.isBuildingLevelSelectorEnabled) {
            viewBinding.levelSelectorView.apply {
                showLevelSelectorView = true
                setLevelSelectorVisibility(fragment.level)
            }
        }
        if (configuration.isJoystickEnabled) {
            viewBinding.pinControlView.visibility = View.VISIBLE

            // This local shadows the widget configuration. With the joystick on, all GPS
            // positioning and tracking are turned off at runtime.
            val configuration = MutableConfiguration().apply {
                positionManagerConfiguration.setIsGpsEnabled(false)
                positionManagerConfiguration.setIsGpsTrackingEnabled(false)
                positionManagerConfiguration.setIsGpsTrackingEnabledInForeground(false)
                positionManagerConfiguration.setIsGpsTrackingEnabledInBackground(false)
            }

            // If Pointr or its configuration manager is unavailable, GPS settings stay as they
            // were.
            Pointr.getPointr()?.configurationManager?.updateRuntimeConfiguration(configuration)
        } else {
            viewBinding.pinControlView.visibility = View.GONE
        }


        advertise { it.mapWidgetEvent.showWidgetComponents() }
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

        // Permission is checked first. The Bluetooth enabled state is looked at only once
        // permission is granted. A null pointr counts as not granted.
        val errorCause = if (!isPermissionGranted) {
            ErrorCause.BluetoothPermissionsNotGranted
        } else {
            val isBluetoothEnabled = pointr?.permissionManager?.isBluetoothServicesEnabled == true
            if (isBluetoothEnabled) null else ErrorCause.BluetoothNotEnabled
        }
        // When permission is granted and Bluetooth is enabled, no event is advertised.
        errorCause?.let { cause ->
            val error = PTRUIError(cause)
            error.errorIntent = ErrorIntent.NAVIGATE
            // The bluetoothErrorAction event carries the same cause that produced the error.
            error.setAsBluetoothError {
                advertise { it.mapWidgetEvent.bluetoothErrorAction(cause) }
            }
            val bluetoothError = PTRError.NoBluetooth
            bluetoothError.ptrUIError = error
            advertise { it.mapWidgetEvent.bluetoothStateAction(bluetoothError) }
        }

    }

    fun loadAndSet(siteExternalIdentifier: String, buildingExternalIdentifier: String) {
        showBuilding(siteExternalIdentifier, buildingExternalIdentifier)
    }

}
