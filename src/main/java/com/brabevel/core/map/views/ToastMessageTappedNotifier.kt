/*
 * Wraps a ToastMessageModel so a listener callback can report that toast as tapped.
 */
package com.brabevel.core.map.views

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.ToastMessageModel
import com.brabevel.core.map.models.events_listeners.ToastMessageEventsListener

internal class ToastMessageTappedNotifier(private val model: ToastMessageModel) : (PTRListener) -> Unit {
    /**
     * Only ToastMessageEventsListener instances get onToastMessageTapped; others are skipped via
     * as?.
     */
    override fun invoke(listener: PTRListener) {
        (listener as? ToastMessageEventsListener)?.onToastMessageTapped(model)
    }
}
