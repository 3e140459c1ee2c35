/*
 * Reports three device features as integer codes, reading each one fresh from the
 * PermissionCoordinator. start registers for permission and service changes and pushes the initial
 * states. Every change callback recomputes all three, and each code that differs from the last one
 * sent goes first to native code and then to the listeners. stop unregisters and clears the
 * remembered codes, so the next start sends all three again.
 */
package com.brabevel.core.feature

import android.content.Context
import com.brabevel.core.db.InternalKeyValueStore
import com.brabevel.core.management.BluetoothPermissionState
import com.brabevel.core.management.BluetoothServiceState
import com.brabevel.core.management.LocationPermissionState
import com.brabevel.core.management.PTRListener
import com.brabevel.core.management.PermissionCoordinator
import com.brabevel.core.management.PermissionManager
import com.brabevel.core.util.CppSharedPtr
import com.brabevel.core.util.PTRAdvertiserImpl
import com.brabevel.core.util.PermissionRegistry
import java.util.concurrent.ConcurrentHashMap

/**
 * Knows which device features positioning can use: location services (feature 1), Bluetooth (2)
 * and the location permission (3). While started, it hands each change to native code and to its
 * listeners.
 */
class FeatureAvailabilityCoordinator(
    private val cppCoordinator: CppSharedPtr,
    context: Context,
    internalStore: InternalKeyValueStore,
    permissionRegistry: PermissionRegistry,
    private val permissionCoordinator: PermissionCoordinator
) : PTRAdvertiserImpl<FeatureAvailabilityCoordinator.Listener>(), PermissionManager.Listener {

    interface Listener : PTRListener {
        fun onFeatureAvailabilityCoordinatorFeatureStateChanged(featureId: Int, featureState: Int)
    }

    /**
     * The last code sent for each feature id. It is empty after construction and after stop, so
     * the first update always counts as a change for every feature.
     */
    private val lastStates = ConcurrentHashMap<Int, Int>()

    /**
     * The listener is registered before the first pass, so a change that arrives during that pass
     * still triggers its own recheck.
     */
    fun start() {
        permissionCoordinator.addListener(this)
        updateFeatureStates()
    }

    fun stop() {
        permissionCoordinator.removeListener(this)
        lastStates.clear()
    }

    /**
     * The state now: for the services 3 (enabled) or 4 (disabled); for the permission 5 (always),
     * 6 (while in use) or 8 (denied); 0 for an unknown feature.
     */
    fun getFeatureState(featureId: Int): Int = when (featureId) {
        LOCATION_SERVICES -> if (permissionCoordinator.isLocationServicesEnabled) ENABLED else DISABLED
        BLUETOOTH -> if (permissionCoordinator.isBluetoothServicesEnabled) ENABLED else DISABLED
        LOCATION_PERMISSION -> when {
            permissionCoordinator.hasLocationPermissionAlways -> GRANTED_ALWAYS
            permissionCoordinator.hasLocationPermissionWhileInUse -> GRANTED_WHILE_IN_USE
            else -> DENIED
        }
        else -> UNKNOWN
    }

    private fun updateFeatureStates() {
        for (featureId in listOf(LOCATION_SERVICES, BLUETOOTH, LOCATION_PERMISSION)) {
            val state = getFeatureState(featureId)
            // put returns the previous code, or null the first time, so a feature is sent only
            // when it is new or has changed. Example: Bluetooth is recorded as 3 and is now off;
            // put returns 3, which differs from 4, so native code and the listeners get (2, 4). If
            // it is still 3, nothing is sent.
            if (lastStates.put(featureId, state) != state) {
                setFeatureState0(cppCoordinator, featureId, state)
                advertise { it.onFeatureAvailabilityCoordinatorFeatureStateChanged(featureId, state) }
            }
        }
    }

    override fun onLocationPermissionGranted(permissionState: LocationPermissionState) = updateFeatureStates()

    override fun onLocationServiceStateUpdate(enabled: Boolean) = updateFeatureStates()

    /**
     * A Bluetooth permission grant has no feature of its own; it only triggers a recheck of all
     * three.
     */
    override fun onBluetoothPermissionGranted(permissionState: BluetoothPermissionState) = updateFeatureStates()

    override fun onBluetoothServiceStateUpdate(state: BluetoothServiceState) = updateFeatureStates()

    private external fun setFeatureState0(cppCoordinator: CppSharedPtr, featureId: Int, featureState: Int)

    companion object {
        private const val LOCATION_SERVICES = 1
        private const val BLUETOOTH = 2
        private const val LOCATION_PERMISSION = 3

        private const val UNKNOWN = 0
        private const val ENABLED = 3
        private const val DISABLED = 4
        private const val GRANTED_ALWAYS = 5
        private const val GRANTED_WHILE_IN_USE = 6
        private const val DENIED = 8

        init {
            System.loadLibrary("multiplatform")
        }
    }
}
