/*
 * Error callback with an empty body: every result, null or not, is dropped.
 */
package com.brabevel.core.map.views

import com.brabevel.core.map.models.PTRBaseError

internal object FocusMapOnPoiNestedErrorIgnorer : (PTRBaseError?) -> Unit {
    override fun invoke(error: PTRBaseError?) {
    }
}
