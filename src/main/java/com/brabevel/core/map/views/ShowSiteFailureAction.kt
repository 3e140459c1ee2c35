package com.brabevel.core.map.views

import com.brabevel.core.management.models.Site
import com.brabevel.core.map.models.PTRBaseError
import com.brabevel.core.map.models.PTRError
import com.brabevel.core.map.models.PTRUIError
import com.brabevel.core.map.models.SHOW_API_STAGES
import com.brabevel.core.map.models.error.ErrorCause
import com.brabevel.core.map.models.error.ErrorIntent

/**
* Handles the site fetch result in [PTRMapWidgetFragment.showSite].
*
* When:
* - Shows [site] if there is one and no [error]; otherwise reports [PTRError.NoSite] to [callback]
*   with [retryAction] attached.
*
* Usage:
* - Created in [PTRMapWidgetFragment.showSite].
*/
internal class ShowSiteFailureAction(
    private val site: Site?,
    private val error: PTRBaseError?,
    private val animationType: PTRMapAnimationType,
    private val fragment: PTRMapWidgetFragment,
    private val retryAction: () -> Unit,
    private val callback: (PTRBaseError?) -> Unit
) : () -> Unit {
    override fun invoke() {
        // An error wins even when a site came back, so a site paired with an error is still a
        // failure.
        if (site == null || error != null) {
            // NoSite is a shared object, so each failure overwrites its UI error; CouldntFetchSite
            // is used when there is no error or it has no cause.
            PTRError.NoSite.ptrUIError = PTRUIError(error?.cause ?: ErrorCause.CouldntFetchSite)
                .apply {
                    errorIntent = ErrorIntent.SHOW_SITE
                    setAsShowApiError(SHOW_API_STAGES.Site, retryAction)
                }

            // The failure path never calls handleSiteShow.
            fragment.handleFailure(PTRError.NoSite, callback)
        } else {
            fragment.handleSiteShow(site, animationType, retryAction, callback)
        }
    }
}
