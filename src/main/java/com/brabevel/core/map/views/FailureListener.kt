/*
 * Failure broadcast for one PTRError. A MapWidgetEventsListener first gets onFailure, then
 * onDidEndLoading with the UI error's message. If that message or the UI error is null, the
 * analytics description is used instead.
 */
package com.brabevel.core.map.views

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.PTRError
import com.brabevel.core.map.models.getAnalyticsDescription
import com.brabevel.core.map.models.events_listeners.MapWidgetEventsListener

internal class FailureListener(
    private val error: PTRError,
) : (PTRListener) -> Unit {
    override fun invoke(listener: PTRListener) {
        (listener as? MapWidgetEventsListener)?.onFailure(error)
        (listener as? MapWidgetEventsListener)?.onDidEndLoading(error.ptrUIError?.message ?: error.getAnalyticsDescription())
    }
}
