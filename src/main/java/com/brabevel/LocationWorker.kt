/*
 * Receives calculated locations from PositionManager, keeps the latest and the prior one, and
 * passes the latest to LocationUpdatesEventsListener instances through the fragment's advertise.
 * Locations are applied on the UI thread, either immediately when already on it or through this
 * worker's own executor. An atomic flag drops any location that arrives while another is still
 * being applied. Level and tracking-mode changes go out the same way through shared dispatch
 * objects, and nothing is sent once the fragment has been collected.
 */
package com.brabevel

import com.brabevel.core.management.PositionManager
import com.brabevel.core.management.models.Level
import com.brabevel.core.map.views.PTRMapWidgetFragment
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.positioning.model.CalculatedLocation
import com.brabevel.core.positioning.model.PositioningTypes
import com.brabevel.core.util.PointrExecutor
import com.brabevel.core.map.models.events_listeners.LocationUpdatesEventsListener

import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean

class LocationWorker(mapWidgetFragment: PTRMapWidgetFragment) : PositionManager.Listener {
    var previousLocation: CalculatedLocation? = null
        private set

    var currentLocation: CalculatedLocation? = null
        private set

    private val executor = PointrExecutor(LocationWorker::class.java.simpleName)

    /**
     * A weak reference keeps this worker from holding the fragment alive; once the fragment is
     * gone, notifications are skipped.
     */
    private val fragmentRef = WeakReference(mapWidgetFragment)

    // Set while a location update is being applied; locations arriving meanwhile are dropped
    private val isUpdating = AtomicBoolean(false)

    override fun onPositionManagerCalculatedLocation(calculatedLocation: CalculatedLocation) {
        // Only one caller can flip the flag from false to true, so a location arriving before the
        // previous one finishes is logged and discarded rather than queued.
        if (!isUpdating.compareAndSet(false, true)) {
            Plog.v("Location update is in progress, ignoring new location")
            return
        }
        // Already on the UI thread, so the update is applied synchronously and the flag is
        // released at once.
        if (PointrExecutor.isUiThread()) {
            updateLocation(calculatedLocation)
            isUpdating.set(false)
            return
        }
        // The flag stays set until the posted update has run, so any locations that arrive in
        // between are dropped.
        executor.runOnUiThread {
            updateLocation(calculatedLocation)
            isUpdating.set(false)
        }
    }


    /**
     * A location explicitly marked geo-invalid clears both fields; any other value, including
     * null, shifts current into previous. With current = A, a valid B gives previous = A and
     * current = B, while null gives previous = A and current = null.
     */
    fun updateLocation(calculatedLocation: CalculatedLocation?) {
        if (calculatedLocation?.isGeoValid == false) {
            previousLocation = null
            currentLocation = null
        } else {
            previousLocation = currentLocation
            currentLocation = calculatedLocation
        }
        // The local copy fixes the value each listener receives, even if the property is
        // reassigned later.
        val currentLocation = currentLocation
        fragmentRef.get()?.advertise { PTRListener ->
            if (PTRListener is LocationUpdatesEventsListener) {
                PTRListener.handleLocationUpdate(currentLocation)
            }

        }
    }

    override fun onPositionManagerDetectedPositionLevelChange(level: Level) {
    }

    override fun onPositionManagerPositionIsFading() {
    }

    override fun onPositionManagerPositionIsLost() {
    }

    override fun onPositionManagerPositioningServiceStateChangedTo(state: PositioningTypes.PositioningServiceState?) {
    }

    /**
     * Sends the shared level-change action to the fragment's listeners, or does nothing if the
     * fragment is gone.
     */
    fun notifyLevelChange() {
        fragmentRef.get()?.advertise(MapLevelChangeDispatch)
    }

    /**
     * Sends the shared tracking-mode action the same way.
     */
    fun notifyTrackingModeChange() {
        fragmentRef.get()?.advertise(TrackingModeChangeDispatch)
    }
}
