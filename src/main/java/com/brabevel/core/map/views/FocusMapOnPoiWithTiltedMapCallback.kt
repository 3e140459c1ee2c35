/*
 * Error callback that passes a result on to an optional caller callback. The hand-off runs as a
 * task on the fragment's executor, not on the invoking thread.
 */
package com.brabevel.core.map.views

import com.brabevel.core.map.models.PTRBaseError

internal class FocusMapOnPoiWithTiltedMapCallback(
    private val fragment: PTRMapWidgetFragment,
    private val callback: ((PTRBaseError?) -> Unit)?
    ) : (PTRBaseError?) -> Unit {

    private fun invokeCallback(callback: ((PTRBaseError?) -> Unit)?, error: PTRBaseError?) {
        // A null callback makes the submitted task do nothing.
        callback?.invoke(error)
    }

    // Forwards the result to the caller on the fragment's executor
    override fun invoke(error: PTRBaseError?) {
        fragment.executorService.submit {
            invokeCallback(callback, error)
        }
    }
}
