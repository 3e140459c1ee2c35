/*
 * Turns map gestures, path-finding events and tracking-button input into tracking-mode changes for
 * the map widget. No mode is stored here: current and previous modes are read from and written to
 * the TrackingModeWorker reached through the weakly held fragment, so reads fall back to
 * NOT_AVAILABLE and writes are dropped once the fragment or worker is gone. Scrolls, rotations,
 * level changes and POI highlights drop to NO_TRACKING. Path-finding start picks indoor or outdoor
 * path tracking from the current calculated location. A button click applies the worker's default
 * mode or reports a NoLocation failure to widget listeners, and a separate focus handler is
 * started, reset and cancelled alongside these transitions.
 */
package com.brabevel.core.map.handlers

import androidx.lifecycle.Lifecycle
import com.brabevel.TrackingModeWorker
import com.brabevel.core.management.Pointr
import com.brabevel.core.map.models.MapTrackingMode
import com.brabevel.core.map.models.PTRError
import com.brabevel.core.map.models.PTRUIError
import com.brabevel.core.map.models.error.ErrorCause
import com.brabevel.core.map.models.error.ErrorIntent
import com.brabevel.core.map.models.events_listeners.MapWidgetEventsListener
import com.brabevel.core.map.models.events_listeners.TrackingModeEventsListener
import com.brabevel.core.map.views.PTRMapWidgetFragment
import com.brabevel.core.map.views.tracking_mode.PTRMapTrackingModeButton
import com.brabevel.core.util.PointrExecutor
import com.brabevel.core.util.extensions.ptrOpenLocationSettings
import java.lang.ref.WeakReference

open class TrackingModeEventsHandler(mapWidgetFragment: PTRMapWidgetFragment) :
    TrackingModeEventsListener {

    /**
     * The focus handler gets its own weak reference to the same fragment, so it never keeps the
     * fragment alive either.
     */
    internal var pathTrackingModeFocusHandler: PathTrackingModeFocusHandler =
        PathTrackingModeFocusHandler(WeakReference(mapWidgetFragment))
    /**
     * Every use goes through get(), so each caller must tolerate a null fragment.
     */
    private val mapWidgetFragmentRef: WeakReference<PTRMapWidgetFragment> =
        WeakReference(mapWidgetFragment)

    /**
     * Read only when a button state change decides whether to advertise a toast.
     */
    internal var shouldShowTrackingModeToast = true

    /**
     * Resolved again on each access rather than cached, so a worker replaced on the map fragment
     * is picked up; it is null whenever the fragment or its map fragment is missing.
     */
    private val trackingModeWorker: TrackingModeWorker?
        get() = mapWidgetFragmentRef.get()?.mapFragment?.trackingModeWorker

    override fun handleLevelChange() {
        if (currentTrackingMode != MapTrackingMode.NO_TRACKING) {
            currentTrackingMode = MapTrackingMode.NO_TRACKING
        }
        pathTrackingModeFocusHandler.reset()
    }

    override fun handleMapRotation() {
        // Focus state is reset only when the worker reports rotation as active; otherwise it is
        // left as it is.
        if (trackingModeWorker?.isRotationActive == true) {
            pathTrackingModeFocusHandler.reset()
        }

        // always set map tracking mode to no tracking when map rotates
        currentTrackingMode = MapTrackingMode.NO_TRACKING
    }

    override fun handleMapScroll() {
        if (trackingModeWorker?.isRotationActive == true) {
            pathTrackingModeFocusHandler.reset()
        }

        if (currentTrackingMode != MapTrackingMode.NO_TRACKING) {
            currentTrackingMode = MapTrackingMode.NO_TRACKING
        }
    }

    override fun handlePathFindingCancelled() {
        pathTrackingModeFocusHandler.cancel()
        // The focus handler is cancelled even when no worker exists, and only the mode update is
        // skipped.
        val worker = trackingModeWorker ?: return
        val hasValidLocation =
            Pointr.getPointr()?.positionManager?.currentCalculatedLocation != null
        // With a known location both location modes are offered but nothing is activated; without
        // one, NOT_AVAILABLE is the only mode offered.
        if (hasValidLocation) {
            worker.updateAvailableModes(listOf(MapTrackingMode.LOCATION_TRACKING, MapTrackingMode.LOCATION_TRACKING_WITH_ROTATION))
            worker.currentMode = MapTrackingMode.NO_TRACKING
        } else {
            worker.updateAvailableModes(listOf(MapTrackingMode.NOT_AVAILABLE))
            worker.currentMode = MapTrackingMode.NOT_AVAILABLE
        }
    }

    override fun handlePathFindingStarted() {
        val location = Pointr.getPointr()?.positionManager?.currentCalculatedLocation
        // The indoor check comes first, so a location that is both valid and geo-valid gets
        // PATH_TRACKING. If neither holds, the mode is left unchanged, but the focus handler is
        // still started.
        if (location?.isValid == true) {
            currentTrackingMode = MapTrackingMode.PATH_TRACKING
        } else {
            val geoLocation = Pointr.getPointr()?.positionManager?.currentCalculatedLocation
            if (geoLocation?.isGeoValid == true) {
                currentTrackingMode = MapTrackingMode.OUTDOOR_PATH_TRACKING
            }
        }

        pathTrackingModeFocusHandler.start()
    }

    override fun handlePathFindingStopped() {
        pathTrackingModeFocusHandler.cancel()
        val location = Pointr.getPointr()?.positionManager?.currentCalculatedLocation
        // apply returns the worker itself, so this holds whenever both location and worker are
        // non-null. In that case outdoor mode is permitted from isGeoValid and tracking keeps
        // running. stopTracking therefore has an effect only when there is no location.
        if (location != null && trackingModeWorker.apply {
                this?.setOutdoorAllowed(location.isGeoValid)
            } != null)
            return
        trackingModeWorker?.stopTracking()
    }

    override fun handlePoiHighlighted() {
        currentTrackingMode = MapTrackingMode.NO_TRACKING
    }

    override fun handleUserLocationDetected(geoValid: Boolean) {
        val pathFinderComponent = mapWidgetFragmentRef.get()?.mapFragment?.currentPathSession
        // With an active path session, the start logic runs again so that the newly found location
        // can select a path tracking mode.
        if (pathFinderComponent != null) {
            handlePathFindingStarted()
        } else {
            trackingModeWorker?.setOutdoorAllowed(geoValid)
        }
    }

    override fun handleUserLocationLost() {
        trackingModeWorker?.stopTracking()
    }

    override fun onClick() {
        mapWidgetFragmentRef.get()?.userInteractionOccurred = true
        val location = Pointr.getPointr()?.positionManager?.currentCalculatedLocation
        // Unlike path-finding start, a click requires a geo-valid location; an indoor-only valid
        // location goes down the error branch.
        if (location != null && location.isGeoValid) {
            currentTrackingMode =
                trackingModeWorker?.getDefaultTrackingMode() ?: MapTrackingMode.NO_TRACKING
        } else {
            // Checks run in order: coarse-only permission, no permission, then services off. When
            // the permission manager is unavailable, the cause stays NoPosition and the retry does
            // nothing.
            var errorCause = ErrorCause.NoPosition
            var onRetry: () -> Unit = {}
            Pointr.getPointr()?.permissionManager?.apply {
                if (!hasLocationPermissionAlwaysOrWhileInUse && hasLocationPermissionNotPrecise) {
                    errorCause = ErrorCause.AccuracyAuthorizationNotGranted
                } else if (!hasLocationPermissionAlwaysOrWhileInUse) {
                    errorCause = ErrorCause.LocationPermissionsNotGranted
                } else if (!isLocationServicesEnabled) {
                    errorCause = ErrorCause.LocationServicesNotEnabled
                }
                if (errorCause == ErrorCause.LocationServicesNotEnabled) {
                    mapWidgetFragmentRef.get()?.activity?.let {
                        requestLocationService(
                            it
                        )
                    }
                    // apply is inline, so this returns from onClick itself: with services disabled
                    // the user is asked to enable them and no failure is reported.
                    return
                }
            }

            when (errorCause) {
                ErrorCause.LocationPermissionsNotGranted -> {
                    // The permission is checked again when retry runs, so settings open only if it
                    // is still missing at that time.
                    onRetry = {
                        Pointr.getPointr()?.permissionManager?.apply {
                            if (!hasLocationPermissionAlwaysOrWhileInUse) {
                                mapWidgetFragmentRef.get()?.activity?.ptrOpenLocationSettings()
                            }
                        }
                    }
                }

                ErrorCause.AccuracyAuthorizationNotGranted -> {
                    onRetry =
                        { ->
                            val permissionManager = Pointr.getPointr()?.permissionManager
                            if (permissionManager == null || !permissionManager.hasLocationPermissionAlwaysOrWhileInUse || !permissionManager.hasLocationPermissionNotPrecise) {
                                mapWidgetFragmentRef.get()?.activity?.ptrOpenLocationSettings()
                            }
                        }
                }

                else -> {
                }
            }
            val error = PTRUIError(errorCause).apply {
                errorIntent = ErrorIntent.TRACKING_MODE_CHANGE
                setAsPathFindingError(onRetry)
            }
            val ptrError = PTRError.NoLocation
            ptrError.ptrUIError = error
            // The state check runs on the UI thread at delivery time, so a failure raised while
            // the activity is below RESUMED is dropped, not queued.
            mapWidgetFragmentRef.get()?.executor?.runOnUiThread {
                if (mapWidgetFragmentRef.get()?.activity?.lifecycle?.currentState?.isAtLeast(
                        Lifecycle.State.RESUMED
                    ) != true
                ) {
                    return@runOnUiThread
                }
                mapWidgetFragmentRef.get()?.advertise { (it as? MapWidgetEventsListener)?.onFailure(ptrError) }
            }
        }
    }

    override fun onMapTrackingModeButtonStateChanged(
        button: PTRMapTrackingModeButton,
        previousState: MapTrackingMode,
        newState: MapTrackingMode
    ) {
        super.onMapTrackingModeButtonStateChanged(button, previousState, newState)
        // Calls off the UI thread are re-posted to the root layout and handled there; if the
        // layout is gone, the event is dropped.
        if (!PointrExecutor.isUiThread()) {
            mapWidgetFragmentRef.get()?.mapFragment?.mapFragmentBinding?.rootLayout?.post {
                onMapTrackingModeButtonStateChanged(
                    button,
                    previousState,
                    newState
                )
            }
            return
        }
        if (previousState != newState) {
            // we also need to show the tracking mode toast message
            val widget = mapWidgetFragmentRef.get()
            val widgetConfig =
                widget?.mapFragment?.mapWidget?.get()?.widgetConfig
            val pathFinderComponent = widget?.mapFragment?.currentPathSession
            var inPathTrackingMode = false
            // Set when a path session exists and the new state is not a path mode, which
            // suppresses the toast. For example, a session with newState NO_TRACKING gives true
            // and no toast, while a session with PATH_TRACKING gives false, so the toast shows if
            // the button is enabled.
            if (pathFinderComponent != null && newState != MapTrackingMode.PATH_TRACKING && newState != MapTrackingMode.OUTDOOR_PATH_TRACKING) {
                inPathTrackingMode = true
            }
            if (widgetConfig?.isMapTrackingModeButtonEnabled == true && !inPathTrackingMode) {
                if (shouldShowTrackingModeToast) {
                    widget?.advertiseTrackingModeToastMessage(newState, previousState)
                }
            }
        }
        // Guidance counts as active from the path worker's destination, not from the path session
        // used for the toast.
        val isPathGuidanceActive =
            mapWidgetFragmentRef.get()?.mapFragment?.pathWorker?.getDestination() != null
        // Runs even when the state is unchanged. updateUi gets true only while guidance is active
        // and the new state is not a path mode, and the state is assigned after it.
        button.apply {
            updateUi(isPathGuidanceActive && newState != MapTrackingMode.PATH_TRACKING && newState != MapTrackingMode.OUTDOOR_PATH_TRACKING)
            state = newState
        }
    }

    fun setShouldShowTrackingModeToast(should: Boolean) {
        shouldShowTrackingModeToast = should
    }

    fun getShouldShowTrackingModeToast(): Boolean {
        return shouldShowTrackingModeToast
    }

    // GETTERS & SETTERS
    var currentTrackingMode: MapTrackingMode
        get() = trackingModeWorker?.currentMode ?: MapTrackingMode.NOT_AVAILABLE
        set(value) {
            // Writes are silently lost when no worker is reachable.
            trackingModeWorker?.currentMode = value
        }

    internal var prevTrackingMode: MapTrackingMode
        get() = trackingModeWorker?.prevMode ?: MapTrackingMode.NOT_AVAILABLE
        set(value) {
            trackingModeWorker?.prevMode = value
        }

    /**
     * Reports false whenever the worker is unreachable, regardless of the last mode set.
     */
    val isTracking: Boolean
        get() = trackingModeWorker?.isTrackingActive() ?: false
}
