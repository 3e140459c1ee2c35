/*
 * Requests Play Services location updates delivered as broadcasts to GpsBroadcastReceiver, which
 * calls back onGpsLocationsReceived so each fix is advertised to registered listeners.
 * startListening registers this object with the receiver and then requests updates, and
 * stopListening undoes both steps. Both calls build an equivalent PendingIntent, so the removal
 * targets the same request that was made.
 */
package com.brabevel

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.location.Location
import android.os.Build
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.brabevel.core.management.PermissionManager
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.positioning.internal.gps.PTRGpsLocationProviderClient
import com.brabevel.core.receiver.GpsBroadcastReceiver
import com.brabevel.core.util.PTRAdvertiserImpl
import com.brabevel.core.util.internal.advertise

class GpsLocationUpdater(private val context: Context, private val permissionManager: PermissionManager) : PTRAdvertiserImpl<PTRGpsLocationProviderClient.Listener>(), GpsBroadcastReceiver.Listener {

    private val locationClient = LocationServices.getFusedLocationProviderClient(context)

    fun startListening(params: LocationRequestParams) {
        if (!permissionManager.hasLocationPermissionWhileInUse) {
            Plog.e("Location permission is not granted. Won't start to listen to gps updates!")
            return
        }

        // Maps the SDK's priority levels onto Play Services location priorities
        val googlePriority = when (params.gpsPriority) {
            1, 2 -> Priority.PRIORITY_HIGH_ACCURACY
            3, 4 -> Priority.PRIORITY_BALANCED_POWER_ACCURACY
            5, 6, 7 -> Priority.PRIORITY_LOW_POWER
            else -> Priority.PRIORITY_PASSIVE
        }
        // The interval is given in seconds and converted to milliseconds, so 5 seconds becomes
        // 5000.
        val gpsRequest = LocationRequest.Builder(googlePriority, (params.updateIntervalInSeconds * 1000).toLong()).build()

        // The listener is registered before updates are requested so the first broadcast already
        // has a recipient.
        GpsBroadcastReceiver.addGpsListener(this)

        try {
            locationClient.requestLocationUpdates(gpsRequest, gpsBroadcastIntent())
        } catch (e: SecurityException) {
            Plog.e("Location permission is not granted. SDK will not get GPS location updates: $e")
        }
    }

    /**
     * Each location in a batch is advertised separately, in the order received.
     */
    override fun onGpsLocationsReceived(listOfGpsLocations: MutableList<Location>) {
        for (location in listOfGpsLocations) {
            advertise(GpsLocationDispatch(location))
        }
    }

    fun stopListening() {
        GpsBroadcastReceiver.removeGpsListener(this)
        locationClient.removeLocationUpdates(gpsBroadcastIntent())
    }

    private fun gpsBroadcastIntent(): PendingIntent {
        val broadcastIntent = Intent(context, GpsBroadcastReceiver::class.java)
        broadcastIntent.action = "com.brabevel.core.receiver.GpsBroadcastReceiver.action.PROCESS_UPDATES"

        // API 31 and later require an explicit mutability flag, and FLAG_UPDATE_CURRENT reuses one
        // PendingIntent while refreshing its extras.
        val flags: Int =
            if (Build.VERSION.SDK_INT >= 31) {
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            } else {
                PendingIntent.FLAG_UPDATE_CURRENT
            }
        return PendingIntent.getBroadcast(context, 0, broadcastIntent, flags)
    }
}
