/*
 * Finishes the show-category-by-external-id flow after the site has been shown. A site error
 * becomes a NoSite failure that carries that error's cause and the caller's fallback, and goes to
 * handleFailure with the callback. Otherwise the category selection is stored as the fragment's
 * pending action, listeners are told loading ended, and the callback receives null on the
 * fragment's executor.
 */
package com.brabevel.core.map.views

import com.brabevel.core.map.models.PTRBaseError
import com.brabevel.core.map.models.PTRError
import com.brabevel.core.map.models.PTRUIError
import com.brabevel.core.map.models.SHOW_API_STAGES
import com.brabevel.core.map.models.error.ErrorIntent
import com.brabevel.core.poi.models.PoiCategory

internal class CategoryByExternalIdCompletion(
    private val fragment: PTRMapWidgetFragment,
    private val showCallback: (PTRBaseError?) -> Unit,
    private val fallback: () -> Unit,
    private val category: PoiCategory
) : Function1<PTRBaseError?, Unit> {

    override operator fun invoke(siteError: PTRBaseError?) {
        if (siteError != null) {
            val error: PTRError = PTRError.NoSite
            error.ptrUIError = PTRUIError(siteError.cause).apply {
                errorIntent = ErrorIntent.SHOW_CATEGORY
                setAsShowApiError(SHOW_API_STAGES.Category, fallback)
            }
            fragment.handleFailure(error, showCallback)
            return
        }
        // The category is not selected here; the action is stored on the fragment so that it can
        // run later.
        fragment.pendingAction = CategoryByExternalIdSelectAction(fragment, this.category)
        fragment.advertise(CategoryByExternalIdEndLoadingNotifier)
        fragment.executorService.submit {
            runOnComplete(showCallback)
        }
    }

    private fun runOnComplete(onComplete: (PTRBaseError?) -> Unit) {
        onComplete(null)
    }
}
