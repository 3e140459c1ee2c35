/*
 * Tells map widget listeners that loading ended, passing null; the safe cast skips every other
 * PTRListener type.
 */
package com.brabevel.core.map.views

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.MapWidgetEventsListener

internal object CategoryByExternalIdEndLoadingNotifier : Function1<PTRListener, Unit> {

    override operator fun invoke(listener: PTRListener) {
        (listener as? MapWidgetEventsListener)?.onDidEndLoading(null)
    }
}
