package com.brabevel

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Handler
import android.os.HandlerThread
import android.os.Process
import com.brabevel.core.connectivity.NetworkCoordinator
import com.brabevel.core.connectivity.NetworkProxy
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.util.PTRAdvertiserImpl
import com.brabevel.core.util.internal.advertise

/**
 * Subclass of [PTRAdvertiserImpl] Advertising network state changes
 * maintaining a single network callback for Context.
 * Adding and removing listeners handle internal subscribing to Network changes.
 *
 * @property context is used internally to register and unregister network callback.
 * @constructor Create Network Connectivity Advertiser Default constructor
 */
class NetworkConnectivityAdvertiser(
    internal val context: Context,
) : PTRAdvertiserImpl<NetworkProxy.Listener>() {

    //region Instances
    private var callbackThread: HandlerThread? = null
    private var callbackHandler: Handler? = null

    /**
     * One instance is kept for the lifetime so that unregistering passes the same object that was
     * registered.
     */
    private val networkCallback: NetworkStateCallback = NetworkStateCallback(this)
    //endregion

    override fun addListener(listener: NetworkProxy.Listener) = addNetworkListener(listener)

    override fun removeListener(listener: NetworkProxy.Listener) = removeNetworkListener(listener)

    /**
     * Removing the last listener unregisters the callback and stops the thread. The next add sets
     * both up again.
     */
    fun removeNetworkListener(listener: NetworkProxy.Listener) {
        super.removeListener(listener)

        if (isListenersEmpty()) {
            stopCallbackThread()
        }
    }


    /**
     * Add network listener that will receive updates with connection state changes.
     *
     * @param listener Listener for Network changes.
     */
    fun addNetworkListener(listener: NetworkProxy.Listener) {
        // The empty check runs before the listener is added, so only the first listener triggers
        // registration.
        if (isListenersEmpty()) {
            super.addListener(listener)

            /**
             * Create and start Handler thread.
             */
            if (callbackThread == null) {
                // The thread name comes from the NetworkCoordinator class string.
                callbackThread = HandlerThread(
                    NetworkCoordinator::class.java.toString(),
                    Process.THREAD_PRIORITY_BACKGROUND
                ).apply {
                    start()
                }
                // The handler is created after start(), because the looper exists only once the
                // thread runs.
                callbackHandler = callbackThread?.looper?.let { Handler(it) }
            }

            /**
             * Get Connectivity manager and register network callbacks to receive network live updates.
             */
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build()
            // Callbacks arrive on the background thread. Without a handler or ConnectivityManager
            // nothing is registered, though the listener stays added.
            callbackHandler?.let { handler -> cm?.registerDefaultNetworkCallback(networkCallback, handler) }
            // Pushes the current state at once, so the first listener does not wait for a network
            // change.
            advertise(ConnectionStateNotifier(provider = this))
        } else {
            super.addListener(listener)
        }
    }

    /**
     * Unregister network callback and stop callback thread.
     */
    fun stopCallbackThread() {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        try {
            // Unregistering a callback that was never registered throws IllegalArgumentException.
            // That is logged rather than propagated.
            cm?.unregisterNetworkCallback(networkCallback)
        } catch (ex: IllegalArgumentException) {
            Plog.w("Error during unregistering network callback: ${ex.message}")
        }
        callbackThread?.takeIf { it.isAlive }?.let { thread ->
            thread.interrupt()
            // quitSafely lets messages that are already due finish before the looper stops.
            thread.quitSafely()
        }
        // Cleared so the next first listener starts a fresh thread.
        callbackThread = null
        callbackHandler?.removeCallbacksAndMessages(null)
        callbackHandler = null
    }
}
