/*
 * Broadcast function that tells toast-message listeners the given toast model was dismissed. Other
 * listener types get no call.
 */
package com.brabevel.core.map.views

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.ToastMessageModel
import com.brabevel.core.map.models.events_listeners.ToastMessageEventsListener

internal class ToastDismissedListener(private val model: ToastMessageModel) : (PTRListener) -> Unit {
    override fun invoke(it: PTRListener) {
        (it as? ToastMessageEventsListener)?.onToastMessageDismissed(model)
    }
}
