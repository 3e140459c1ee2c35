/*
 * Turns the outcome of showing a site by id into either a failure or a queued category selection.
 * Any site error is replaced by a NoSite failure with the fixed CouldntFetchSite cause, so the
 * original error's cause is not passed on. That failure goes through handleFailure with the
 * caller's callback and fallback. On success, listeners hear that loading ended before the
 * selection is stored as the pending action, and the callback then gets null on the executor.
 */
package com.brabevel.core.map.views

import com.brabevel.core.map.models.PTRBaseError
import com.brabevel.core.map.models.PTRError
import com.brabevel.core.map.models.PTRUIError
import com.brabevel.core.map.models.SHOW_API_STAGES
import com.brabevel.core.map.models.error.ErrorCause
import com.brabevel.core.map.models.error.ErrorIntent
import com.brabevel.core.poi.models.PoiCategory

/*
    Completion of showing the site before the category is selected
*/
internal class CategoryBySiteIdCompletion(
    private val fragment: PTRMapWidgetFragment,
    private val showCallback: (PTRBaseError?) -> Unit,
    private val fallback: () -> Unit,
    private val category: PoiCategory
) : Function1<PTRBaseError?, Unit> {

    override operator fun invoke(siteError: PTRBaseError?) {
        if (siteError != null) {
            val error: PTRError = PTRError.NoSite
            error.ptrUIError = PTRUIError(ErrorCause.CouldntFetchSite).apply {
                errorIntent = ErrorIntent.SHOW_CATEGORY
                setAsShowApiError(SHOW_API_STAGES.Category, fallback)
            }
            fragment.handleFailure(error, showCallback)
            return
        }
        fragment.advertise(CategoryBySiteIdEndLoadingNotifier)
        fragment.pendingAction = CategoryBySiteIdSelectAction(fragment, category)
        fragment.executorService.submit {
            runOnComplete(showCallback)
        }
    }

    private fun runOnComplete(onComplete: (PTRBaseError?) -> Unit) {
        onComplete(null)
    }
}
