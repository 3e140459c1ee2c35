/*
 * Listener broadcast that puts the binding's POI details view into its loading state. Listeners
 * that are not POI-detail listeners are skipped.
 */
package com.brabevel.core.map.views

import com.brabevel.FragmentMapWidgetBinding
import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.PoiDetailEventsListener

internal class RouteSummaryLoadingStartListener(private val binding: FragmentMapWidgetBinding) : (PTRListener) -> Unit {
    override fun invoke(it: PTRListener) {
        (it as? PoiDetailEventsListener)?.setLoading(binding.poiDetailsView, true)
    }
}
