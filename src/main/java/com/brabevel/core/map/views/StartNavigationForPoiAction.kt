package com.brabevel.core.map.views

import com.brabevel.core.poi.models.Poi

/**
* Action that calls [PTRMapWidgetFragment.startNavigation] for [poi].
*
* Usage:
* - Created within [PTRMapWidgetFragment.startNavigation].
*/
internal class StartNavigationForPoiAction(
    private val fragment: PTRMapWidgetFragment,
    private val poi: Poi
) : () -> Unit {
    /**
     * The poi is captured at construction; startNavigation runs only when this is invoked.
     */
    override fun invoke() {
        fragment.startNavigation(poi)
    }
}
