/*
 * Handles the user's action on a Bluetooth-related ErrorCause. A missing Bluetooth permission
 * opens the location settings screen. Any other cause asks the permission manager to turn on
 * Bluetooth services if they are off.
 */
package com.brabevel.core.map.views

import com.brabevel.core.map.models.error.ErrorCause
import com.brabevel.core.util.extensions.ptrOpenLocationSettings

internal class BluetoothStateActionTask(
    private val cause: ErrorCause,
    private val fragment: PTRMapWidgetFragment,
) : () -> Unit {
    override fun invoke() {
        when (cause) {
            ErrorCause.BluetoothPermissionsNotGranted -> {
                // If pointr or permissionManager is null, the chain yields false, so nothing
                // opens.
                val shouldOpenSettings = fragment.pointr?.permissionManager?.hasBluetoothPermission?.not() ?: false
                if (shouldOpenSettings) {
                    fragment.requireActivity().ptrOpenLocationSettings()
                }
            }
            else -> {
                // Without a permission manager this branch does nothing; with one, it requests the
                // service only while it is disabled.
                fragment.pointr?.permissionManager?.let { permissionManager ->
                    if (!permissionManager.isBluetoothServicesEnabled) permissionManager.requestBluetoothService()
                }
            }
        }
    }
}
