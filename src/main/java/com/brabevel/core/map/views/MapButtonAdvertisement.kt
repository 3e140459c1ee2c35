package com.brabevel.core.map.views

import com.brabevel.FragmentMapWidgetBinding
import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.ArEventsListener

/**
 * Tells AR listeners that the widget's AR button was clicked, with the button's selection state.
 */
internal class MapButtonAdvertisement(
    private val mapFragment: PTRMapFragment,
    private val binding: FragmentMapWidgetBinding
) : (PTRListener) -> Unit {
    override fun invoke(listener: PTRListener) {
        (listener as? ArEventsListener)?.onArButtonClicked(mapFragment, binding.arButton, binding.arButton.isSelected)
    }
}
