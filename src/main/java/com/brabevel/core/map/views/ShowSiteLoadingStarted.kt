package com.brabevel.core.map.views

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.MapWidgetEventsListener

/**
* Notifies map widget listeners that loading has started.
*
* Usage:
* - Advertised by [PTRMapWidgetFragment.showSite].
*
* Notes:
* - This notifies only [MapWidgetEventsListener].
*/
internal object ShowSiteLoadingStarted : (PTRListener) -> Unit {
    /**
     * Only MapWidgetEventsListener instances get the call; any other listener type is skipped by
     * the safe cast.
     */
    override fun invoke(listener: PTRListener) {
        (listener as? MapWidgetEventsListener)?.onDidStartLoading()
    }
}
