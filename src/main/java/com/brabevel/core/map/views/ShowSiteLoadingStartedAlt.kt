package com.brabevel.core.map.views

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.MapWidgetEventsListener

/**
* Notifies map widget listeners that loading has started.
*
* Usage:
* - Advertised by [PTRMapWidgetFragment.showSite].
*/
internal object ShowSiteLoadingStartedAlt : (PTRListener) -> Unit {
    /**
     * Behaves like ShowSiteLoadingStarted; non-map-widget listeners are skipped by the safe cast.
     */
    override fun invoke(listener: PTRListener) {
        (listener as? MapWidgetEventsListener)?.onDidStartLoading()
    }
}
