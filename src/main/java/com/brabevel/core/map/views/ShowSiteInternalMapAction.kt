package com.brabevel.core.map.views

import com.brabevel.core.management.models.Site
import com.brabevel.core.map.models.PTRBaseError

/**
* Performs the final map-side show step for [PTRMapWidgetFragment.showSiteInternal].
*
* When:
* - Queued on [PTRMapWidgetFragment.obReadyTaskHandler] by [ShowSiteInternalCallback].
*
* Usage:
* - Delegates the site presentation to [PTRMapFragment.show]; returns null if there is no map fragment.
*/
internal class ShowSiteInternalMapAction(
    private val fragment: PTRMapWidgetFragment,
    private val site: Site,
    private val animationType: PTRMapAnimationType,
    private val callback: (PTRBaseError?) -> Unit
) : () -> Unit? {
    override fun invoke(): Unit? {
        // When mapFragment is null at run time, show is not called, the callback is never invoked
        // and null is returned.
        return fragment.mapFragment?.show(site, animationType, callback)
    }
}
