package com.brabevel

import android.net.ConnectivityManager
import android.net.Network

/**
 * The default-network callback of a NetworkConnectivityAdvertiser: each change of the default
 * network makes it advertise the connection state again.
 */
internal class NetworkStateCallback(private val advertiser: NetworkConnectivityAdvertiser) :
    ConnectivityManager.NetworkCallback() {

    override fun onAvailable(network: Network) {
        advertiser.advertise(ConnectionStateNotifier(advertiser))
    }

    override fun onLost(network: Network) {
        advertiser.advertise(ConnectionStateNotifier(advertiser))
    }
}
