/*
 * Turns screen-on and screen-off broadcasts into one boolean for its listeners. One shared
 * instance is registered with the application context when the first listener arrives and
 * unregistered when the last one leaves. Both steps are synchronized, so the emptiness check and
 * the registration cannot interleave.
 */
package com.brabevel.core.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.core.content.ContextCompat
import java.util.concurrent.CopyOnWriteArraySet

/**
 * One receiver of screen on and off for the whole process, registered with the first listener.
 */
class ScreenOnOffReceiver private constructor() : BroadcastReceiver() {

    interface Listener {
        fun onScreenStateChanged(on: Boolean)
    }

    private val listeners = CopyOnWriteArraySet<Listener>()

    @Synchronized
    fun addListener(context: Context, listener: Listener) {
        if (listeners.isEmpty()) {
            val filter = IntentFilter(Intent.ACTION_SCREEN_ON)
            filter.addAction(Intent.ACTION_SCREEN_OFF)
            ContextCompat.registerReceiver(context.applicationContext, this, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
        }
        listeners.add(listener)
    }

    @Synchronized
    fun removeListener(context: Context, listener: Listener) {
        // Removing a listener that was never added returns false, so the receiver is unregistered
        // only after a real removal.
        if (listeners.remove(listener) && listeners.isEmpty()) {
            context.applicationContext.unregisterReceiver(this)
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        // Any action other than screen-on counts as off, because the filter holds only these two
        // actions.
        val on = intent.action == Intent.ACTION_SCREEN_ON
        listeners.forEach { it.onScreenStateChanged(on) }
    }

    companion object {
        private val instance = ScreenOnOffReceiver()

        @JvmStatic
        fun getInstance(): ScreenOnOffReceiver = instance
    }
}
