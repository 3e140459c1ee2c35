/*
 * Deferred action that shows a site on the fragment and reports the outcome to map widget
 * listeners: a site error becomes a NoSite failure with a tagged UI error, while success calls
 * function with null and signals that loading ended.
 */
package com.brabevel.core.map.views

import com.brabevel.core.management.models.Site
import com.brabevel.core.map.models.PTRBaseError
import com.brabevel.core.map.models.PTRError
import com.brabevel.core.map.models.PTRUIError
import com.brabevel.core.map.models.SHOW_API_STAGES
import com.brabevel.core.map.models.error.ErrorIntent
import com.brabevel.core.map.models.events_listeners.MapWidgetEventsListener

internal class ShowSiteAction(
    private val fragment: PTRMapWidgetFragment,
    private val site: Site,
    private val animationType: PTRMapAnimationType,
    private val onComplete: () -> Unit,
    private val function: (PTRBaseError?) -> Unit,
) : () -> Unit {
    override fun invoke() {
        fragment.showSiteInternal(site, animationType) { siteError ->
            siteError?.let {
                fragment.advertise { listener ->
                    (listener as? MapWidgetEventsListener)?.onFailure(
                        PTRError.NoSite.apply {
                            // The UI error wraps the cause of the site error.
                            ptrUIError = PTRUIError(siteError.cause)
                                .apply {
                                    errorIntent = ErrorIntent.SHOW_SITE
                                    // onComplete is not called on failure; it is handed to the UI
                                    // error for the Site stage of the show API.
                                    setAsShowApiError(SHOW_API_STAGES.Site, onComplete)
                                }
                        }
                    )
                }
            } ?: kotlin.run {
                // On success, function runs before listeners hear that loading ended, and
                // onComplete is not called.
                function(null)
                fragment.advertise { listener ->
                    (listener as? MapWidgetEventsListener)?.onDidEndLoading(
                        null
                    )
                }
            }
        }
    }
}
