/*
 * Receives the joint load of a site and a POI category. On full success it shows the site and
 * hands over to CategoryBySiteCompletion. On any other outcome it builds a NoPoiCategory error
 * whose show-API stage names the missing part, then passes it to the fragment's failure handling.
 */
package com.brabevel.core.map.views

import com.brabevel.core.management.models.Site
import com.brabevel.core.map.models.PTRBaseError
import com.brabevel.core.map.models.PTRError
import com.brabevel.core.map.models.PTRUIError
import com.brabevel.core.map.models.SHOW_API_STAGES
import com.brabevel.core.map.models.error.ErrorCause
import com.brabevel.core.map.models.error.ErrorIntent
import com.brabevel.core.poi.models.PoiCategory

internal class CategoryBySiteLoadCallback(
    private val fragment: PTRMapWidgetFragment,
    private val showCallback: (PTRBaseError?) -> Unit,
    private val animationType: PTRMapAnimationType?,
    private val fallback: () -> Unit
) : Function3<Site?, PoiCategory?, PTRBaseError?, Unit> {

    override operator fun invoke(site: Site?, category: PoiCategory?, error: PTRBaseError?) {
        // Show the site only when both models loaded and no error came back; the completion then
        // selects the category.
        if (site != null && category != null && error == null) {
            // showSiteInternal calls the completion after showing the site. The completion then
            // ends loading and queues the category selection as the fragment's pending action.
            fragment.showSiteInternal(
                site,
                animationType,
                CategoryBySiteCompletion(
                    category = category,
                    fragment = fragment,
                    onComplete = showCallback
                )
            )
            // The return keeps the error branch from also running after a successful show.
            return
        }
        // The error is NoPoiCategory even when only the site is missing. For example, a null site
        // with a loaded category and no load error gives cause CouldntFetchCategory and stage
        // Site.
        val err: PTRError = PTRError.NoPoiCategory
        // Keeps the load error's cause; a missing result with no error is reported as
        // CouldntFetchCategory.
        err.ptrUIError = PTRUIError(error?.cause ?: ErrorCause.CouldntFetchCategory).apply {
            errorIntent = ErrorIntent.SHOW_CATEGORY
            setAsShowApiError(
                when {
                    site == null -> SHOW_API_STAGES.Site
                    category == null -> SHOW_API_STAGES.Category
                    else -> SHOW_API_STAGES.Category
                },
                fallback
            )
        }
        // showCallback goes to handleFailure as well, so the caller is reached on both paths.
        fragment.handleFailure(
            err,
            showCallback
        )
    }
}
