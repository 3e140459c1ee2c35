package com.brabevel.core.map.views

import com.brabevel.core.management.models.Site
import com.brabevel.core.map.models.PTRBaseError
import com.brabevel.core.map.models.PTRError
import com.brabevel.core.map.models.PTRUIError
import com.brabevel.core.map.models.SHOW_API_STAGES
import com.brabevel.core.map.models.error.ErrorCause
import com.brabevel.core.map.models.error.ErrorIntent

/**
* Processes fetched site result data in [PTRMapWidgetFragment.showSite].
*
* When:
* - Runs with optional [site] and optional [error]; shows [site] if there is one and no [error],
*   otherwise reports [PTRError.NoSite] to [callback] with [retryAction] attached.
*/
internal class ShowSiteResultAction(
    private val site: Site?,
    private val error: PTRBaseError?,
    private val animationType: PTRMapAnimationType,
    private val fragment: PTRMapWidgetFragment,
    private val retryAction: () -> Unit,
    private val callback: (PTRBaseError?) -> Unit
) : () -> Unit {
    override fun invoke() {
        // A non-null error means failure even if a site is present.
        if (site == null || error != null) {
            // Replaces the UI error on the shared NoSite object each time; the cause falls back to
            // CouldntFetchSite when the error or its cause is null.
            PTRError.NoSite.ptrUIError = PTRUIError(error?.cause ?: ErrorCause.CouldntFetchSite)
                .apply {
                    errorIntent = ErrorIntent.SHOW_SITE
                    // Attaching retryAction here lets the shown error restart the site show.
                    setAsShowApiError(SHOW_API_STAGES.Site, retryAction)
                }

            fragment.handleFailure(PTRError.NoSite, callback)
        } else {
            // Only reached with a non-null site and a null error.
            fragment.handleSiteShow(site, animationType, retryAction, callback)
        }
    }
}
