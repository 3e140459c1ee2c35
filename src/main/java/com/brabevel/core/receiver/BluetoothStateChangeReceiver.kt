package com.brabevel.core.receiver

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.core.content.ContextCompat
import java.util.concurrent.CopyOnWriteArraySet

/**
 * One receiver of Bluetooth adapter state changes for the whole process. It is registered with
 * the first listener and unregistered after the last. A scanner that cannot register its scan
 * reports the Bluetooth stack as corrupted; it counts as restored when the adapter is on again.
 */
class BluetoothStateChangeReceiver private constructor() : BroadcastReceiver() {

    interface Listener {
        fun onBluetoothCorrupted() {}
        fun onBluetoothRestored() {}
        fun onBluetoothStateChanged(state: Int)
    }

    private val listeners = CopyOnWriteArraySet<Listener>()

    @Volatile
    private var corrupted = false

    @Synchronized
    fun addListener(context: Context, listener: Listener) {
        if (listeners.isEmpty()) {
            ContextCompat.registerReceiver(context.applicationContext, this, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED), ContextCompat.RECEIVER_NOT_EXPORTED)
        }
        listeners.add(listener)
    }

    @Synchronized
    fun removeListener(context: Context, listener: Listener) {
        if (listeners.remove(listener) && listeners.isEmpty()) {
            context.applicationContext.unregisterReceiver(this)
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        val state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)
        listeners.forEach { it.onBluetoothStateChanged(state) }
        if (corrupted && state == BluetoothAdapter.STATE_ON) {
            corrupted = false
            listeners.forEach { it.onBluetoothRestored() }
        }
    }

    fun notifyCorrupted() {
        corrupted = true
        listeners.forEach { it.onBluetoothCorrupted() }
    }

    companion object {
        private val instance = BluetoothStateChangeReceiver()

        @JvmStatic
        fun getInstance(): BluetoothStateChangeReceiver = instance
    }
}
