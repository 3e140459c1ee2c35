/*
 * Tells one listener that loading ended and passes the stored error's message; listeners that are
 * not MapWidgetEventsListener instances are skipped.
 */
package com.brabevel.core.map.views

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.PTRBaseError
import com.brabevel.core.map.models.events_listeners.MapWidgetEventsListener

internal class EndLoadingNotifier(
    private val baseError: PTRBaseError
) : (PTRListener) -> Unit {
    override fun invoke(it: PTRListener) {
        (it as? MapWidgetEventsListener)?.onDidEndLoading(baseError.message)
    }
}
