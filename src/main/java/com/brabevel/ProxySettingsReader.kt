package com.brabevel

import android.content.Context
import android.net.ConnectivityManager

/**
 * Reads the HTTP proxy of the active network, as "host:port".
 */
object ProxySettingsReader {

    @JvmStatic
    fun readProxyUrl(context: Context): String? {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val proxy = cm?.defaultProxy ?: return null
        val host = proxy.host ?: return null
        return "$host:${proxy.port}"
    }
}
