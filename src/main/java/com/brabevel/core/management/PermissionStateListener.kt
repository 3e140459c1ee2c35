package com.brabevel.core.management

/**
 * Re-checks whether Pointr's foreground service can start once a permission it needs is granted.
 */
internal class PermissionStateListener(private val pointr: Pointr) : PermissionManager.Listener {

    override fun onLocationPermissionGranted(permissionState: LocationPermissionState) {
        pointr.startServiceIfEligible()
    }

    override fun onBluetoothPermissionGranted(permissionState: BluetoothPermissionState) {
        pointr.startServiceIfEligible()
    }
}
