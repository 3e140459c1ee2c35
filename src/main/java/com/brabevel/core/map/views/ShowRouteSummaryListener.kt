/*
 * Given a listener, clears the loading state on the binding's POI details view, but only when the
 * listener is a PoiDetailEventsListener.
 */
package com.brabevel.core.map.views

import com.brabevel.FragmentMapWidgetBinding
import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.PoiDetailEventsListener

internal class ShowRouteSummaryListener(private val binding: FragmentMapWidgetBinding) : (PTRListener) -> Unit {

    override fun invoke(ptrListener: PTRListener) {
        (ptrListener as? PoiDetailEventsListener)?.setLoading(binding.poiDetailsView, false)
    }
}
