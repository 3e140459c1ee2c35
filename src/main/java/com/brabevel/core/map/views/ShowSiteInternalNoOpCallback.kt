package com.brabevel.core.map.views

import com.brabevel.core.map.models.PTRBaseError

/**
* No-op error callback used by [PTRMapWidgetFragment.showSiteInternal].
*/
internal object ShowSiteInternalNoOpCallback : (PTRBaseError?) -> Unit {
    /**
     * Discards every result, failures included, for callers that need none.
     */
    override fun invoke(error: PTRBaseError?) = Unit
}
