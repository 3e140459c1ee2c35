package com.brabevel.core.map.views


/** Retries by showing the site with the given id. */
internal class ShowLevelRetryByIdAction(
    private val siteId: Int,
    private val fragment: PTRMapWidgetFragment,
    private val animationType: PTRMapAnimationType,
    private val callback: (String) -> Unit
) : () -> Unit {
    /**
     * Retries at the site stage from the id alone. The level is not part of this call.
     */
    override fun invoke() {
        fragment.showSite(
            siteId,
            animationType,
            callback
        )
    }
}
