package com.brabevel.core.map.views


/**
* Retry action for [PTRMapWidgetFragment.showSite].
*
* When:
* - Attached to the error through [com.brabevel.core.map.models.PTRUIError.setAsShowApiError]; calls
*   [PTRMapWidgetFragment.showSite] again with the same arguments.
*/
internal class ShowSiteRetryAction(
    private val siteId: Int,
    private val animationType: PTRMapAnimationType,
    private val fragment: PTRMapWidgetFragment,
    private val callback: (String) -> Unit
) : () -> Unit {
    override fun invoke() {
        // Re-runs the whole showSite flow with the same arguments, so the same callback gets the
        // retry's outcome.
        fragment.showSite(siteId, animationType, callback)
    }
}
