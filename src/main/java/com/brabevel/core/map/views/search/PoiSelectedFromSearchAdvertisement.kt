/*
 * Wraps a picked POI model as a callback that is run once per listener. It always sends the
 * Selected action with origin Unknown. The carousel's card picks go through it as well.
 */
package com.brabevel.core.map.views.search

import com.brabevel.core.analytics.model.PTRPoiEventOrigin
import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.PTRSearchAction
import com.brabevel.core.map.models.PoiDetailsModel
import com.brabevel.core.map.models.events_listeners.SearchEventsListener

/**
 * Tells search listeners that a POI was picked from the search results.
 */
internal class PoiSelectedFromSearchAdvertisement(private val model: PoiDetailsModel) : (PTRListener) -> Unit {
    override fun invoke(listener: PTRListener) {
        (listener as? SearchEventsListener)?.onSearchEventForPoiWithOrigin(PTRSearchAction.Selected, model, PTRPoiEventOrigin.Unknown)
    }
}
