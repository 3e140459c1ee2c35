/*
 * Adapts a file-source callback to a boolean function that gets true on success and false on
 * error, ignoring the message.
 */
package com.brabevel

import com.mapbox.mapboxsdk.offline.OfflineManager

class OfflineSourceCallbackAdapter internal constructor(private val callback: (Boolean) -> Unit) : OfflineManager.FileSourceCallback {

    override fun onError(message: String) {
        callback(false)
    }

    override fun onSuccess() {
        callback(true)
    }
}
