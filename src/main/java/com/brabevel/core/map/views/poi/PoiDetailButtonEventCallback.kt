package com.brabevel.core.map.views.poi

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.PoiDetailButton
import com.brabevel.core.map.models.events_listeners.PoiDetailEventsListener

/**
 * Tells POI detail listeners which action button (call, web site, mail) the user tapped.
 */
internal class PoiDetailButtonEventCallback(private val view: PoiDetailsView, private val button: PoiDetailButton) : (PTRListener) -> Unit {
    override fun invoke(listener: PTRListener) {
        (listener as? PoiDetailEventsListener)?.onPoiDetailButtonAction(view, button, view.poiDetailsModel?.poi)
    }
}
