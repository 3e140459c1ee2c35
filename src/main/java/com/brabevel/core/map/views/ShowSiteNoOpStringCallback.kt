package com.brabevel.core.map.views

/**
* No-op (String) callback used by [PTRMapWidgetFragment.showSite].
*/
internal object ShowSiteNoOpStringCallback : (String) -> Unit {
    /**
     * Ignores the string, for callers that require a (String) callback.
     */
    override fun invoke(p1: String) = Unit
}
