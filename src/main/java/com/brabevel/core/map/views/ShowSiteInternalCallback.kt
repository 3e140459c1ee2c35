package com.brabevel.core.map.views

import com.brabevel.core.management.models.Site
import com.brabevel.core.map.models.PTRBaseError

/**
* Internal callback used by [PTRMapWidgetFragment.showSiteInternal].
*
* When:
* - Forwards an error to [callback]; without an error it updates the loading overlay and queues
*   [ShowSiteInternalMapAction] on [PTRMapWidgetFragment.obReadyTaskHandler].
*/
internal class ShowSiteInternalCallback(
    private val fragment: PTRMapWidgetFragment,
    private val site: Site,
    private val animationType: PTRMapAnimationType,
    private val callback: (PTRBaseError?) -> Unit
) : (PTRBaseError?) -> Unit {
    override fun invoke(error: PTRBaseError?) {
        // On error the overlay update and map show are both skipped.
        if (error != null) {
            return callback.invoke(error)
        }

        // The overlay is updated before the map show is queued.
        fragment.updateLoadingOverlay()

        // The show goes through obReadyTaskHandler instead of a direct call, and callback is
        // reached only from there.
        fragment.obReadyTaskHandler.handle(ShowSiteInternalMapAction(fragment, site, animationType, callback))
    }
}
