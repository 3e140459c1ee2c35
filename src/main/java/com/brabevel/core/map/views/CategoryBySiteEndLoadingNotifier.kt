/*
 * Tells map widget listeners that loading ended, passing null; listeners of other PTRListener
 * types are ignored.
 */
package com.brabevel.core.map.views

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.MapWidgetEventsListener

internal object CategoryBySiteEndLoadingNotifier : Function1<PTRListener, Unit> {

    override operator fun invoke(listener: PTRListener) {
        (listener as? MapWidgetEventsListener)?.onDidEndLoading(null)
    }
}
