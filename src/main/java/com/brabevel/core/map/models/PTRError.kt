/*
 * Enumerates the failures the map layer reports and picks which one explains a failed path. Each
 * constant also carries mutable retry, dismiss and UI-error slots. Enum constants are single
 * shared instances, so whatever one caller sets there is seen by every other user of that constant
 * until it is replaced.
 */
package com.brabevel.core.map.models

import com.brabevel.core.management.Pointr
import com.brabevel.core.map.models.error.ErrorCategory
import com.brabevel.core.map.models.error.ErrorCause
import com.brabevel.core.nativecore.wrappers.Plog

enum class PTRError {
    NoLocationServices,
    NoBluetooth,
    NoLocationAuthorization,
    NoLocation,
    NoPath,
    Generic,
    InvalidUrl,
    MapLoadingGenericError,
    MapRetrievalError,
    NoSite,
    NoBuilding,
    NoLevel,
    NoPoi,
    InvalidCoordinate,
    NoLocationPermission,
    NoBluetoothPermission,
    NoPoiCategory,
    LowHeadingAccuracy;


    var retryAction: (() -> Unit)? = null
    var dismissAction: (() -> Unit)? = null
    var ptrUIError: PTRUIError? = null

    companion object {

        /**
         * Checks causes in a fixed order: location services, location permission, precise
         * location, Bluetooth permission, Bluetooth on, then a current position. It returns the
         * first one missing and logs its category and cause. Reordering changes which error is
         * reported when several apply.
         */
        val pathFailureReason: PTRError
            get() {
                val currentCalculatedLocation = Pointr.getPointr()?.positionManager?.currentCalculatedLocation
                // Without a Pointr instance or permission manager it returns NoPath straight away
                // and logs nothing.
                val permissionManager = Pointr.getPointr()?.permissionManager ?: return NoPath
                return when {
                    !permissionManager.isLocationServicesEnabled -> {
                        Plog.e(ErrorCategory.PermissionError, ErrorCause.LocationServicesNotEnabled)
                        NoLocationServices
                    }
                    !permissionManager.hasLocationPermissionAlwaysOrWhileInUse -> {
                        Plog.e(ErrorCategory.PermissionError, ErrorCause.LocationPermissionsNotGranted)
                        NoLocationPermission
                    }
                    // A granted but imprecise location permission is reported the same way as a
                    // missing one.
                    permissionManager.hasLocationPermissionNotPrecise -> {
                        Plog.e(ErrorCategory.PermissionError, ErrorCause.LocationPermissionsNotGranted)
                        NoLocationPermission
                    }
                    !permissionManager.hasBluetoothPermission -> {
                        Plog.e(ErrorCategory.PermissionError, ErrorCause.BluetoothPermissionsNotGranted)
                        NoBluetoothPermission
                    }
                    !permissionManager.isBluetoothServicesEnabled -> {
                        Plog.e(ErrorCategory.PermissionError, ErrorCause.BluetoothNotEnabled)
                        NoBluetooth
                    }
                    currentCalculatedLocation == null -> {
                        Plog.e(ErrorCategory.BlueDotFailure, ErrorCause.NoPosition)
                        NoLocation
                    }
                    else -> {
                        Plog.e(ErrorCategory.WayFindingFailure, ErrorCause.PathSessionFailed)
                        NoPath
                    }
                }
            }
    }
}
