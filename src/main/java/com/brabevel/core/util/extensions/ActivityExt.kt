/*
 * Checks whether the device's location settings meet a high-accuracy request and reports the
 * outcome through a callback; the Activity can also open this app's system details screen. The
 * settings check runs asynchronously through Play Services. Both listeners are bound to the
 * Activity, so the callback fires only while it is active.
 */
package com.brabevel.core.util.extensions

import android.app.Activity
import android.content.Intent
import android.content.IntentSender
import android.net.Uri
import android.provider.Settings
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.Priority
import com.brabevel.core.nativecore.wrappers.Plog

fun Activity.ptrHandleLocationRequest(callBack: (ResolvableApiException?) -> Unit) {
    // The builder's argument is the update interval in milliseconds (100 seconds); it only shapes
    // the settings being checked, and no updates are requested here.
    val locationRequest = LocationRequest.Builder(100_000)
        .setPriority(Priority.PRIORITY_HIGH_ACCURACY)
        .build()

    val builder = LocationSettingsRequest.Builder().addLocationRequest(locationRequest)

    val result = LocationServices.getSettingsClient(this).checkLocationSettings(builder.build())

    result.addOnSuccessListener(this) {
        callBack(null)
    }
    // Only a resolvable failure reaches the callback; any other failure ends with no callback at
    // all. A SendIntentException thrown from inside the callback is logged rather than propagated.
    result.addOnFailureListener(this) { ex ->
        if (ex is ResolvableApiException) {
            try {
                callBack(ex)
            } catch (e: IntentSender.SendIntentException) {
                Plog.w(e.localizedMessage)
            }
        }
    }
}

/**
 * Opens the system app-details page for this package, built from a "package" scheme URI.
 */
fun Activity.ptrOpenLocationSettings() {
    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
    val uri = Uri.fromParts("package", packageName, null)
    intent.data = uri
    startActivity(intent)
}
