/*
 * Captures one GPS location and, each time it is invoked with a listener, delivers that same
 * location to the listener's onGpsLocationReceived.
 */
package com.brabevel

import android.location.Location
import com.brabevel.core.positioning.internal.gps.PTRGpsLocationProviderClient

internal class GpsLocationDispatch( val location: Location) : (PTRGpsLocationProviderClient.Listener)-> Unit{
    override fun invoke(listener: PTRGpsLocationProviderClient.Listener) {
        listener.onGpsLocationReceived(location)
    }
}
