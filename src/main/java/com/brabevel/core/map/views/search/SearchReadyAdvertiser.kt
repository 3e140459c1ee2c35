/*
 * Passed to the widget's advertise call, it reports search-ready for the site only to listeners
 * that are SearchEventsListeners and ignores all others.
 */
package com.brabevel.core.map.views.search

import com.brabevel.core.management.PTRListener
import com.brabevel.core.management.models.Site
import com.brabevel.core.map.models.events_listeners.SearchEventsListener

class SearchReadyAdvertiser(private val site: Site) :
    (PTRListener) -> Unit {
    override fun invoke(listener: PTRListener) {
        (listener as? SearchEventsListener)?.apply {
            onSearchEventSearchReady(site)
        }
    }
}
