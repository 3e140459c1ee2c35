/*
 * Passes location batches from broadcasts to every registered listener. The listener set lives in
 * the companion object, so every receiver instance the system creates shares it, and the static
 * add and remove calls work without a receiver object. A broadcast with another action, or without
 * a location result, reaches no listener.
 */
package com.brabevel.core.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.location.Location
import com.google.android.gms.location.LocationResult
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Receives the fused location provider's updates through the PendingIntent that
 * GpsLocationUpdater registers, and hands them to the GPS listeners.
 */
class GpsBroadcastReceiver : BroadcastReceiver() {

    interface Listener {
        fun onGpsLocationsReceived(listOfGpsLocations: MutableList<Location>)
    }

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != ACTION_PROCESS_UPDATES) return
        // extractResult gives null when the intent carries no result, and the broadcast is then
        // dropped.
        val locations = LocationResult.extractResult(intent)?.locations ?: return
        listeners.forEach { it.onGpsLocationsReceived(locations) }
    }

    companion object {
        const val ACTION_PROCESS_UPDATES = "com.brabevel.core.receiver.GpsBroadcastReceiver.action.PROCESS_UPDATES"

        private val listeners = CopyOnWriteArraySet<Listener>()

        @JvmStatic
        fun addGpsListener(listener: Listener) {
            listeners.add(listener)
        }

        @JvmStatic
        fun removeGpsListener(listener: Listener) {
            listeners.remove(listener)
        }
    }
}
