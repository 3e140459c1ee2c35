/*
 * Funnels every camera change for one map fragment through a single queue, drained on the UI
 * thread by a background loop that runs about every 33 ms. The public methods only build
 * PTRCameraUpdateRequest objects and append them. Each tick of syncCamera takes the oldest request
 * and sends it to the map's ease, move or animate call according to its request type. While the
 * fragment's tracking worker is active, each tick may also build a tracking request from the
 * current location and replace any tracking request still queued. In path-tracking modes,
 * updateTrackingCamera adds padding, zoom and tilt, and shows or dismisses a turn-back toast. Its
 * decisions depend on the distance to the path's first node and on how far the heading differs
 * from the path direction, using state kept between ticks.
 */
package com.brabevel

import com.brabevel.core.map.models.PTRBaseError
import android.os.Handler
import android.os.Looper
import android.view.View
import com.mapbox.mapboxsdk.camera.CameraPosition
import com.mapbox.mapboxsdk.camera.CameraUpdate
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.geometry.LatLngBounds
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.brabevel.core.geometry.GeoPoint
import com.brabevel.core.management.Pointr
import com.brabevel.core.map.helpers.PTRCameraUpdate
import com.brabevel.core.map.helpers.PTRCameraUpdateRequest
import com.brabevel.core.map.models.CameraRequestType
import com.brabevel.core.map.models.MapTrackingMode
import com.brabevel.core.map.models.ToastMessageModel
import com.brabevel.core.map.views.PTRMapAnimationType
import com.brabevel.core.map.views.PTRMapFragment
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.positioning.model.BoundingBox
import com.brabevel.core.positioning.model.PositioningTypes
import com.brabevel.core.util.PointrExecutor
import com.brabevel.core.util.Utils
import java.lang.ref.WeakReference
import java.util.Collections
import java.util.LinkedList
import java.util.concurrent.FutureTask
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow

/**
 * Being an object, all of its state is process-wide, so every fragment registered through
 * setMapFragment shares one queue and one set of tracking flags.
 */
object PathCameraController {
    /**
     * Zero default used for tilt, bottom margin and the view sizes measured in
     * updateTrackingCamera.
     */
    const val DEFAULT_VALUE = 0

    /**
     * Read only by startPathTracking, which keeps its tilt so resetTilt can later restore it.
     */
    private var lastCameraPosition: CameraPosition? = null
    /**
     * The turn-back toast currently queued on the map widget. While it is non-null,
     * showTurnBackToast queues nothing new, and dismissToast clears it.
     */
    private var toastMessage: ToastMessageModel? = null
    /**
     * Every map and view lookup goes through this weak reference, so once the fragment is
     * collected most operations quietly do nothing.
     */
    private var mapFragmentRef: WeakReference<PTRMapFragment?>? = null
    /**
     * Off-path state carried between tracking ticks by updateTrackingCamera. It also decides
     * whether setUserInteractionTime records a time.
     */
    private var wasOffPath: Boolean = false
    /**
     * Tilt saved when path tracking starts, restored by resetTilt.
     */
    private var lastTilt: Double = DEFAULT_VALUE.toDouble()
    /**
     * Bottom margin seen at the last issued tracking update. A different margin on a later tick
     * forces a new update.
     */
    private var lastBottomMargin: Int = DEFAULT_VALUE
    /**
     * Null until a path has been tracked since the last reset. Null or a change between indoor and
     * outdoor makes the next path tick apply the default path zoom and tilt.
     */
    private var wasIndoorPath: Boolean? = null
    /**
     * Camera bearing at the last issued tracking update, starting at -1.0. Each tick's rotation
     * threshold is measured from it.
     */
    private var lastBearing: Double = -1.0

    /**
     * While true, syncCamera does nothing at all: no tracking request is built and no queued
     * request is dispatched, so requests pile up until it turns false again.
     */
    val enabled: AtomicBoolean = AtomicBoolean(false)

    /**
     * This variable contains the time when user interacted with the camera. After user interaction we will wait for 5 seconds to update the tracking camera zoom level.
     */
    private var userInteractionTime: Long? = null

    /**
     * Starts the sync loop on a background thread and runs each tick on the UI thread.
     */
    private val executor = PointrExecutor(PathCameraController::class.java.toString())

    /**
     * Thread-safe for single calls only. Iterating it needs the list's own lock, which syncCamera
     * takes.
     */
    private var pendingRequests = Collections.synchronizedList(LinkedList<PTRCameraUpdateRequest>())
    /**
     * Checked between ticks by runSyncLoop. reset sets it and setMapFragment clears it.
     */
    private val loopStopped = AtomicBoolean(false)

    val mapBoxMap: WeakReference<MapboxMap?>?
        get() = this.mapBoxMapReference

    /**
     * Resolved again on every access from the current fragment, so it is null whenever the
     * fragment is gone.
     */
    private val mapBoxMapReference: WeakReference<MapboxMap?>?
        get() = this.mapFragmentRef?.get()?.mapBoxMap

    fun setLastCameraPosition(cameraPosition: CameraPosition?) {
        lastCameraPosition = cameraPosition
    }

    /**
     * Can be called from any thread. Requests are sent one per tick in the order they were added,
     * except that queued Tracking requests are cancelled when a newer one arrives.
     */
    fun addCameraUpdateRequest(cameraUpdateRequest: PTRCameraUpdateRequest) {
        pendingRequests.add(cameraUpdateRequest)
    }

    /**
     * Works out where the update would put the camera without moving it. On the UI thread it does
     * so directly. From other threads it posts the work to the main looper and blocks for up to 5
     * seconds, and any failure or timeout is logged and returns null. In both branches the
     * minimum-zoom preference is set to 0 during the computation and then put back, so the
     * preference does not hold the result up. Callers such as animateToBoundingBox apply their own
     * minimum afterwards.
     */
    fun getCameraPosition2(map: MapboxMap, cameraUpdate: CameraUpdate): CameraPosition? {
        val cameraPosition: CameraPosition?
        if (PointrExecutor.isUiThread()) {
            val minZoomLevel = map.minZoomLevel
            map.setMinZoomPreference(0.0)
            cameraPosition = cameraUpdate.getCameraPosition(map)
            map.setMinZoomPreference(minZoomLevel)
        } else {
            val task = FutureTask<CameraPosition?> {
                this.getCameraPositionOnUi(map, cameraUpdate)
            }
            Handler(Looper.getMainLooper()).post(task)
            try {
                cameraPosition = task[5, TimeUnit.SECONDS]
            } catch (e: Exception) {
                Plog.e("Failure in getting camera position: $e")
                return null
            }
        }
        return cameraPosition
    }

    /**
     * UI-thread body of getCameraPosition2's posted task: same min-zoom lowering and restoring
     * around the computation.
     */
    private fun getCameraPositionOnUi(map: MapboxMap, cameraUpdate: CameraUpdate): CameraPosition? {
        val minZoomLevel = map.minZoomLevel
        map.setMinZoomPreference(0.0)

        val cameraPosition = cameraUpdate.getCameraPosition(map)

        map.setMinZoomPreference(minZoomLevel)

        return cameraPosition
    }

    /**
     * Registers the fragment whose map is driven and starts a sync loop in the background.
     * loopStopped is cleared first so the new loop runs.
     */
    fun setMapFragment(mapFragment: WeakReference<PTRMapFragment?>) {
        mapFragmentRef = mapFragment
        loopStopped.set(false)
        executor.runOnBackground {
            runSyncLoopTask()
        }
    }

    private fun runSyncLoopTask() {
        runSyncLoop()
    }

    /**
     * Stops the loop after its current tick. Queued requests are dropped without their callbacks
     * being invoked. Clearing wasIndoorPath makes the next path-tracking tick apply the default
     * zoom and tilt again.
     */
    fun reset() {
        loopStopped.set(true)
        pendingRequests.clear()
        enabled.set(false)
        this.wasIndoorPath = null
    }

    /**
     * Each pass runs syncCamera on the UI thread and waits for it before sleeping 33 ms, so at
     * most one tick is pending and there are roughly 30 ticks per second at most. A stop request
     * takes effect only between passes.
     */
    private fun runSyncLoop() {
        while (!loopStopped.get()) {
            val task = FutureTask<Unit> {
                this.syncCamera()
            }
            executor.runOnUiThread(
                task
            )
            task.get()
            Thread.sleep(33)
        }
    }

    /**
     * One tick. It may first build a tracking request, then it dispatches at most one queued
     * request.
     */
    private fun syncCamera() {
        if (!enabled.get()) {
            // Tracking requests are built only while the fragment's tracking worker reports
            // active. Queued requests are still dispatched either way.
            val trackingModeWorker = mapFragmentRef?.get()?.trackingModeWorker
            if (trackingModeWorker?.isActive == true) {
                val mapboxMapRef = this.mapBoxMapReference
                var mapBoxMap: MapboxMap? = null
                val cameraRequestTracking = mapboxMapRef?.get()?.let {
                    mapBoxMap = it

                    var result: PTRCameraUpdateRequest? = null

                    val cameraPosition = mapBoxMap?.cameraPosition
                    if (cameraPosition != null) {
                        val currentCameraTarget = cameraPosition.target
                        if (currentCameraTarget != null) {
                            val currentLocation =
                                Pointr.getPointr()?.positionManager?.currentCalculatedLocation
                            if (currentLocation != null && currentLocation.isGeoValid) {
                                val currentLocationTarget =
                                    LatLng(currentLocation.lat, currentLocation.lon)
                                val cameraTargetDistance =
                                    currentLocationTarget.distanceTo(currentCameraTarget)
                                // Falls back to the fragment's default location zoom and then to
                                // 18 when the map has no camera position.
                                val cameraZoomLevel = mapBoxMapReference?.get()?.cameraPosition?.zoom
                                    ?: (mapFragmentRef?.get()?.defaultLocationZoomLevel ?: 18.0)
                                var defaultLocationZoomLevel =
                                    mapFragmentRef?.get()?.defaultLocationZoomLevel
                                if (defaultLocationZoomLevel == null) {
                                    defaultLocationZoomLevel = 18.0
                                }
                                val updateZoomScale: Double = defaultLocationZoomLevel
                                // The distance threshold shrinks as the camera zooms in. With a
                                // default of 18 it is 1.5 at zoom 18, 1.5/(20/18)^2 ≈ 1.22 at zoom
                                // 20, and 1.5/(16/18)^2 ≈ 1.90 at zoom 16.
                                val zoomCoeff = 1.5 / (cameraZoomLevel / updateZoomScale).pow(2.0)

                                // The camera target moves only after the location has drifted from
                                // it by more than the zoom-scaled threshold, which keeps small
                                // jitter from re-centring the map every tick.
                                val shouldUpdateTarget = cameraTargetDistance > zoomCoeff

                                val currentTrackingMode =
                                    mapFragmentRef?.get()?.currentTrackingMode
                                        ?: MapTrackingMode.NO_TRACKING
                                // Rotating modes turn the map to the heading. The two path modes
                                // also rotate, so updateTrackingCamera always receives a mapped
                                // heading rather than -1.0.
                                val trackWithRotation =
                                    currentTrackingMode === MapTrackingMode.LOCATION_TRACKING_WITH_ROTATION ||
                                            currentTrackingMode === MapTrackingMode.PATH_TRACKING || currentTrackingMode === MapTrackingMode.OUTDOOR_PATH_TRACKING

                                val isPathTrackingEnabled =
                                    currentTrackingMode === MapTrackingMode.PATH_TRACKING || currentTrackingMode === MapTrackingMode.OUTDOOR_PATH_TRACKING

                                val locationAngle = currentLocation.heading

                                // An invalid heading blocks rotation here and makes
                                // updateTrackingCamera skip its turn-back check.
                                val setLocationAngle =
                                    locationAngle != PositioningTypes.INVALID_FLOAT
                                var updatedBearing = if (trackWithRotation) {
                                    Utils.mapAngleFromSDKToMaplibre(locationAngle.toDouble())
                                } else {
                                    -1.0
                                }

                                // Rotation is requested only when the new bearing differs from
                                // lastBearing by more than the configured threshold, or 10 degrees
                                // if none is configured. For example, going from 30 to 38 degrees
                                // is not enough, but 30 to 45 is.
                                val shouldUpdateBearing =
                                    abs(
                                        Utils.getAngleChangeInDegrees(
                                            lastBearing,
                                            updatedBearing
                                        )
                                    ) > (Pointr.getPointr()?.configurationManager?.globalConfiguration?.userInterfaceConfiguration?.rotationalTrackingCameraAngleThreshold
                                        ?: 10.0f)
                                        .toDouble()

                                val shouldUpdateLocationAngle =
                                    trackWithRotation && setLocationAngle && shouldUpdateBearing

                                // A changed bottom margin forces an update even if nothing else
                                // moved.
                                val shouldUpdateMargin =
                                    (mapFragmentRef?.get()?.bottomMargin
                                        ?: DEFAULT_VALUE) != lastBottomMargin

                                // While a user interaction time is recorded, every tick issues an
                                // update. This lets the 5-second wait in updateTrackingCamera be
                                // checked on each tick.
                                val shouldUpdateCamera =
                                    shouldUpdateLocationAngle || shouldUpdateTarget || shouldUpdateMargin || userInteractionTime != null

                                if (shouldUpdateCamera) {
                                    // Stores the camera's actual current bearing, not the
                                    // requested one, as the reference for the next rotation check.
                                    lastBearing = cameraPosition.bearing
                                    val update = PTRCameraUpdate(
                                        target = currentLocationTarget
                                    )

                                    // Without a rotation decision the update leaves bearing unset,
                                    // so only the target (and path settings) change.
                                    if (shouldUpdateLocationAngle) {
                                        update.bearing = updatedBearing
                                    }

                                    // Path modes let updateTrackingCamera add padding, zoom and
                                    // tilt to the same update before it is queued.
                                    if (isPathTrackingEnabled) {
                                        updateTrackingCamera(
                                            update,
                                            currentLocationTarget,
                                            locationAngle.toDouble(),
                                            updatedBearing
                                        )
                                    }

                                    // Stored only when an update is issued, so a margin change
                                    // keeps forcing updates until one goes out.
                                    lastBottomMargin = mapFragmentRef?.get()?.bottomMargin
                                        ?: DEFAULT_VALUE

                                    result = PTRCameraUpdateRequest(
                                        update,
                                        CameraRequestType.Tracking,
                                        TrackingCallback
                                    )
                                }
                            }
                        }
                    }

                    result
                }

                // At most one tracking request stays queued. Older ones are removed with a
                // cancellation message sent to their onComplete, other requests keep their order,
                // and the fresh tracking request goes last.
                cameraRequestTracking?.let {
                    val list = ArrayList<PTRCameraUpdateRequest>()
                    // The list's own lock is held so that enqueuing from other threads cannot
                    // interleave with this rebuild.
                    synchronized(pendingRequests) {
                        for (request in pendingRequests) {
                            if (request.cameraRequestType == CameraRequestType.Tracking) {
                                request.onComplete.invoke("tracking request to camera is cancelled")
                            } else {
                                list.add(request)
                            }
                        }
                        pendingRequests.clear()
                        pendingRequests.addAll(list)
                        pendingRequests.add(it)
                    }
                }
            }
            // Only the oldest request is sent per tick. Later ones wait for following ticks.
            if (pendingRequests.isNotEmpty()) {
                val cameraRequest = pendingRequests.removeAt(0)
                val cameraRequestType = cameraRequest.cameraRequestType
                val cameraUpdate = cameraRequest.cameraUpdate

                val cameraRequestCallback = PtrCameraCallback(cameraRequest)

                when (cameraRequestType) {
                    // Tracking requests use the same eased movement as Ease requests.
                    CameraRequestType.Ease, CameraRequestType.Tracking -> {
                        mapBoxMapReference?.get()?.easeCamera(cameraUpdate, cameraRequestCallback)
                    }

                    CameraRequestType.Move -> {
                        mapBoxMapReference?.get()?.moveCamera(cameraUpdate, cameraRequestCallback)
                    }

                    CameraRequestType.Animate -> {
                        mapBoxMapReference?.get()?.animateCamera(cameraUpdate, cameraRequestCallback)
                    }

                    CameraRequestType.FlyOver -> {
                        // A fractional duration in seconds is converted to milliseconds, so 2.7
                        // s becomes 2700 ms.
                        mapBoxMapReference?.get()?.animateCamera(
                            cameraUpdate,
                            (PTRMapFragment.flyOverAnimationDurationInSeconds * 1000).toInt(),
                            cameraRequestCallback
                        )
                    }

                    else -> {}
                }
            }
        }
    }

    /**
     * Zooms without changing the target. Animated calls are queued as Animate, others as Move.
     */
    fun zoomTo(
        zoom: Double,
        animated: Boolean,
        onComplete: (message: String?) -> Unit
    ) {
        val cameraUpdate = CameraUpdateFactory.zoomTo(zoom)

        val request = PTRCameraUpdateRequest(
            cameraUpdate,
            if (animated) CameraRequestType.Animate else CameraRequestType.Move,
            onComplete
        )
        addCameraUpdateRequest(request)
    }

    /**
     * The request is always queued as Ease, because updateCamera is called with animate false. The
     * animated flag only changes the zoom: when animated, the current zoom is raised to at least
     * the default location zoom (current 16 with default 18 gives 18, current 19 stays 19).
     * Otherwise -1.0 is passed as zoom, as it is for bearing and tilt.
     */
    fun moveToLatLng(
        latitude: Double,
        longitude: Double,
        animated: Boolean,
        onComplete: (error: PTRBaseError?) -> Unit
    ) {
        val minimumZoom = if (animated) {
            val mapboxMapRef = mapBoxMapReference
            var zoom =
                mapboxMapRef?.get()?.cameraPosition?.zoom ?: (mapFragmentRef?.get()?.defaultLocationZoomLevel ?: 18.0)
            val defaultZoom = mapFragmentRef?.get()?.defaultLocationZoomLevel ?: 18.0
            zoom = max(zoom, defaultZoom)
            zoom
        } else {
            -1.0
        }

        updateCamera(
            latitude = latitude,
            longitude = longitude,
            bearing = -1.0,
            tilt = -1.0,
            zoom = minimumZoom,
            padding = null,
            animate = false,
            onComplete = onComplete
        )
    }

    /**
     * Always queued as Animate. The Boolean picks the zoom: true uses the fragment's default
     * location zoom (or 18), false keeps the current camera zoom.
     */
    fun animateToLatLng(
        latitude: Double,
        longitude: Double,
        bearing: Double,
        animationDuration: Boolean,
        onComplete: (error: PTRBaseError?) -> Unit
    ) {
        val mapboxMapRef = mapBoxMapReference
        val mapFragment = mapFragmentRef?.get()
        val mapBox = mapboxMapRef?.get()

        val currentZoom =
            mapBox?.cameraPosition?.zoom
                ?: (mapFragment?.defaultLocationZoomLevel ?: 18.0)
        val defaultLocationZoom = mapFragment?.defaultLocationZoomLevel ?: 18.0
        val zoom = if (animationDuration) defaultLocationZoom else currentZoom

        val update = PTRCameraUpdate(
            bearing = bearing,
            target = LatLng(latitude, longitude),
            zoom = zoom
        )

        val request = PTRCameraUpdateRequest(
            cameraUpdate = update,
            cameraRequestType = CameraRequestType.Animate,
            onComplete = CameraErrorCallback(onComplete)
        )

        addCameraUpdateRequest(request)
    }

    /**
     * Centres the camera on the box at the zoom that fits it with no padding, as computed by
     * getCameraPosition2. That zoom is never allowed below the fragment's minimum zoom.
     */
    fun animateToBoundingBox(
        boundingBox: BoundingBox,
        animationType: PTRMapAnimationType,
        bearing: Double,
        verticalOffset: Double,
        onComplete: (message: String?) -> Unit
    ) {
        val latitudeNorth = boundingBox.northLatitude
        val latitudeSouth = boundingBox.southLatitude
        val longitudeEast = boundingBox.eastLongitude
        val longitudeWest = boundingBox.westLongitude

        // Same corners as the bounds inside cameraUpdate. This copy supplies the centre and is
        // passed on to the fly-over callback.
        val bounds = LatLngBounds.from(latitudeNorth, longitudeEast, latitudeSouth, longitudeWest)
        val cameraUpdate =
            CameraUpdateFactory.newLatLngBounds(
                LatLngBounds.from(
                    latitudeNorth,
                    longitudeEast,
                    latitudeSouth,
                    longitudeWest
                ), 0.0, 0.0, 0
            )

        val mapboxMapRef = mapBoxMapReference
        val map = mapboxMapRef?.get()
        val cameraPosition = if (mapboxMapRef != null && map != null) {
            getCameraPosition2(
                map,
                cameraUpdate
            )
        } else {
            null
        }
        // If the map is missing or the computation fails, -1.0 makes the next max fall back to the
        // minimum zoom, or 0 without a fragment.
        val maxCalculateZoom = cameraPosition?.zoom ?: -1.0
        val mapFragment = mapFragmentRef?.get()
        val minimumZoom = mapFragment?.minimumZoomLevel
            ?: 0.0
        // For example, a fitted zoom of 15.2 with a minimum of 16 gives 16, and a fitted zoom of
        // 17 stays 17.
        val maxZoomLevel = max(maxCalculateZoom, minimumZoom)

        // verticalOffset is applied as the camera tilt.
        val centerUpdate = PTRCameraUpdate(
            bearing = bearing,
            target = bounds.center,
            tilt = verticalOffset,
            zoom = maxZoomLevel
        )
        when (animationType) {
            PTRMapAnimationType.none -> {
                val request =
                    PTRCameraUpdateRequest(centerUpdate, CameraRequestType.Move, onComplete)
                addCameraUpdateRequest(request)
            }

            PTRMapAnimationType.standard -> {
                val request =
                    PTRCameraUpdateRequest(centerUpdate, CameraRequestType.Animate, onComplete)
                addCameraUpdateRequest(request)
            }

            // Fly-over first jumps, unanimated, to the box centre with bearing and tilt 0 and 80%
            // of the fitted zoom (17 becomes 13.6). FlyOverCameraCallback receives the bounds and
            // the full zoom for when that move completes.
            PTRMapAnimationType.flyOver -> {
                val centerUpdateOffset = PTRCameraUpdate(
                    bearing = 0.0,
                    target = bounds.center,
                    tilt = 0.0,
                    zoom = maxZoomLevel * 0.8
                )

                val callback = FlyOverCameraCallback(
                    bounds = bounds,
                    zoomOffset = maxZoomLevel,
                    callback = onComplete
                )
                val request =
                    PTRCameraUpdateRequest(centerUpdateOffset, CameraRequestType.Move, callback)
                addCameraUpdateRequest(request)
            }

            else -> {}
        }
    }

    /**
     * Rotates only. The Boolean chooses Animate over Move.
     */
    fun rotateToBearing(
        bearing: Double,
        animationDuration: Boolean,
        onComplete: (message: String?) -> Unit
    ) {
        val cameraUpdate = CameraUpdateFactory.bearingTo(bearing)

        val request = PTRCameraUpdateRequest(
            cameraUpdate,
            if (animationDuration) CameraRequestType.Animate else CameraRequestType.Move,
            onComplete
        )
        addCameraUpdateRequest(request)
    }

    /**
     * A target is set only when both coordinates are given, so passing null for either keeps the
     * camera centre. animate selects Animate, otherwise Ease. Errors reach onComplete through
     * CameraErrorHandler.
     */
    fun updateCamera(
        latitude: Double?,
        longitude: Double?,
        bearing: Double,
        tilt: Double,
        zoom: Double,
        padding: DoubleArray?,
        animate: Boolean,
        onComplete: (error: PTRBaseError?) -> Unit
    ) {
        val position = if (latitude != null && longitude != null) {
            LatLng(latitude, longitude)
        } else {
            null
        }
        val update = PTRCameraUpdate(
            bearing = bearing,
            target = position,
            tilt = tilt,
            zoom = zoom,
            padding = padding
        )
        val request = PTRCameraUpdateRequest(
            update,
            if (animate) CameraRequestType.Animate else CameraRequestType.Ease,
            CameraErrorHandler(onComplete)
        )
        addCameraUpdateRequest(request)
    }

    /**
     * With a null zoom the if-expression yields null and the elvis picks newLatLng, which moves
     * the centre but keeps the current zoom.
     */
    fun easeToLocation(
        location: GeoPoint,
        zoom: Double?,
        onComplete: (message: String?) -> Unit
    ) {
        val latLng = LatLng(location.lat, location.lon)
        val cameraUpdate = if (zoom != null) {
            CameraUpdateFactory.newLatLngZoom(latLng, zoom)
        } else {
            null
        } ?: CameraUpdateFactory.newLatLng(latLng)
        val request = PTRCameraUpdateRequest(cameraUpdate, CameraRequestType.Ease, onComplete)
        addCameraUpdateRequest(request)
    }

    fun setUserInteractionTime(userInteractionTime: Long?) {
        // Ignored unless the camera is off path, except clearing with null, which always applies.
        // On path, an interaction time is never recorded.
        if (!wasOffPath && userInteractionTime != null) {
            return
        }
        this.userInteractionTime = userInteractionTime
    }

    /**
     * Configured fly-over tilt, or 45 degrees when no configuration is available.
     */
    val flyOverTiltAngle: Double
        get() {
            return Pointr.getPointr()?.configurationManager?.globalConfiguration?.userInterfaceConfiguration?.flyOverTiltAngleInDegrees?.toDouble()
                ?: 45.0
        }

    /**
     * Animates back to the tilt saved by startPathTracking with zero padding, then removes any
     * turn-back toast.
     */
    fun resetTilt() {
        val update = PTRCameraUpdate(
            tilt = lastTilt,
            padding = doubleArrayOf(0.0, 0.0, 0.0, 0.0)
        )
        val request = PTRCameraUpdateRequest(
            update,
            CameraRequestType.Animate,
            EmptyCameraCallback
        )

        addCameraUpdateRequest(request)

        dismissToast()
    }

    /**
     * Does nothing when no toast is showing. Otherwise it asks the map widget to dismiss the toast
     * and forgets it so a later one can be shown.
     */
    private fun dismissToast() {
        val model = toastMessage ?: return
        mapFragmentRef?.get()?.mapWidget?.get()?.dismissToastMessage(model)
        toastMessage = null
    }

    /**
     * The current tilt (0 if no position was recorded) is saved before the tilt animation is
     * queued, so resetTilt can return to it. Clearing the interaction time here always takes
     * effect.
     */
    fun startPathTracking() {
        lastTilt = lastCameraPosition?.tilt ?: 0.0
        setUserInteractionTime(null)
        var defaultZoom = mapFragmentRef?.get()?.defaultLocationZoomLevelForPath
        if (defaultZoom == null) {
            defaultZoom = 18.0
        }
        // Configured path-tracking tilt, or 45 degrees.
        val tilt =
            Pointr.getPointr()?.configurationManager?.globalConfiguration?.userInterfaceConfiguration?.pathTrackingTiltAngleInDegrees?.toDouble()
                ?: 45.0
        val update = PTRCameraUpdate(
            tilt = tilt,
            zoom = defaultZoom
        )
        val request =
            PTRCameraUpdateRequest(update, CameraRequestType.Animate, ResetCameraCallback)
        addCameraUpdateRequest(request)
    }

    /**
     * Queues a new turn-back toast only when none is showing and the fragment still has a context.
     */
    private fun showTurnBackToast() {
        if (this.toastMessage == null) {
            mapFragmentRef?.get()?.let {
                it.context?.let { context ->
                    this.toastMessage = ToastMessageModel.createTurnBackToastMessage(context)
                    mapFragmentRef?.get()?.mapWidget?.get()?.queueToastMessageModel(toastMessage!!)
                }
            }
        }
    }

    /**
     * We need to know approximately the position of the polyline in the bounding box to define the zoom level.
     * @param update - object that controls the MapboxMap's position.
     * @param currentLocationTarget - current location user's position.
     * @param locationAngle - pointing direction of the device.
     */
    private fun updateTrackingCamera(
        update: PTRCameraUpdate,
        currentLocationTarget: LatLng,
        locationAngle: Double,
        updatedBearing: Double
    ) {
        // Each missing input below dismisses the toast and returns, leaving the update with only
        // the target and bearing set by syncCamera.
        val path = mapFragmentRef?.get()?.currentPath
        if (path == null) {
            Plog.v("path is null")
            dismissToast()
            return
        }

        val pathSession = mapFragmentRef?.get()?.currentPathSession
        if (pathSession == null) {
            Plog.v("pathSession is null")
            dismissToast()
            return
        }

        if (path.nodes.isEmpty()) {
            Plog.v("path nodes is empty")
            dismissToast()
            return
        }

        val mapBoxMap = mapBoxMapReference?.get()
        if (mapBoxMap == null) {
            Plog.v("mapboxMap is null")
            dismissToast()
            return
        }

        val openingNode = path.nodes[0]
        val pathStartLocation = LatLng(openingNode.location.lat, openingNode.location.lon)

        // Reflects the path start through the user's location (2 × user − start), so the bounds
        // are centred on the user. For example, a user at latitude 51.000 and a start at 51.002
        // gives 50.998.
        val differenceLon = pathStartLocation.longitude - currentLocationTarget.longitude
        val differenceLat = pathStartLocation.latitude - currentLocationTarget.latitude
        val beforeUserLatLng = LatLng(
            currentLocationTarget.latitude - differenceLat,
            currentLocationTarget.longitude - differenceLon
        )
        val points = ArrayList<LatLng>(2)
        points.add(beforeUserLatLng)
        points.add(pathStartLocation)
        val bounds = LatLngBounds.fromLatLngs(points)

        // Sizes stay 0 when the views are missing or hidden, which shrinks the paddings below to
        // their base values.
        var headerHeight: Int = DEFAULT_VALUE
        var footerHeight: Int = DEFAULT_VALUE
        var mapHeight: Int = DEFAULT_VALUE
        var mapWidth: Int = DEFAULT_VALUE

        val pathNavigationViewBinding =
            mapFragmentRef?.get()?.mapWidget?.get()?.mapWidgetBinding?.pathFindingView?.binding
        val headerViewBinding = pathNavigationViewBinding?.headerView
        if (headerViewBinding != null && headerViewBinding.visibility == View.VISIBLE) {
            headerHeight = headerViewBinding.height
        }

        // The footer's collapsed bottom-sheet height counts as covering the map.
        footerHeight = pathNavigationViewBinding?.footerView?.bottomSheet?.behavior?.peekHeight
            ?: DEFAULT_VALUE

        val mapBoxMapView = mapFragmentRef?.get()?.mapView
        if (mapBoxMapView != null) {
            mapHeight = mapBoxMapView.height
            mapWidth = mapBoxMapView.width
        }

        // 50 dp base margin on every side of the off-path fit.
        val defaultPadding = Utils.dpToPx(50)

        val topPadding = defaultPadding + headerHeight
        val rightPadding = defaultPadding + footerHeight

        // Padding in left, top, right, bottom order, as used in the newLatLngBounds call below.
        // The value named rightPadding is the bottom one: 50 dp plus the footer height.
        val padding = doubleArrayOf(
            defaultPadding.toDouble(),
            topPadding.toDouble(),
            defaultPadding.toDouble(),
            rightPadding.toDouble()
        )

        // Padding used while on the path, derived from the map size and the footer height.
        val left = 0.0
        // Puts the tracked point near the bottom. With height 2000, width 1080 and footer 300, top
        // = 1000 + 1000 − 360 − 300 = 1340 and bottom = 360 + 300 = 660, which adds up to the map
        // height. The second half uses integer division, so an odd height such as 2001 gives
        // 2000.5.
        val top = (mapHeight.toDouble() / 2 + mapHeight / 2) - (mapWidth / 3) - (footerHeight)
        val right = 0.0
        val bottom = (mapWidth / 3.0) + (footerHeight)

        val onPathPadding = doubleArrayOf(left, top, right, bottom)

        // Fits the bounds at the tracking bearing with tilt 0 to get a zoom, without moving the
        // map. If no position comes back, the path adjustments and turn-back check are skipped for
        // this tick.
        CameraUpdateFactory.newLatLngBounds(
            bounds,
            updatedBearing,
            0.0,
            defaultPadding,
            topPadding,
            defaultPadding,
            rightPadding
        )
            .getCameraPosition(mapBoxMap)?.let {
                var zoomLevel = it.zoom

                val defaultZoomLevelForMobile =
                    mapFragmentRef?.get()?.minimumZoomLevel ?: 0.0
                // The fitted zoom is limited to the range from the fragment's minimum zoom up to
                // the default path zoom. For example, 19.3 with minimum 15 and default 18 gives
                // 18.
                zoomLevel = max(zoomLevel, defaultZoomLevelForMobile)

                val defaultZoomValue =
                    mapFragmentRef?.get()?.defaultLocationZoomLevelForPath ?: 18.0
                zoomLevel = min(zoomLevel, defaultZoomValue)

                val needsToSetDefaultZoomForWasInside: Boolean
                val needsToSetDefaultZoomForWasOutside: Boolean

                // Hysteresis on the distance to the path's first node. On path, the state switches
                // to off path beyond the full threshold. Once off path, it returns only within 75%
                // of it. Indoors, with 11 m, that means leaving above 11 m and returning at 8.25 m
                // or less.
                if (wasOffPath) {
                    needsToSetDefaultZoomForWasInside = isNearPath()
                    needsToSetDefaultZoomForWasOutside = !isNearPath()
                } else {
                    needsToSetDefaultZoomForWasInside = false
                    needsToSetDefaultZoomForWasOutside = isOffPath()
                }

                wasOffPath = needsToSetDefaultZoomForWasOutside

                // Off path the view is flat, with wider padding, and zooms to show both the user
                // and the path start. After a user interaction the zoom is kept until 5 seconds
                // have passed, and then the interaction time is cleared.
                if (wasOffPath) {
                    update.tilt = 0.0
                    update.padding = padding
                    if (this.userInteractionTime == null) {
                        update.zoom = zoomLevel
                    } else {
                        this.userInteractionTime?.let { interactionTime ->
                            val now = System.currentTimeMillis()
                            if (now - interactionTime >= 5000) {
                                setUserInteractionTime(null)
                                update.zoom = zoomLevel
                            }
                        }
                    }
                } else {
                    // On path, zoom is reset to the default path zoom with path tilt only when
                    // just returning to the path, on the first tick after reset, or when switching
                    // between indoor and outdoor. Otherwise the user's zoom is left alone.
                    update.padding = onPathPadding

                    if (needsToSetDefaultZoomForWasInside || this.wasIndoorPath == null || path.isIndoorPath != this.wasIndoorPath) {
                        val defaultZoomLevel = mapFragmentRef?.get()?.defaultLocationZoomLevelForPath
                            ?: 18.0
                        Plog.v("Update zoom level to default: $defaultZoomLevel")
                        update.zoom = defaultZoomLevel
                        update.tilt =
                            Pointr.getPointr()?.configurationManager?.globalConfiguration?.userInterfaceConfiguration?.pathTrackingTiltAngleInDegrees?.toDouble()
                                ?: 45.0
                        setUserInteractionTime(null)
                    }
                }

                this.wasIndoorPath = path.isIndoorPath

                // During a level change the heading check is skipped and any toast is removed.
                if (pathSession.isLevelChange()) {
                    Plog.v("Should dismiss 'turn back' on level change.")
                    dismissToast()
                    return
                }

                if (locationAngle == PositioningTypes.INVALID_FLOAT.toDouble()) {
                    Plog.v("Heading is invalid")
                    dismissToast()
                    return
                }

                val pathBearing = Utils.getLookAheadAngle(
                    path,
                    0.2,
                    false
                )
                // Absolute heading-to-path difference in degrees.
                val angleDifference =
                    abs(
                        Math.toDegrees(
                            Utils.getAngleChangeInRadians(
                                locationAngle,
                                pathBearing
                            )
                        )
                    ).toDouble()

                // The toast also uses hysteresis. It appears above the threshold (120 degrees by
                // default) and goes away only at 75% of it (90 degrees). At 100 degrees, no toast
                // appears if none is showing, but one that is already showing stays.
                if (toastMessage == null) {
                    if (angleDifference > (Pointr.getPointr()?.configurationManager?.globalConfiguration?.userInterfaceConfiguration?.turnBackAngleThresholdInDegrees?.toDouble()
                            ?: 120.0)
                    ) {
                        Plog.v("Heading difference > " + (Pointr.getPointr()?.configurationManager?.globalConfiguration?.userInterfaceConfiguration?.turnBackAngleThresholdInDegrees?.toDouble()
                                ?: 120.0)
                                + ". We are off the track.")
                        showTurnBackToast()
                        update.tilt = 0.0
                        update.padding = padding
                        // While turned back, the camera flattens and never zooms in beyond its
                        // current zoom.
                        update.zoom =
                            min(zoomLevel, mapBoxMap.cameraPosition.zoom)
                    } else {
                        dismissToast()
                    }
                } else {
                    if (angleDifference <= (Pointr.getPointr()?.configurationManager?.globalConfiguration?.userInterfaceConfiguration?.turnBackAngleThresholdInDegrees?.toDouble()
                            ?: 120.0) * 0.75
                    ) {
                        Plog.v(
                            "Heading difference <= " + ((Pointr.getPointr()?.configurationManager?.globalConfiguration?.userInterfaceConfiguration?.turnBackAngleThresholdInDegrees?.toDouble()
                                ?: 120.0) * .75)
                                    + ". We are on the right track back again."
                        )
                        dismissToast()
                        // Path tilt comes back only if the user is also within the distance
                        // threshold of the path start.
                        if (!isOffPath()) {
                            update.tilt =
                                Pointr.getPointr()?.configurationManager?.globalConfiguration?.userInterfaceConfiguration?.pathTrackingTiltAngleInDegrees?.toDouble()
                                    ?: 45.0
                        }
                    } else {
                        showTurnBackToast()
                        update.tilt = 0.0
                        update.padding = padding
                        update.zoom = min(
                            zoomLevel,
                            mapBoxMap.cameraPosition.zoom
                        )
                    }
                }
            }
    }

    /**
     * @return True if the current location is within 75% of the disconnected path distance
     * threshold from the first node of the path, returns False otherwise.
     */
    private fun isNearPath(): Boolean {
        // Returns false when the path, a node, the location or a geo point is missing, so missing
        // data never counts as near.
        val path = mapFragmentRef?.get()?.currentPath
        if (path == null) {
            return false
        }
        val nodes = path.nodes

        if (nodes.isEmpty()) {
            return false
        }

        val sourceLocation = nodes[0].location.geoPoint
        if (sourceLocation == null) {
            return false
        }

        val currentLocation = Pointr.getPointr()?.positionManager?.currentCalculatedLocation
        if (currentLocation == null) {
            return false
        }

        val currentDestination = currentLocation.geoPoint
        if (currentDestination == null) {
            return false
        }
        val distance: Double
        distance = abs(Utils.computeDistanceAndBearing(sourceLocation, currentDestination).distance)

        // The current path is read again here. If it is gone by now, the indoor threshold applies.
        val distanceThreshold: Double = if (mapFragmentRef?.get()?.currentPath?.isIndoorPath ?: true) {
            (Pointr.getPointr()?.configurationManager?.globalConfiguration?.userInterfaceConfiguration?.disconnectedIndoorPathDistanceThresholdInMeters?.toDouble()
                ?: 11.0)
        } else {
            (Pointr.getPointr()?.configurationManager?.globalConfiguration?.userInterfaceConfiguration?.disconnectedOutdoorPathDistanceThresholdInMeters?.toDouble()
                ?: 21.0)
        }

        // Inclusive limit at 75% of the threshold: 8.25 m indoors and 15.75 m outdoors with the
        // default values.
        return distance <= (distanceThreshold * .75)
    }

    /**
     * This function returns 'true' if we are off the path, returns 'false' otherwise.
     */
    private fun isOffPath(): Boolean {
        // Returns false on any missing data, so a missing path or location counts as being on the
        // path.
        val path = mapFragmentRef?.get()?.currentPath
        if (path == null) {
            return false
        }

        val nodes = path.nodes

        if (nodes.isEmpty()) {
            return false
        }

        val sourceLocation = nodes[0].location.geoPoint
        if (sourceLocation == null) {
            return false
        }

        val currentLocation = Pointr.getPointr()?.positionManager?.currentCalculatedLocation
        if (currentLocation == null) {
            return false
        }
        val currentDestination = currentLocation.geoPoint
        if (currentDestination == null) {
            return false
        }

        val distance = abs(Utils.computeDistanceAndBearing(sourceLocation, currentDestination).distance)

        val defaultDistanceThreshold: Double = if (mapFragmentRef?.get()?.currentPath?.isIndoorPath ?: true) {
            (Pointr.getPointr()?.configurationManager?.globalConfiguration?.userInterfaceConfiguration?.disconnectedIndoorPathDistanceThresholdInMeters?.toDouble()
                ?: 11.0)
        } else {
            (Pointr.getPointr()?.configurationManager?.globalConfiguration?.userInterfaceConfiguration?.disconnectedOutdoorPathDistanceThresholdInMeters?.toDouble()
                ?: 21.0)
        }

        // Strictly beyond the full threshold. Exactly 11 m indoors still counts as on the path.
        return distance > defaultDistanceThreshold
    }
}
