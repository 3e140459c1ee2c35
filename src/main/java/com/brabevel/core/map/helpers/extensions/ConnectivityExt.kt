/*
 * Checks the active network for the internet capability; a missing connectivity service or no
 * active network counts as unavailable.
 */
package com.brabevel.core.map.helpers.extensions

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

/**
 * True when the active network offers internet access.
 */
fun Context.isInternetAvailable(): Boolean {
    val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager? ?: return false
    val capabilities = cm.getNetworkCapabilities(cm.activeNetwork) ?: return false
    // Only the declared capability is checked; validation is not required.
    return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
}
