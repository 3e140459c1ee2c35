/*
 * Message callback that does nothing, used in place of a null onComplete.
 */
package com.brabevel.core.map.views

internal object ShowPoiDetailsBySiteIdNoop : (String?) -> Unit {
    override fun invoke(p1: String?) {}
}
