/*
 * Wraps an ErrorCause as a public code and message, and chooses the cause for a failed path
 * request. getPathFailureReason checks permission, services and position state in a fixed order
 * and returns the first cause that matches. createErrorMessage fills the cause's placeholder text
 * and appends the code.
 */
package com.brabevel.core.map.models

import com.brabevel.core.management.Pointr
import com.brabevel.core.management.models.Site
import com.brabevel.core.map.models.error.ErrorCause

open class PTRBaseError(errorCause: ErrorCause) {

    companion object {
        /**
         * Returns Error for path failure.
         *
         * @param site which is path request about
         */
        fun getPathFailureReason(site: Site? = null): PTRBaseError {
            // If the shared instance or its permission manager is null, the elvis branch returns
            // the not-running cause.
            Pointr.pointr?.permissionManager?.let { permissionManager ->
                val currentLocation = Pointr.pointr?.positionManager?.currentCalculatedLocation
                val isSameSite = currentLocation?.site == site

                // Permission checks come first, so a user without permission never gets
                // NoPosition.
                return when {
                    // Imprecise-only permission is reported as an accuracy problem, not as missing
                    // permission.
                    permissionManager.hasLocationPermissionAlwaysOrWhileInUse.not() && permissionManager.hasLocationPermissionNotPrecise ->
                        PTRBaseError(ErrorCause.AccuracyAuthorizationNotGranted)
                    !permissionManager.hasLocationPermissionAlwaysOrWhileInUse ->
                        PTRBaseError(ErrorCause.LocationPermissionsNotGranted)
                    !permissionManager.isLocationServicesEnabled ->
                        PTRBaseError(ErrorCause.LocationServicesNotEnabled)
                    currentLocation == null ->
                        PTRBaseError(ErrorCause.NoPosition)
                    // This runs only when a site is given, so a position on another site fails
                    // here.
                    site != null && !isSameSite ->
                        PTRBaseError(ErrorCause.WayFindingOnlyWorksOnSite)
                    else -> PTRBaseError(ErrorCause.PathSessionFailed)
                }
            } ?: return PTRBaseError(ErrorCause.PointrNotRunning)
        }
    }

    val code: Int = errorCause.errorCode

    val message: String = errorCause.description

    internal val cause = errorCause

    internal fun createErrorMessage(vararg args: Any = arrayOf()): String {
        // For example, code 3 yields the filled text followed by " - Error Code:3".
        return "${this.cause.getMessageWithPlaceholder(*args)} - Error Code:$code"
    }
}
