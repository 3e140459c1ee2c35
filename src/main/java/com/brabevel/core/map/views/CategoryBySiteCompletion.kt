/*
 * Completes showing a category after its site has been shown. On an error, listeners are told
 * loading ended and the error is passed to the caller's completion on the executor, with no
 * selection stored. On success, the category selection is first stored as the fragment's pending
 * action.
 */
package com.brabevel.core.map.views

import com.brabevel.core.map.models.PTRBaseError
import com.brabevel.core.poi.models.PoiCategory

internal class CategoryBySiteCompletion(
    private val fragment: PTRMapWidgetFragment,
    private val category: PoiCategory,
    private val onComplete: (PTRBaseError?) -> Unit
) : Function1<PTRBaseError?, Unit> {

    override operator fun invoke(error: PTRBaseError?) {
        if (error != null) {
            fragment.advertise(CategoryBySiteEndLoadingNotifier)
            fragment.executorService.submit {
                onComplete(error)
            }
            return
        }
        fragment.pendingAction = CategoryBySiteSelectAction(fragment, category)
        fragment.advertise(CategoryBySiteEndLoadingNotifier)
        // The caller's completion runs on the executor, here with a null error.
        fragment.executorService.submit {
            runOnComplete(onComplete)
        }
    }

    private fun runOnComplete(onComplete: (PTRBaseError?) -> Unit) {
        onComplete(null)
    }
}
