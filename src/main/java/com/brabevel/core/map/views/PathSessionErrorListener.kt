/*
 * Reports a path failure. A MapWidgetEventsListener receives onFailure with
 * PTRError.pathFailureReason after that value's ptrUIError is set to the given uiError. Other
 * listener types are skipped.
 */
package com.brabevel.core.map.views

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.PTRError
import com.brabevel.core.map.models.PTRUIError
import com.brabevel.core.map.models.events_listeners.MapWidgetEventsListener

internal class PathSessionErrorListener(
    private val uiError: PTRUIError,
) : (PTRListener) -> Unit {
    override fun invoke(listener: PTRListener) {
        (listener as? MapWidgetEventsListener)?.onFailure(
            PTRError.pathFailureReason.apply {
                ptrUIError = uiError
            }
        )
    }
}
