package com.brabevel.core.map.views

/**
 * Loads a POI by external ids. retryAction serves as both the on-shown action and the retry, and
 * onComplete receives error messages.
 */
internal class ShowPoiDetailsByExternalIdsAction(private val type: PTRMapAnimationType, private val fragment: PTRMapWidgetFragment, private val siteExternalId: String, private val poiExternalId: String, private val retryAction: () -> Unit, private val onComplete: ((String) -> Unit)?) : () -> Unit {
    override fun invoke() {
        fragment.ptrMapWidgetDataManager.loadPoiByExternalIds(siteExternalId, poiExternalId, ShowPoiDetailsByExternalIdsCallback(fragment, onComplete, type, retryAction))
    }
}
