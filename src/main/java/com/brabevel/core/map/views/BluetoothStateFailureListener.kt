/*
 * Passes a fixed PTRError to a listener through onFailure, only if that listener is a
 * MapWidgetEventsListener.
 */
package com.brabevel.core.map.views

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.PTRError
import com.brabevel.core.map.models.events_listeners.MapWidgetEventsListener

internal class BluetoothStateFailureListener(
    private val error: PTRError,
) : (PTRListener) -> Unit {
    override fun invoke(listener: PTRListener) {
        (listener as? MapWidgetEventsListener)?.onFailure(error)
    }
}
