/*
 * Receives the result of loading a site and a category by external id. It shows the site only when
 * both are present and no error came back, and passes a CategoryByExternalIdCompletion to finish
 * the selection. Every other combination becomes a NoPoiCategory failure, which goes through
 * handleFailure to the caller's callback.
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

internal class CategoryByExternalIdLoadCallback(
    private val fragment: PTRMapWidgetFragment,
    private val showCallback: (PTRBaseError?) -> Unit,
    private val animationType: PTRMapAnimationType?,
    private val fallback: () -> Unit
) : Function3<Site?, PoiCategory?, PTRBaseError?, Unit> {

    override operator fun invoke(site: Site?, category: PoiCategory?, loadError: PTRBaseError?) {
        // Shows the site first; CategoryByExternalIdCompletion selects the category once the site is shown.
        if (site != null && category != null && loadError == null) {
            fragment.showSiteInternal(
                site,
                animationType,
                CategoryByExternalIdCompletion(
                    fragment = fragment,
                    showCallback = showCallback,
                    category = category,
                    fallback = fallback
                )
            )
            return
        }
        val error: PTRError = PTRError.NoPoiCategory
        // With no load error the cause defaults to CouldntFetchCategory, so a site that loaded
        // while the category came back null still reports a category failure.
        error.ptrUIError = PTRUIError(loadError?.cause ?: ErrorCause.CouldntFetchCategory).apply {
            errorIntent = ErrorIntent.SHOW_CATEGORY
            // The stage follows what is missing: a null site gives the Site stage even if the
            // category loaded, and otherwise the stage is Category.
            setAsShowApiError(
                if (site == null) SHOW_API_STAGES.Site else SHOW_API_STAGES.Category, fallback
            )
        }
        fragment.handleFailure(
            error,
            showCallback
        )
    }
}
