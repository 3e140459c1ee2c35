/*
 * Sends the current internet availability, read through the advertiser's context, to one network
 * listener; the advertiser invokes it when its first listener registers.
 */
package com.brabevel

import com.brabevel.core.connectivity.NetworkProxy
import com.brabevel.core.map.helpers.extensions.isInternetAvailable

internal class ConnectionStateNotifier(private val provider: NetworkConnectivityAdvertiser) :
    (NetworkProxy.Listener) -> Unit {

    override fun invoke(p1: NetworkProxy.Listener) {
        p1.onConnectionStateChange(provider.context.isInternetAvailable())
    }
}
