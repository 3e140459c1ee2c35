/*
 * Same as PoiDetailsLoadingOffAction except setLoading receives true for the POI details view.
 */
package com.brabevel.core.map.views

import com.brabevel.FragmentMapWidgetBinding
import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.PoiDetailEventsListener

/**
* Marks POI detail listeners as loading.
*
* Usage:
* - Advertised by [PTRMapWidgetFragment.startNavigation].
*/
internal class PoiDetailsLoadingOnAction(
    private val mapWidgetBinding: FragmentMapWidgetBinding
) : (PTRListener) -> Unit {
    /**
     * Listeners that are not PoiDetailEventsListener are skipped by the as? cast.
     */
    override fun invoke(listener: PTRListener) {
        (listener as? PoiDetailEventsListener)?.setLoading(mapWidgetBinding.poiDetailsView, true)
    }
}
