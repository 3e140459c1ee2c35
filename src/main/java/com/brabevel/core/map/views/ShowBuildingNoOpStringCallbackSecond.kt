/*
 * A second String callback that discards its argument and has no effect.
 */
package com.brabevel.core.map.views

internal object ShowBuildingNoOpStringCallbackSecond : (String) -> Unit {
    override fun invoke(p1: String) {}
}
