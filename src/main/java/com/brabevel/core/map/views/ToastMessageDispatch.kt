/*
 * Delivers one toast message model to a listener that handles toast message events; any other
 * listener is skipped without error.
 */
package com.brabevel.core.map.views

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.ToastMessageModel
import com.brabevel.core.map.models.events_listeners.ToastMessageEventsListener

internal class ToastMessageDispatch(
    private val model: ToastMessageModel,
) : (PTRListener) -> Unit {
    override fun invoke(listener: PTRListener) {
        (listener as? ToastMessageEventsListener)?.onToastMessage(model)
    }
}
