/*
 * Notifies map widget listeners that loading ended, passing null; the safe cast leaves any other
 * PTRListener type untouched.
 */
package com.brabevel.core.map.views

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.MapWidgetEventsListener

internal object CategoryBySiteIdEndLoadingNotifier : Function1<PTRListener, Unit> {

    override operator fun invoke(ptrListener: PTRListener) {
        (ptrListener as? MapWidgetEventsListener)?.onDidEndLoading(null)
    }
}
