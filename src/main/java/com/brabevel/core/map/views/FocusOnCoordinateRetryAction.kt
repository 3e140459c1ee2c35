/*
 * Retry action that calls showSite again with the stored site id, animation type and string
 * callback.
 */
package com.brabevel.core.map.views


internal class FocusOnCoordinateRetryAction(
    private val siteId: Int,
    private val animationType: PTRMapAnimationType,
    private val fragment: PTRMapWidgetFragment,
    private val callback: (String) -> Unit
) : () -> Unit {
    override fun invoke() {
        fragment.showSite(siteId, animationType, callback)
    }
}
