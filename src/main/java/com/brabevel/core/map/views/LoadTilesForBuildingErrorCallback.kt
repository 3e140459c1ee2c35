/*
 * Handles the result of loading tiles for a building and decides when to report back through the
 * optional callback.
 */
package com.brabevel.core.map.views

import com.brabevel.core.map.helpers.extensions.isInternetAvailable
import com.brabevel.core.map.models.PTRBaseError
import com.brabevel.core.nativecore.wrappers.Plog

// region INLINE FUNCTION WRAPPER
internal class LoadTilesForBuildingErrorCallback(
    private val fragment: PTRMapFragment,
    private val callback: ((Any?) -> Unit)?
):  (PTRBaseError?) -> Unit {

    override fun invoke(e: PTRBaseError?) {
        // The error is logged and passed on, so the caller can continue without this level.
        if (e != null) {
            Plog.e("There was a problem showing this level. So we should just continue")
            callback?.invoke(e)
        } else {
            val applicationContext = fragment.requireContext()
            // When offline, the callback gets null right away instead of waiting for rendering.
            if (!applicationContext.isInternetAvailable()) {
                callback?.invoke(null)
            } else {
                // When online, the callback is handed to waitUntilFramesAreFullyRendered to be
                // called later.
                fragment.waitUntilFramesAreFullyRendered(callback)
            }
        }
    }
}
// endregion
