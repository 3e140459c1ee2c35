/*
 * Puts the map camera back into path tracking three seconds after start. A one-shot Timer task
 * picks indoor or outdoor path tracking from the current calculated location. It then calls reset,
 * which schedules a new run only while a path session exists. Every method synchronizes on the
 * handler, and start cancels any earlier timer first.
 */
package com.brabevel.core.map.handlers

import com.brabevel.core.management.Pointr
import com.brabevel.core.map.models.MapTrackingMode
import com.brabevel.core.map.views.PTRMapWidgetFragment
import java.lang.ref.WeakReference
import java.util.Timer
import java.util.TimerTask

class PathTrackingModeFocusHandler(private val mapWidgetFragmentRef: WeakReference<PTRMapWidgetFragment>) {
    private var timer: Timer? = null

    val mapWidgetFragment: WeakReference<PTRMapWidgetFragment> get() = mapWidgetFragmentRef

    @Synchronized
    fun cancel() {
        try {
            timer?.cancel()
        } catch (e: Exception) {
            // No-op
        }
        timer = null
    }

    @Synchronized
    fun reset() {
        cancel()
        if (mapWidgetFragmentRef.get()?.mapFragment?.currentPathSession != null) {
            start()
        }
    }

    @Synchronized
    fun start() {
        cancel()

        val newTimer = Timer()
        timer = newTimer

        val temporalTask: TimerTask = object : TimerTask() {
            override fun run() {
                Pointr.getPointr()?.positionManager?.currentCalculatedLocation?.let { ptrCalculatedLocation ->
                    val mapWidget = mapWidgetFragmentRef.get()

                    // A valid location selects PATH_TRACKING, otherwise a geo-valid one selects
                    // OUTDOOR_PATH_TRACKING, and if neither holds the mode is left as it is. The
                    // mode is written only when it differs.
                    if (ptrCalculatedLocation.isValid) {
                        if (mapWidget?.mapFragment?.trackingModeWorker?.trackingMode != MapTrackingMode.PATH_TRACKING) {
                            mapWidget?.mapFragment?.trackingModeWorker?.trackingMode = MapTrackingMode.PATH_TRACKING
                        }
                    } else if (ptrCalculatedLocation.isGeoValid) {
                        if (mapWidget?.mapFragment?.trackingModeWorker?.trackingMode != MapTrackingMode.OUTDOOR_PATH_TRACKING) {
                            mapWidget?.mapFragment?.trackingModeWorker?.trackingMode = MapTrackingMode.OUTDOOR_PATH_TRACKING
                        }
                    }
                }

                synchronized(this@PathTrackingModeFocusHandler) {
                    // The identity check stops a task whose timer was since replaced or cancelled
                    // from rescheduling.
                    if (timer === newTimer) {
                        reset()
                    }
                }
            }
        }

        // The delay is 3000 ms, and each timer runs its task once, so repetition comes only
        // through reset.
        timer?.schedule(temporalTask, 3000L)
    }
}
