/*
 * Message callback whose invoke ignores its argument and does nothing.
 */
package com.brabevel.core.map.views

internal object ShowPoiDetailsNoop : (String?) -> Unit {
    override fun invoke(p1: String?) {}
}
