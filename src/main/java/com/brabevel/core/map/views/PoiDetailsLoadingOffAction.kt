package com.brabevel.core.map.views

import com.brabevel.FragmentMapWidgetBinding
import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.PoiDetailEventsListener

/**
* Clears loading state on POI detail listeners.
*
* Usage:
* - Created and advertised by [StartNavigationAction] before hiding the POI details view.
*/
internal class PoiDetailsLoadingOffAction(
    private val mapWidgetBinding: FragmentMapWidgetBinding
) : (PTRListener) -> Unit {
    /**
     * Sets loading to false on the binding's poiDetailsView; listeners that are not
     * PoiDetailEventsListener are skipped.
     */
    override fun invoke(listener: PTRListener) {
        (listener as? PoiDetailEventsListener)?.setLoading(mapWidgetBinding.poiDetailsView, false)
    }
}
