/*
 * Receives an error from animating to a point of interest and discards it.
 */
package com.brabevel.core.map.views

import com.brabevel.core.map.models.PTRBaseError

internal object AnimateMapViewToPoiErrorHandler: (PTRBaseError?) -> Unit {

    override fun invoke(e: PTRBaseError?) {
        // Errors are ignored.
    }
}
