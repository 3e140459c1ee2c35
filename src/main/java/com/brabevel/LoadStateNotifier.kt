/*
 * Reports a map load state to a listener, notifying only listeners that are a
 * MapWidgetEventsListener and ignoring the rest. A wasUpdating of true reports UPDATING, while
 * false or null reports PREPARING.
 */
package com.brabevel

import com.brabevel.core.management.PTRListener
import com.brabevel.core.management.PtrDataLoadState
import com.brabevel.core.map.models.events_listeners.MapWidgetEventsListener

internal class LoadStateNotifier(
        siteFocusController: SiteFocusController,
        private val wasUpdating: Boolean?
) : (PTRListener) -> Unit {

    override fun invoke(listener: PTRListener) {
        (listener as? MapWidgetEventsListener)?.onMapLoadStateUpdate(
                if (wasUpdating == true) {
                    PtrDataLoadState.UPDATING
                } else {
                    PtrDataLoadState.PREPARING
                }
        )
    }
}
