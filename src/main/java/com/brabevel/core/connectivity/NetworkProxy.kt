package com.brabevel.core.connectivity

import com.brabevel.core.management.PTRListener

/**
 * Tells whether the device can reach the internet.
 */
interface NetworkProxy {

    interface Listener : PTRListener {
        fun onConnectionStateChange(isNetworkAvailable: Boolean)
    }
}
