/*
 * Deferred action that, when invoked, shows a POI's details on the UI thread with the given
 * animation and event origin.
 */
package com.brabevel.core.map.views

import com.brabevel.core.analytics.model.PTRPoiEventOrigin
import com.brabevel.core.poi.models.Poi

internal class ShowPoiAction(
    private val fragment: PTRMapWidgetFragment,
    private val poi: Poi,
    private val animationType: PTRMapAnimationType,
    private val origin: PTRPoiEventOrigin,
    private val function: (String?) -> Unit,
    private val onComplete: () -> Unit,
) : () -> Unit {

    override fun invoke() {
        fragment.executor.runOnUiThread {
            // The callback gets function, the fragment and onComplete; this action itself calls
            // neither function nor onComplete.
            fragment.showPoiDetailsInternal(
                poi,
                animationType,
                origin,
                PoiShowCallback(function, fragment, onComplete)
            )
        }
    }

}
