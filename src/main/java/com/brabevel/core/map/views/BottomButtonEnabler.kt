/*
 * Turns a listener into a POI details bottom-button update, enabling the button exactly when
 * isLoading is false.
 */
package com.brabevel.core.map.views

import com.brabevel.FragmentMapWidgetBinding
import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.PoiDetailEventsListener

internal class BottomButtonEnabler(
    private val binding: FragmentMapWidgetBinding,
    private val isLoading: Boolean,
) : (PTRListener) -> Unit {

    /**
     * Only a PoiDetailEventsListener acts on this; other listeners are skipped.
     */
    override fun invoke(listener: PTRListener) {
        (listener as? PoiDetailEventsListener)?.setBottomButtonEnabled(
            binding.poiDetailsView,
            !isLoading
        )
    }
}
