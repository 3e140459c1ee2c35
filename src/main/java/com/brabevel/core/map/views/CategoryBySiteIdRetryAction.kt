/*
 * Calls fragment.showSite again with the site id, animation type and String-taking callback it was
 * built with, so the same request can be repeated later.
 */
package com.brabevel.core.map.views


internal class CategoryBySiteIdRetryAction(
    private val fragment: PTRMapWidgetFragment,
    private val siteId: Int,
    private val animationType: PTRMapAnimationType,
    private val showCallback: (String) -> Unit
) : Function0<Unit> {

    override operator fun invoke() {
        fragment.showSite(
            siteId,
            animationType,
            showCallback
        )
    }
}
