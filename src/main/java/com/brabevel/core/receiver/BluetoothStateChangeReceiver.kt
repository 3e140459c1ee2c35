package com.brabevel.core.receiver

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import java.util.concurrent.CopyOnWriteArraySet

/**
 * One receiver of Bluetooth adapter state changes for the whole process. It is registered with
 * the first listener and unregistered after the last.
 */
class BluetoothStateChangeReceiver private constructor() : BroadcastReceiver() {

    interface Listener {
        fun onBluetoothCorrupted() {}
        fun onBluetoothRestored() {}
        fun onBluetoothStateChanged(state: Int)
    }

    private val listeners = CopyOnWriteArraySet<Listener>()

    @Synchronized
    fun addListener(context: Context, listener: Listener) {
        if (listeners.isEmpty()) {
            context.applicationContext.registerReceiver(this, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))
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
    }

    companion object {
        private val instance = BluetoothStateChangeReceiver()

        @JvmStatic
        fun getInstance(): BluetoothStateChangeReceiver = instance
    }
}
