/*
 * When invoked, marks a user interaction, closes open overlays, then asks the fragment's data
 * manager to load the site's category, handing the result to ShowPoiCategoryCallback.
 */
package com.brabevel.core.map.views

internal class ShowPoiCategoryAction(private val fragment: PTRMapWidgetFragment, private val siteId: Int, private val categoryId: String, private val function: (String) -> Unit, private val type: PTRMapAnimationType) : () -> Unit {
    override fun invoke() {
        fragment.userInteractionOccurred = true
        fragment.closeOverlays()
        fragment
            .ptrMapWidgetDataManager
            .loadPoiCategoryBySiteId(siteId, categoryId, ShowPoiCategoryCallback(siteId, type, fragment, function))
    }
}
