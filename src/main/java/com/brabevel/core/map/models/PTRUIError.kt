/*
 * Turns an error cause into the content of an error dialog: a title and a message string resource,
 * an image, up to two buttons and a dialog style. A setAs method is called first and overwrites
 * the generic defaults based on the cause or on a SHOW_API_STAGES value. toPTRDialogModel is
 * called afterwards and resolves those resource ids with a Context into a PTRDialog model. Each
 * branch assigns only the fields it touches, so any field a branch skips keeps its earlier value.
 */
package com.brabevel.core.map.models

import android.content.Context
import com.brabevel.core.R
import com.brabevel.core.map.models.error.ErrorCause
import com.brabevel.core.map.models.error.ErrorIntent
import com.brabevel.core.map.views.helper_views.PTRDialog

class PTRUIError(private val errorCause: ErrorCause) : PTRBaseError(errorCause) {


    /**
     * Null means the dialog gets no button in that slot, because toPTRDialogModel passes null
     * through instead of converting it.
     */
    var primaryButtonModel: PTRButtonModel? = null
    var secondaryButtonModel: PTRButtonModel? = null
    /**
     * These generic values stay whenever no branch overrides them, for example when
     * setAsBluetoothError gets a cause other than the two Bluetooth ones.
     */
    var titleStringId = R.string.ptr_error_title_generic
    var messageStringId = R.string.ptr_error_message_generic
    var drawableResId = R.drawable.error_generic
    /**
     * Stays Classic unless a settings or permission branch switches it to Step. No setter switches
     * it back to Classic, so a step list from an earlier call remains.
     */
    internal var dialogType: PTRUIDialogType = PTRUIDialogType.Classic
    /**
     * Only getErrorCode reads this, and it stays null unless it is assigned from inside the
     * module.
     */
    internal var errorIntent: ErrorIntent? = null


    /**
     * The code is computed on every call, so a change to errorIntent after setup changes the code
     * that toPTRDialogModel puts in the dialog.
     */
    fun getErrorCode(): String = cause.getErrorCode(errorIntent)


    /**
     * Branches on the inherited cause. The caller's action goes only on the primary button, and
     * Dismiss gets an empty action. BluetoothNotEnabled keeps the current dialogType, while the
     * permissions case switches to a four-step Step dialog.
     */
    internal fun setAsBluetoothError(primaryButtonAction: () -> Unit) {
        when (cause) {
            ErrorCause.BluetoothNotEnabled -> {
                titleStringId = R.string.bluetooth_services_title
                messageStringId = R.string.bluetooth_services_description
                drawableResId = R.drawable.ic_no_bluetooth_permission
                primaryButtonModel =
                    PTRButtonModel(R.string.enable_bluetooth, primaryButtonAction)
                secondaryButtonModel = PTRButtonModel(R.string.dismiss) {}
            }

            // Reuses the Bluetooth services description from the not-enabled case, so only the
            // title, the primary label and the dialog type differ.
            ErrorCause.BluetoothPermissionsNotGranted -> {
                // Bluetooth yetkisi yok
                titleStringId = R.string.bluetooth_permission_title
                messageStringId = R.string.bluetooth_services_description
                drawableResId = R.drawable.ic_no_bluetooth_permission
                primaryButtonModel = PTRButtonModel(R.string.go_to_settings, primaryButtonAction)
                secondaryButtonModel = PTRButtonModel(R.string.dismiss) {}
                dialogType = PTRUIDialogType.Step(
                    listOf(
                        R.string.step_app_settings,
                        R.string.step_permissions,
                        R.string.step_bluetooth,
                        R.string.step_allow
                    )
                )
            }

            else -> {}
        }
    }


    /**
     * The optional function is passed unchanged to the primary button in the three settings cases
     * and in NoPosition. The remaining cases ignore it.
     */
    internal fun setAsPathFindingError(function: (() -> Unit)? = null) {
        when (errorCause) {
            // The location-services, location-permission and precise-location cases differ only in
            // their texts, their image and their step list. Each of them uses Go to settings as
            // the primary label and a Step dialog.
            ErrorCause.LocationServicesNotEnabled -> {
                titleStringId = R.string.ob_location_services_title
                messageStringId = R.string.ob_location_services_description
                drawableResId = R.drawable.ic_no_location_services
                primaryButtonModel = PTRButtonModel(R.string.go_to_settings, function)
                secondaryButtonModel = PTRButtonModel(R.string.dismiss) {}
                dialogType = PTRUIDialogType.Step(
                    listOf(
                        R.string.step_app_settings,
                        R.string.step_location,
                        R.string.step_location_on
                    )
                )
            }

            ErrorCause.LocationPermissionsNotGranted -> {
                titleStringId = R.string.location_permission_title
                messageStringId = R.string.location_permission_description
                drawableResId = R.drawable.ic_location_access
                primaryButtonModel = PTRButtonModel(R.string.go_to_settings, function)
                secondaryButtonModel = PTRButtonModel(R.string.dismiss) {}
                dialogType = PTRUIDialogType.Step(
                    listOf(
                        R.string.step_app_settings,
                        R.string.step_permissions,
                        R.string.step_location,
                        R.string.step_only_while_use
                    )
                )
            }

            ErrorCause.AccuracyAuthorizationNotGranted -> {
                titleStringId = R.string.precise_location_permission_title
                messageStringId = R.string.precise_location_permission_description
                drawableResId = R.drawable.ic_precise_location
                primaryButtonModel = PTRButtonModel(R.string.go_to_settings, function)
                secondaryButtonModel = PTRButtonModel(R.string.dismiss) {}
                dialogType = PTRUIDialogType.Step(
                    listOf(
                        R.string.step_app_settings,
                        R.string.step_permissions,
                        R.string.step_location,
                        R.string.step_precise_location
                    )
                )
            }

            // Offers Try again bound to the caller's function and leaves dialogType as it was, so
            // an earlier Step setting carries over.
            ErrorCause.NoPosition -> {
                titleStringId = R.string.position_not_ready_title
                messageStringId = R.string.position_not_ready_description
                drawableResId = R.drawable.ic_no_position
                primaryButtonModel = PTRButtonModel(R.string.try_again, function)
                secondaryButtonModel = PTRButtonModel(R.string.dismiss) {}
            }
            // In this case and in the fallback below, Explore map gets an empty action, so tapping
            // it runs no caller code.
            ErrorCause.WayFindingOnlyWorksOnSite -> {
                titleStringId = R.string.wayfinding_campus_title
                messageStringId = R.string.wayfinding_campus_message
                drawableResId = R.drawable.ic_wayfinding_only_campus
                primaryButtonModel =
                    PTRButtonModel(R.string.explore_map) {

                    }
                secondaryButtonModel = PTRButtonModel(R.string.dismiss) {}
            }

            else -> {
                // Any cause not listed above ends up with the route-unavailable texts, including
                // the Bluetooth causes.
                titleStringId = R.string.route_unavailable_title
                messageStringId = R.string.route_unavailable_description
                drawableResId = R.drawable.ic_route_unavailable
                primaryButtonModel =
                    PTRButtonModel(R.string.explore_map) {

                    }
                secondaryButtonModel = PTRButtonModel(R.string.dismiss) {}
            }
        }
    }


    /**
     * The shared title is assigned first so that every stage shows it, and Category later replaces
     * it. Only Site keeps function for a Try again button and removes the secondary button. Every
     * other listed stage runs function right away, before assigning its fields, and shows Explore
     * map and Dismiss with empty actions. Unlisted stages change only the title.
     */
    internal fun setAsShowApiError(stage: SHOW_API_STAGES, function: (() -> Unit)? = null) {
        titleStringId = R.string.location_not_available

        when (stage) {
            SHOW_API_STAGES.Site -> {
                messageStringId = R.string.location_not_available_site_message
                drawableResId = R.drawable.error_generic
                primaryButtonModel = PTRButtonModel(R.string.try_again, function)
                secondaryButtonModel = null
            }

            SHOW_API_STAGES.Building -> {
                // Runs synchronously while the error is being configured, not when a button is
                // tapped, so any side effects happen before the dialog exists.
                function?.invoke()
                titleStringId = R.string.location_not_available
                messageStringId = R.string.location_not_available_building_message
                drawableResId = R.drawable.error_generic
                primaryButtonModel = PTRButtonModel(R.string.explore_map, {})
                secondaryButtonModel = PTRButtonModel(R.string.dismiss, {})
            }

            SHOW_API_STAGES.Level -> {
                function?.invoke()
                titleStringId = R.string.location_not_available
                messageStringId = R.string.location_not_available_location_message
                drawableResId = R.drawable.error_generic
                primaryButtonModel = PTRButtonModel(R.string.explore_map, {})
                secondaryButtonModel = PTRButtonModel(R.string.dismiss, {})
            }

            SHOW_API_STAGES.Poi -> {
                function?.invoke()
                titleStringId = R.string.location_not_available
                messageStringId = R.string.location_not_available_location_message
                drawableResId = R.drawable.error_generic
                primaryButtonModel = PTRButtonModel(R.string.explore_map, {})
                secondaryButtonModel = PTRButtonModel(R.string.dismiss, {})
            }

            SHOW_API_STAGES.Category -> {
                function?.invoke()
                // Category is the only stage that replaces the shared title with its own.
                titleStringId = R.string.quick_access_category_title
                messageStringId = R.string.quick_access_category_message
                drawableResId = R.drawable.error_generic
                primaryButtonModel = PTRButtonModel(R.string.explore_map, {})
                secondaryButtonModel = PTRButtonModel(R.string.dismiss, {})
            }

            else -> {}
        }


    }


    /**
     * Call this after a setAs method, because the string ids are resolved here with
     * context.getString, so the texts follow that context's resources. Each button model is
     * converted only if it is non-null, and the error code is computed at this moment.
     */
    internal fun toPTRDialogModel(context: Context) =
        PTRDialog.PtrDialogModel(
            drawableResId = drawableResId,
            title = context.getString(titleStringId),
            message = context.getString(messageStringId),
            primaryButton = primaryButtonModel?.toPTRDialogButtonModel(context),
            secondaryButton = secondaryButtonModel?.toPTRDialogButtonModel(context),
            errorCode = getErrorCode()
        )


}
