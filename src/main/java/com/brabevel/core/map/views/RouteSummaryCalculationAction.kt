/*
 * Deferred action that asks the fragment to calculate a route summary for the stored POI.
 */
package com.brabevel.core.map.views

import com.brabevel.core.poi.models.Poi

internal class RouteSummaryCalculationAction(
    private val fragment: PTRMapWidgetFragment,
    private val poi: Poi
) : () -> Unit {
    override fun invoke() {
        fragment.calculateRouteSummaryForPoi(poi)
    }
}
