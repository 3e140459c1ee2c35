/*
 * Reports a failure off the caller's thread. Invoking it submits work to the fragment's executor
 * and returns the Future at once.
 */
package com.brabevel.core.map.views

import com.brabevel.core.map.models.PTRError
import com.brabevel.core.map.models.getAnalyticsDescription
import java.util.concurrent.Future

internal class FailureTask(
    private val fragment: PTRMapWidgetFragment,
    private val onComplete: (String?) -> Unit,
    private val error: PTRError,
) : () -> Future<*> {
    override fun invoke(): Future<*> {
        return fragment.executorService.submit(Runnable {
            // Listeners are notified before onComplete, which receives the same message
            // FailureListener passes to onDidEndLoading.
            fragment.advertise(FailureListener(error))
            onComplete(error.ptrUIError?.message ?: error.getAnalyticsDescription())
        })
    }
}
