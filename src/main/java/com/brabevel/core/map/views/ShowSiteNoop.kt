/*
 * Error callback that ignores its message and does nothing when invoked.
 */
package com.brabevel.core.map.views

internal object ShowSiteNoop : (String?) -> Unit {
    override fun invoke(ptrError: String?) {}
}
