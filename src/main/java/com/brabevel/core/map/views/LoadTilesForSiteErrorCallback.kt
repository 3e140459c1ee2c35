/*
 * Handles the result of loading tiles for a site with the same branches as the building and level
 * handlers. It differs only in logging the error's own message.
 */
package com.brabevel.core.map.views

import com.brabevel.core.map.helpers.extensions.isInternetAvailable
import com.brabevel.core.map.models.PTRBaseError
import com.brabevel.core.nativecore.wrappers.Plog

// region INLINE FUNCTION WRAPPER
internal class LoadTilesForSiteErrorCallback(
    private val fragment: PTRMapFragment,
    private val callback: ((Any?) -> Unit)?
):  (PTRBaseError?) -> Unit {

    override fun invoke(e: PTRBaseError?) {
        if (e != null) {
            Plog.e(e.message)
            callback?.invoke(e)
        } else {
            val applicationContext = fragment.requireContext()
            // When offline, null is reported at once; when online, reporting waits until the
            // frames are fully rendered.
            if (!applicationContext.isInternetAvailable()) {
                callback?.invoke(null)
            } else{
                fragment.waitUntilFramesAreFullyRendered(callback)
            }
        }
    }
}
// endregion
