/*
 * Turns a PTRError into its title, message and image resources, an analytics label and an
 * ErrorCause, each by a separate when over the enum. The functions share no state and can be
 * called in any order. The JvmName annotation fixes the Java facade class name as PTRErrorKt.
 */
@file:JvmName("PTRErrorKt")

package com.brabevel.core.map.models

import com.brabevel.core.R
import com.brabevel.core.map.models.error.ErrorCause

/**
 * Message string resource. The when has no else, so adding a PTRError constant breaks compilation
 * until it is mapped here. Many specific errors, such as NoBuilding or NoLocationPermission, fall
 * back to the generic message.
 */
fun PTRError.getMessageId() = when (this) {
    PTRError.Generic -> R.string.ptr_error_message_generic
    PTRError.NoLocation -> R.string.ptr_error_message_no_location
    PTRError.NoPath -> R.string.navigation_failed_message
    PTRError.NoLocationServices -> R.string.ptr_error_message_no_location_services
    PTRError.NoBluetooth -> R.string.ptr_error_message_no_bluetooth
    PTRError.NoLocationAuthorization -> R.string.ptr_error_message_no_location_authorization
    PTRError.MapRetrievalError -> R.string.ptr_error_message_map_retrieval_error
    PTRError.InvalidUrl -> R.string.initialization_failed_message
    PTRError.NoSite -> R.string.location_not_available_site_message
    PTRError.NoBuilding -> R.string.ptr_error_message_generic
    PTRError.NoLevel -> R.string.ptr_error_message_generic
    PTRError.NoPoi -> R.string.ptr_error_message_generic
    PTRError.InvalidCoordinate -> R.string.ptr_error_message_generic
    PTRError.MapLoadingGenericError -> R.string.ptr_error_message_generic
    PTRError.NoLocationPermission -> R.string.ptr_error_message_generic
    PTRError.NoBluetoothPermission -> R.string.ptr_error_message_generic
    PTRError.NoPoiCategory -> R.string.ptr_error_message_generic
    PTRError.LowHeadingAccuracy -> R.string.ptr_error_message_low_heading_accuracy
}

/**
 * Title string resource, also exhaustive with no else. MapLoadingGenericError has its own title
 * although it shares the generic message.
 */
fun PTRError.getTitleId() = when (this) {
    PTRError.Generic -> R.string.ptr_error_title_generic
    PTRError.NoLocation -> R.string.ptr_error_title_no_location
    PTRError.NoPath -> R.string.ptr_error_title_no_path
    PTRError.NoLocationServices -> R.string.ptr_error_title_no_location_services
    PTRError.NoBluetooth -> R.string.ptr_error_title_no_bluetooth
    PTRError.NoLocationAuthorization -> R.string.ptr_error_title_no_location_authorization
    PTRError.MapRetrievalError -> R.string.ptr_error_title_map_retrieval_error
    PTRError.InvalidUrl -> R.string.initialization_failed_title
    PTRError.NoSite -> R.string.location_not_available
    PTRError.NoBuilding -> R.string.ptr_error_title_generic
    PTRError.NoLevel -> R.string.ptr_error_title_generic
    PTRError.NoPoi -> R.string.ptr_error_title_generic
    PTRError.InvalidCoordinate -> R.string.ptr_error_title_generic
    PTRError.MapLoadingGenericError -> R.string.ptr_error_title_map_loading_generic_error
    PTRError.NoLocationPermission -> R.string.ptr_error_title_generic
    PTRError.NoBluetoothPermission -> R.string.ptr_error_title_generic
    PTRError.NoPoiCategory -> R.string.ptr_error_title_generic
    PTRError.LowHeadingAccuracy -> R.string.ptr_error_title_low_heading_accuracy
}

/**
 * Drawable resource. The else gives error_generic, so NoSite's explicit entry returns the same
 * image as the fallback, and new constants need no entry here. NoLocation and NoLocationServices
 * share ic_no_position.
 */
fun PTRError.getImageId() = when (this) {
    PTRError.NoLocation -> R.drawable.ic_no_position
    PTRError.NoLocationServices -> R.drawable.ic_no_position
    PTRError.NoBluetooth -> R.drawable.ic_no_bluetooth_permission
    PTRError.NoSite -> R.drawable.error_generic
    PTRError.LowHeadingAccuracy -> R.drawable.ic_location_access
    else -> R.drawable.error_generic
}

/**
 * Analytics label. NoLocation and NoBluetooth both yield the same text, so the two cannot be told
 * apart in analytics. Unlike the drawable lookup, this when is exhaustive.
 */
fun PTRError.getAnalyticsDescription() = when (this) {
    PTRError.Generic -> "Generic"
    PTRError.NoLocation -> "No GPS or BLE off"
    PTRError.NoBluetooth -> "No GPS or BLE off"
    PTRError.NoPath -> "No path available"
    PTRError.NoLocationServices -> "Location services off"
    PTRError.NoLocationAuthorization -> "NoLocationAuthorization"
    PTRError.MapRetrievalError -> "MapRetrievalError"
    PTRError.InvalidUrl -> "Invalid URL"
    PTRError.NoSite -> "NoSite"
    PTRError.NoBuilding -> "NoBuilding"
    PTRError.NoLevel -> "NoLevel"
    PTRError.NoPoi -> "NoPoi"
    PTRError.InvalidCoordinate -> "InvalidCoordinate"
    PTRError.MapLoadingGenericError -> "MapLoadingGenericError"
    PTRError.NoLocationPermission -> "Location permission off"
    PTRError.NoBluetoothPermission -> "BLE permission off"
    PTRError.NoPoiCategory -> "NoPoiCategory"
    PTRError.LowHeadingAccuracy -> "LowHeadingAccuracy"
}

/**
 * Returns the ErrorCause for the six errors that have one and null for the rest, so callers must
 * handle null. The pairs match the causes that pathFailureReason logs for the same errors.
 */
fun PTRError.getGetErrorCauseEquivalent() = when (this) {
    PTRError.NoLocation -> ErrorCause.NoPosition
    PTRError.NoPath -> ErrorCause.PathSessionFailed
    PTRError.NoLocationServices -> ErrorCause.LocationServicesNotEnabled
    PTRError.NoBluetooth -> ErrorCause.BluetoothNotEnabled
    PTRError.NoLocationPermission -> ErrorCause.LocationPermissionsNotGranted
    PTRError.NoBluetoothPermission -> ErrorCause.BluetoothPermissionsNotGranted
    else -> null
}
