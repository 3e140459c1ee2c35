package com.brabevel.core.map.views

/** String callback that ignores its result. */
internal object PathFindingNoOpStringCallback : (String?) -> Unit {
    /**
     * Accepts any value, including null, and does nothing with it.
     */
    override fun invoke(p1: String?) = Unit
}
