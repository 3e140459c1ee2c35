package com.brabevel.core.map.views

/**
 * Loads a POI by external ids. function serves as both the on-shown action and the retry, and
 * function1 receives error messages.
 */
internal class ShowPoiDetailsByExternalIdsAction(private val type: PTRMapAnimationType, private val fragment: PTRMapWidgetFragment, private val siteExternalId: String, private val poiExternalId: String, private val function: () -> Unit, private val function1: ((String) -> Unit)?) : () -> Unit {
    override fun invoke() {
        fragment.ptrMapWidgetDataManager.loadPoiByExternalIds(siteExternalId, poiExternalId, ShowPoiDetailsByExternalIdsCallback(fragment, function1, type, function))
    }
}
