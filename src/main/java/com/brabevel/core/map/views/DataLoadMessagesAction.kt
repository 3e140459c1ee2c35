/*
 * Maps each of the three data load states to the fragment's matching toast model and dismisses the
 * other two states' models before queueing it. The models are read from the fragment when the
 * action is invoked, not when it is constructed.
 */
package com.brabevel.core.map.views

import com.brabevel.core.management.PtrDataLoadState
import com.brabevel.core.map.models.ToastMessageModel

/** Queues the toast message for a data load state after dismissing the other two. */
internal class DataLoadMessagesAction(
    private val state: PtrDataLoadState,
    private val fragment: PTRMapWidgetFragment
) : () -> Unit {
    override fun invoke() {
        // The when has no else branch and covers PREPARING, UPDATING and UPTO_DATE, so a new state
        // constant will not compile here until it gets its own branch.
        val toastModel: ToastMessageModel = when (state) {
            PtrDataLoadState.PREPARING -> {
                fragment.dismissToastMessage(fragment.updatingContentToastMessageModel)
                fragment.dismissToastMessage(fragment.upToDateContentToastMessageModel)
                fragment.preparingContentToastMessageModel
            }
            PtrDataLoadState.UPDATING -> {
                fragment.dismissToastMessage(fragment.preparingContentToastMessageModel)
                fragment.dismissToastMessage(fragment.upToDateContentToastMessageModel)
                fragment.updatingContentToastMessageModel
            }
            PtrDataLoadState.UPTO_DATE -> {
                fragment.dismissToastMessage(fragment.updatingContentToastMessageModel)
                fragment.dismissToastMessage(fragment.preparingContentToastMessageModel)
                fragment.upToDateContentToastMessageModel
            }
        }
        fragment.queueToastMessageModel(toastModel)
    }
}
