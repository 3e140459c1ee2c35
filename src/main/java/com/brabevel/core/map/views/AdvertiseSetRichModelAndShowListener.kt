/*
 * Builds a function that is handed to each registered listener and passes a POI details view, its
 * model, the animation flag and the event origin to POI-detail listeners.
 */
package com.brabevel.core.map.views

import com.brabevel.core.analytics.model.PTRPoiEventOrigin
import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.PoiDetailsModel
import com.brabevel.core.map.models.events_listeners.PoiDetailEventsListener
import com.brabevel.core.map.views.poi.PoiDetailsView

internal class AdvertiseSetRichModelAndShowListener(
    private val view: PoiDetailsView,
    private val model: PoiDetailsModel,
    private val animate: Boolean,
    private val origin: PTRPoiEventOrigin
) : (PTRListener) -> Unit {
    override fun invoke(it: PTRListener) {
        (it as? PoiDetailEventsListener)?.run {
            setModelAndShowWithOrigin(view, model, animate, origin)
            setModelAndShow(view, model, animate)
        }
    }
}
