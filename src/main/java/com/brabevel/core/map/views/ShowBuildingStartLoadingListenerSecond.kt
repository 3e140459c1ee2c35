/*
 * Calls onDidStartLoading on listeners that are MapWidgetEventsListener; the safe cast quietly
 * ignores any other PTRListener.
 */
package com.brabevel.core.map.views

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.MapWidgetEventsListener

internal object ShowBuildingStartLoadingListenerSecond : (PTRListener) -> Unit {
    override fun invoke(p1: PTRListener) {
        (p1 as? MapWidgetEventsListener)?.onDidStartLoading()
    }
}
