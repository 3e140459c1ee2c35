package com.brabevel

import com.brabevel.core.map.models.MapTrackingMode
import com.brabevel.core.map.models.events_listeners.TrackingModeEventsListener
import com.brabevel.core.map.views.PTRMapWidgetFragment
import java.lang.ref.WeakReference

/**
 * Holds the map's tracking mode. Each change is told to the tracking mode listeners as a change
 * of the tracking mode button's state.
 */
class TrackingModeWorker(fragment: PTRMapWidgetFragment) {
    private val fragmentRef = WeakReference(fragment)
    private var geoAvailable = false
    private var outdoorAllowed = false
    private var modeBeforePath = MapTrackingMode.NO_TRACKING
    private var availableModes: List<MapTrackingMode> = emptyList()

    var prevMode: MapTrackingMode = MapTrackingMode.NOT_AVAILABLE

    var currentMode: MapTrackingMode = MapTrackingMode.NOT_AVAILABLE
        set(value) {
            val previous = field
            if (previous == value) return
            prevMode = previous
            field = value
            val fragment = fragmentRef.get() ?: return
            val button = fragment.mapTrackingModeButton ?: return
            fragment.advertise { (it as? TrackingModeEventsListener)?.onMapTrackingModeButtonStateChanged(button, previous, value) }
        }

    var trackingMode: MapTrackingMode
        get() = currentMode
        set(value) {
            currentMode = value
        }

    /** The camera follows the user (location or path). */
    val isTracking: Boolean
        get() = currentMode in TRACKING_MODES

    val isActive: Boolean
        get() = isTracking

    val isStopped: Boolean
        get() = !isTracking

    val isRotationActive: Boolean
        get() = currentMode == MapTrackingMode.LOCATION_TRACKING_WITH_ROTATION || currentMode == MapTrackingMode.PATH_TRACKING

    fun isTrackingActive(): Boolean = isTracking

    /** The map may follow the path's level unless the user took the camera (no tracking). */
    fun canSwitchLevel(): Boolean = currentMode != MapTrackingMode.NO_TRACKING

    /** The modes the tracking button offers now; the default mode is taken from them. */
    fun updateAvailableModes(modes: List<MapTrackingMode>) {
        availableModes = modes
    }

    /** While tracking, a mode the path allows replaces one it does not. */
    fun applyTrackingModes(modes: List<MapTrackingMode>) {
        updateAvailableModes(modes)
        if (isTracking && currentMode !in modes) modes.firstOrNull()?.let { currentMode = it }
    }

    /**
     * The mode the tracking button turns on: path tracking while navigating, else location
     * tracking, and from location tracking on to tracking with rotation.
     */
    fun getDefaultTrackingMode(): MapTrackingMode {
        val navigating = fragmentRef.get()?.mapFragment?.currentPathSession != null
        val mode = when {
            navigating && !geoAvailable && outdoorAllowed -> MapTrackingMode.OUTDOOR_PATH_TRACKING
            navigating -> MapTrackingMode.PATH_TRACKING
            currentMode == MapTrackingMode.LOCATION_TRACKING -> MapTrackingMode.LOCATION_TRACKING_WITH_ROTATION
            else -> MapTrackingMode.LOCATION_TRACKING
        }
        return if (availableModes.isEmpty() || mode in availableModes) mode else availableModes.first()
    }

    fun setOutdoorAllowed(allowed: Boolean) {
        outdoorAllowed = allowed
        if (allowed && currentMode == MapTrackingMode.NOT_AVAILABLE) currentMode = MapTrackingMode.NO_TRACKING
    }

    /** Without a position nothing can be tracked. */
    fun setGeoAvailable(available: Boolean) {
        geoAvailable = available
        currentMode = when {
            !available -> MapTrackingMode.NOT_AVAILABLE
            currentMode == MapTrackingMode.NOT_AVAILABLE -> MapTrackingMode.NO_TRACKING
            else -> currentMode
        }
    }

    fun stopTracking() {
        if (isTracking) currentMode = MapTrackingMode.NO_TRACKING
    }

    /** The position was lost. */
    fun resetTracking() {
        geoAvailable = false
        currentMode = MapTrackingMode.NOT_AVAILABLE
    }

    /** The camera is taken over (e.g. focusing a POI), so it stops following the user. */
    fun resetTrackingMode() {
        if (currentMode != MapTrackingMode.NOT_AVAILABLE) currentMode = MapTrackingMode.NO_TRACKING
    }

    fun onPathStarted() {
        if (currentMode != MapTrackingMode.PATH_TRACKING && currentMode != MapTrackingMode.OUTDOOR_PATH_TRACKING) {
            modeBeforePath = currentMode
        }
        currentMode = MapTrackingMode.PATH_TRACKING
    }

    /** Navigation was stopped: the mode from before it comes back. */
    fun onPathEnded() {
        currentMode = if (modeBeforePath == MapTrackingMode.NOT_AVAILABLE && geoAvailable) MapTrackingMode.NO_TRACKING else modeBeforePath
    }

    /** The user arrived: the camera stays at the destination. */
    fun onPathArrived() {
        currentMode = if (geoAvailable || outdoorAllowed) MapTrackingMode.NO_TRACKING else MapTrackingMode.NOT_AVAILABLE
    }

    private companion object {
        val TRACKING_MODES = setOf(
            MapTrackingMode.LOCATION_TRACKING,
            MapTrackingMode.LOCATION_TRACKING_WITH_ROTATION,
            MapTrackingMode.PATH_TRACKING,
            MapTrackingMode.OUTDOOR_PATH_TRACKING
        )
    }
}
