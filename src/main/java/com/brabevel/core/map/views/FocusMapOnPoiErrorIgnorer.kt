/*
 * Error callback that accepts any result, including null, and does nothing with it.
 */
package com.brabevel.core.map.views

import com.brabevel.core.map.models.PTRBaseError

internal object FocusMapOnPoiErrorIgnorer : (PTRBaseError?) -> Unit {
    override fun invoke(error: PTRBaseError?) {
    }
}
