/*
 * Bridges platform connectivity changes into a native coordinator: construction registers a new
 * NetworkService with it, start and stop add or remove this object as a listener on the
 * advertiser, and each reported change is forwarded as the native has-internet flag.
 */
package com.brabevel.core.connectivity

import com.brabevel.NetworkConnectivityAdvertiser
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.util.CppSharedPtr
import java.util.concurrent.atomic.AtomicBoolean

internal class NetworkCoordinator(private val cppNetworkCoordinator: CppSharedPtr, private val networkProxy: NetworkConnectivityAdvertiser) : NetworkProxy.Listener {

    private val started = AtomicBoolean(false)

    init {
        setNetworkService0(cppNetworkCoordinator, NetworkService().cppSharedPtr)
    }

    fun start() {
        // The atomic flag makes repeated start or stop calls log and return, so the listener is
        // added or removed at most once per transition.
        if (!started.compareAndSet(false, true)) {
            Plog.v("${NetworkCoordinator::class.java} is already started")
            return
        }
        networkProxy.addNetworkListener(this)
    }

    fun stop() {
        if (!started.compareAndSet(true, false)) {
            Plog.v("${NetworkCoordinator::class.java} is already stopped")
            return
        }
        networkProxy.removeNetworkListener(this)
    }

    override fun onConnectionStateChange(isNetworkAvailable: Boolean) {
        Plog.v("Connection state change. New isNetworkAvailable = $isNetworkAvailable")
        setHasInternet0(cppNetworkCoordinator, isNetworkAvailable)
    }

    private external fun setHasInternet0(coordinator: CppSharedPtr, hasInternet: Boolean)
    private external fun setNetworkService0(coordinator: CppSharedPtr, service: CppSharedPtr)

    companion object {
        init {
            System.loadLibrary("multiplatform")
        }
    }
}
