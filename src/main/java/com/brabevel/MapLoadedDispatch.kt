/*
 * Stateless listener action that reports the UPTO_DATE load state to any MapWidgetEventsListener
 * it receives and skips other listener types.
 */
package com.brabevel

import com.brabevel.core.management.PTRListener
import com.brabevel.core.management.PtrDataLoadState
import com.brabevel.core.map.models.events_listeners.MapWidgetEventsListener

internal object MapLoadedDispatch : (PTRListener)-> Unit {
    override fun invoke(ptrListener: PTRListener) {
        if (ptrListener is MapWidgetEventsListener) {
            ptrListener.onMapLoadStateUpdate(PtrDataLoadState.UPTO_DATE)
        }
    }
}
