/*
 * Retries by showing the site by id with the stored animation; a null function becomes a no-op
 * error callback.
 */
package com.brabevel.core.map.views

internal class ShowPoiDetailsRetryAction(private val siteId: Int, private val type: PTRMapAnimationType, private val fragment: PTRMapWidgetFragment, private val function: ((String) -> Unit)?) : () -> Unit {
    override fun invoke() {
        val errorCallback = function ?: ShowPoiDetailsRetryNoop
        fragment.showSite(siteId, type, errorCallback)
    }
}
