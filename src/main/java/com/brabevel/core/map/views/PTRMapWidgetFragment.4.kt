package com.brabevel.core.map.views

import android.app.Dialog
import android.graphics.PointF
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.activity.result.IntentSenderRequest
import com.google.android.gms.common.api.ResolvableApiException
import com.mapbox.mapboxsdk.geometry.LatLng
import com.brabevel.core.management.Pointr
import com.brabevel.core.management.models.Building
import com.brabevel.core.management.models.Level
import com.brabevel.core.management.models.Site
import com.brabevel.core.map.handlers.ToastMessageEventsHandler
import com.brabevel.core.map.handlers.TrackingModeEventsHandler
import com.brabevel.core.map.helpers.PTRHandler
import com.brabevel.core.map.helpers.PendingTasksHandler
import com.brabevel.core.map.models.PTRBaseError
import com.brabevel.core.map.models.PTRUIError
import com.brabevel.core.map.models.error.ErrorCause
import com.brabevel.core.map.models.error.ErrorIntent
import com.brabevel.core.map.viewmodels.PTRMapWidgetConfiguration
import com.brabevel.core.map.views.helper_views.PTRFragment
import com.brabevel.core.map.views.onboarding.PTROnBoardingDialog
import com.brabevel.core.map.views.tracking_mode.PTRMapTrackingModeButton
import com.brabevel.core.poi.models.Poi
import com.brabevel.core.positioning.model.PositioningTypes
import com.brabevel.core.util.PointrExecutor
import com.brabevel.core.util.extensions.ptrHandleLocationRequest
import com.brabevel.core.util.extensions.ptrOpenLocationSettings
import java.util.concurrent.FutureTask

class PTRMapWidgetFragment : PTRFragment() {
    internal var widgetConfig: PTRMapWidgetConfiguration? = null
    internal var userSelectedLevel: Level? = null
    internal var userSelectedBuilding: Building? = null
    internal var userSelectedPoi: Poi? = null
    internal var userSelectedSite: Site? = null

    var userInteractionOccurred: Boolean = false
    private var pendingAction: (() -> Unit)? = null

    private var dialog: Dialog? = null

    private var mapFragment: PTRMapFragment? = null

    private var trackingModeButton: PTRMapTrackingModeButton? = null

    private var deepLinkUrl: String = ""

    private val deferredTasks = PendingTasksHandler()

    val trackingModeEventsHandler: TrackingModeEventsHandler? by PTRHandler()
    val toastMessageEventsHandler: ToastMessageEventsHandler? by PTRHandler()

    private var shouldShowTrackingModeToast = false

    private var animationType: PTRMapAnimationType? = null

    /**
     * True when the current calculated location is on a valid site but the blue dot is not visible on screen
     */
    internal val shouldNoTrackingShowAlways: Boolean
        get() {
            val currentCalculatedLocation = Pointr.getPointr()?.positionManager?.currentCalculatedLocation ?: return false
            val site = currentCalculatedLocation.site ?: return false
            // A site carrying the invalid identifier is treated as no site.
            if (site.internalIdentifier == PositioningTypes.INVALID_INTEGER) {
                return false
            }
            return !isBlueDotOnScreen()
        }

    val site: Site?
        get() = mapFragment?.site

    override fun handleOnResume() {
        super.handleOnResume()
        // The listener added here is removed in handleOnStop.
        getPointr()?.permissionManager?.addListener(servicesStateListener)
        // A null permission manager compares unequal to false, so it counts as granted and
        // enabled, and the toast is dismissed.
        val bluetoothPermissionMissing = getPointr()?.permissionManager?.hasBluetoothPermission == false
        if (!bluetoothPermissionMissing) {
            val bluetoothServicesDisabled = getPointr()?.permissionManager?.isBluetoothServicesEnabled == false
            if (!bluetoothServicesDisabled) {
                dismissToastMessage(bluetoothToastMessage)
                return
            }
        }
        // Reached when the Bluetooth permission is missing or Bluetooth services are off.
        queueToastMessageModel(bluetoothToastMessage)
    }

    override fun handleOnStop() {
        getPointr()?.permissionManager?.removeListener(servicesStateListener)
        super.handleOnStop()
    }

    /**
     * Asks to resolve the location settings when location services are off, otherwise advertises
     * a path finding error with a retry action that matches the error cause
     */
    internal fun handlePathSessionError(theError: PTRBaseError, function: (() -> Unit)?) {
        // Location services off is handled by a settings resolution instead of an error, so
        // nothing is advertised in that case.
        if (theError.cause == ErrorCause.LocationServicesNotEnabled) {
            requireActivity().ptrHandleLocationRequest { exception: ResolvableApiException? ->
                if (exception != null) {
                    // Only a resolvable failure yields an exception to launch; a null exception
                    // starts nothing.
                    locationServicesLauncher.launch(IntentSenderRequest.Builder(exception.resolution).build())
                }
            }
            return
        }

        val theRetryAction: () -> Unit = when (theError.cause) {
            ErrorCause.BluetoothNotEnabled -> {
                {
                    if (getPointr()?.permissionManager?.isBluetoothServicesEnabled == false) {
                        getPointr()?.permissionManager?.requestBluetoothService()
                    }
                }
            }
            ErrorCause.AccuracyAuthorizationNotGranted -> {
                {
                    // Settings open only when precise location is refused but approximate location
                    // is granted.
                    if (getPointr()?.permissionManager?.hasLocationPermissionAlwaysOrWhileInUse == false &&
                        getPointr()?.permissionManager?.hasLocationPermissionNotPrecise == true
                    ) {
                        requireActivity().ptrOpenLocationSettings()
                    }
                }
            }
            ErrorCause.LocationPermissionsNotGranted -> {
                {
                    if (getPointr()?.permissionManager?.hasLocationPermissionAlwaysOrWhileInUse == false) {
                        requireActivity().ptrOpenLocationSettings()
                    }
                }
            }
            ErrorCause.BluetoothPermissionsNotGranted -> {
                {
                    if (getPointr()?.permissionManager?.hasBluetoothPermission == false) {
                        requireActivity().ptrOpenLocationSettings()
                    }
                }
            }
            else -> function ?: {}
        }
        val pathFindingError = PTRUIError(theError.cause)
        pathFindingError.errorIntent = ErrorIntent.NAVIGATE
        pathFindingError.setAsPathFindingError(theRetryAction)
        advertise { it.onError(pathFindingError) }
    }

    internal fun hideToastMessage() {
        // The toast view is touched only on the UI thread; other threads reschedule this call
        // there and return.
        if (!PointrExecutor.isUiThread()) {
            pointrExecutor.runOnUiThread { hideToastMessage() }
            return
        }
        mapWidgetBinding?.toastContainer?.visibility = View.GONE
    }

    internal fun hideWidgetComponents() {
        // Components are hidden only for fly-over animations.
        if (animationType != PTRMapAnimationType.flyOver) {
            return
        }
        // Without a handler, the tracking mode toast is shown.
        shouldShowTrackingModeToast = trackingModeEventsHandler?.shouldShowTrackingModeToast ?: true
        pointrExecutor.runOnUiThread { hideWidgetComponentsOnUiThread() }
    }

    /**
     * Checks if current location in view
     *
     * @return true if current location marker visible on screen, false otherwise
     */
    fun isBlueDotOnScreen(): Boolean {
        val location = mapFragment?.locationWorker?.currentLocation() ?: return false
        val level = location.level
        // A location on a level other than the displayed one counts as off screen; a location
        // without a level skips this check.
        if (level != null && mapDataWorker?.currentLevel()?.index != level.index) {
            return false
        }

        // The map projection is read on the UI thread, so callers on other threads hand the work
        // over and wait for the result.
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
            // Blocks this thread until the UI thread has run the projection; the UI-thread branch
            // above avoids waiting on itself.
            futureTask.get()
        }
        if (screenLocation == null) {
            return false
        }

        val width = mapFragment?.mapView?.width ?: return false
        val height = mapFragment?.mapView?.height ?: return false
        // Bounds are inclusive: with a 1080-wide map view, x = 1080 is on screen while x = -0.5 or
        // 1080.5 is not.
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
        showLevel(
            level,
            zoomToCurrentPosition = zoomToCurrentPosition
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Removes the fragment when it is recreated while required permissions are missing
        val shouldClearOnReCreation = savedInstanceState != null && (
            getPointr()?.permissionManager?.hasBluetoothPermission == false ||
                getPointr()?.permissionManager?.hasLocationPermissionAlways == false
            )
        if (shouldClearOnReCreation) {
            // The removal commits asynchronously, so the rest of onCreate still runs.
            activity?.supportFragmentManager?.beginTransaction()?.remove(this)?.commit()
        }
        val bundle = arguments
        // Missing arguments fall back to the default configuration.
        widgetConfig = bundle?.getParcelable<PTRMapWidgetConfiguration>("CONFIG_BUNDLE_KEY")
            ?: PTRMapWidgetConfiguration.defaultConfiguration()

        val permissions = mutableListOf<String>().apply {
            getPointr()?.permissionManager?.let { manager ->
                if (!manager.hasLocationPermissionWhileInUse) {
                    add(android.Manifest.permission.ACCESS_FINE_LOCATION)
                }
                // BLUETOOTH_SCAN and BLUETOOTH_CONNECT are runtime permissions only from Android
                // 12, so older versions never request them.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !manager.hasBluetoothPermission) {
                    add(android.Manifest.permission.BLUETOOTH_SCAN)
                    add(android.Manifest.permission.BLUETOOTH_CONNECT)
                }
            }
        }
        // A null Pointr or key-value store compares unequal to false, so onboarding is skipped.
        val showOnBoarding = getPointr()?.keyValueStore?.getBoolean("POINTR_ON_BOARDING_STATE") == false

        // Onboarding needs a configuration and at least one missing permission; otherwise pending
        // operations run at once.
        if (showOnBoarding && widgetConfig?.onBoardingConfiguration != null && permissions.isNotEmpty()) {
            PTROnBoardingDialog(requireContext(), widgetConfig?.onBoardingConfiguration!!, onPositiveSelected = {
                permissionsLauncher.launch(permissions.toTypedArray())
            }).apply {
                // The dialog can only be left through its buttons.
                setCancelable(false)
                setCanceledOnTouchOutside(false)
                show()
            }
        } else {
            deferredTasks.runPendingOperations()
        }
    }
}
