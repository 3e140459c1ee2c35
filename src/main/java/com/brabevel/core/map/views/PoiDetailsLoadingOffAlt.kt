/*
 * Function object over a PTRListener; the stored binding supplies poiDetailsView, which setLoading
 * receives with false.
 */
package com.brabevel.core.map.views

import com.brabevel.FragmentMapWidgetBinding
import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.PoiDetailEventsListener

/**
* Clears loading state on POI detail listeners.
*
* Usage:
* - Advertised by [PTRMapWidgetFragment.startNavigation].
*/
internal class PoiDetailsLoadingOffAlt(
    private val mapWidgetBinding: FragmentMapWidgetBinding
) : (PTRListener) -> Unit {
    /**
     * The as? cast yields null for other listener types, so they are skipped without an exception.
     */
    override fun invoke(listener: PTRListener) {
        (listener as? PoiDetailEventsListener)?.setLoading(mapWidgetBinding.poiDetailsView, false)
    }
}
