/*
 * Passes each error, including null, straight to the wrapped function without handling it.
 */
package com.brabevel.core.map.views

import com.brabevel.core.map.models.PTRBaseError

internal class ShowPoiDetailsInternalErrorHandler(private val function: (PTRBaseError?) -> Unit) : (PTRBaseError?) -> Unit {
    override fun invoke(e: PTRBaseError?) {
        function(e)
    }
}
