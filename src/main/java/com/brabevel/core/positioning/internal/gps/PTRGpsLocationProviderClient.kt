/*
 * Declares the listener for platform GPS fixes; LocationDataSupplierImpl implements it to pass
 * each fix to native code.
 */
package com.brabevel.core.positioning.internal.gps

import android.location.Location
import com.brabevel.core.management.PTRListener

/**
 * Source of platform GPS locations.
 */
interface PTRGpsLocationProviderClient {

    interface Listener : PTRListener {
        fun onGpsLocationReceived(location: Location)
    }
}
