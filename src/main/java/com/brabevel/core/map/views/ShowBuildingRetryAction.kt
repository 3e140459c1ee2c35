/*
 * Retry action that calls showSite again for the stored site id, with the same animation type and
 * String callback.
 */
package com.brabevel.core.map.views


internal class ShowBuildingRetryAction(
    private val siteId: Int,
    private val animationType: PTRMapAnimationType,
    private val fragment: PTRMapWidgetFragment,
    private val callback: (String) -> Unit,
) : () -> Unit {
    override fun invoke() {
        fragment.showSite(siteId, animationType, callback)
    }
}
