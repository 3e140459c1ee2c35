/*
 * Handles the result of loading tiles for a level. An error goes straight to the optional callback
 * without logging. Otherwise the callback gets null at once when offline, or is handed to
 * waitUntilFramesAreFullyRendered when online.
 */
package com.brabevel.core.map.views

import com.brabevel.core.map.helpers.extensions.isInternetAvailable
import com.brabevel.core.map.models.PTRBaseError

// region INLINE FUNCTION WRAPPER
internal class LoadTilesForLevelErrorCallback(
    private val fragment: PTRMapFragment,
    private val callback: ((Any?) -> Unit)?
):  (PTRBaseError?) -> Unit {

    override fun invoke(e: PTRBaseError?) {
        if (e != null) {
            callback?.invoke(e)
        } else {
            val applicationContext = fragment.requireContext()
            if (!applicationContext.isInternetAvailable()) {
                callback?.invoke(null)
            } else {
                fragment.waitUntilFramesAreFullyRendered(callback)
            }
        }
    }
}
// endregion
