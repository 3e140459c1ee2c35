/*
 * Handles the result of the site-and-category lookup. If no error arrives and both the site and
 * the category exist, the site is shown and the category goes to the completion. Any other
 * combination builds a NoPoiCategory error and routes it to the fragment's failure handler.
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

internal class ShowPoiCategoryCallback(private val siteId: Int, private val type: PTRMapAnimationType, private val fragment: PTRMapWidgetFragment, private val function: (String) -> Unit) : (Site?, PoiCategory?, PTRBaseError?) -> Unit {
    override fun invoke(site: Site?, category: PoiCategory?, e: PTRBaseError?) {
        val retryAction = CategoryBySiteIdRetryAction(fragment, siteId, type, function)
        if (site != null && category != null && e == null) {
            // A missing message reaches function as an empty string.
            fragment.showSiteInternal(site, type, completion = CategoryBySiteIdCompletion(fragment, { function(it?.message ?: "") }, retryAction, category))
        } else {
            val error = PTRError.NoPoiCategory
            // A supplied error's cause wins; a failure without one, such as a null category with e
            // null, falls back to CouldntFetchCategory.
            val errorCause = e?.cause ?: ErrorCause.CouldntFetchCategory
            val uiError = PTRUIError(errorCause).apply { errorIntent = ErrorIntent.SHOW_CATEGORY }
            // A missing site is reported as the Site stage even if the category is missing too;
            // the retry action built above is attached here.
            uiError.setAsShowApiError(if (site == null) { SHOW_API_STAGES.Site } else { SHOW_API_STAGES.Category }, retryAction)
            error.ptrUIError = uiError
            fragment.handleFailure(error, function)
        }
    }
}
