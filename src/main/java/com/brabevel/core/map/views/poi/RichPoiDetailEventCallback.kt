package com.brabevel.core.map.views.poi

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.PoiDetailViewAction
import com.brabevel.core.map.models.events_listeners.PoiDetailEventsListener

/**
 * Tells POI detail listeners what the user asked of the POI details view.
 */
internal class RichPoiDetailEventCallback(private val view: PoiDetailsView, private val action: PoiDetailViewAction) : (PTRListener) -> Unit {
    override fun invoke(listener: PTRListener) {
        (listener as? PoiDetailEventsListener)?.onPoiDetailViewAction(view, action, view.poiDetailsModel?.poi)
    }
}
