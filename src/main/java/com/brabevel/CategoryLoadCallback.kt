package com.brabevel

import com.brabevel.core.management.models.Site
import com.brabevel.core.map.models.PTRBaseError
import com.brabevel.core.poi.models.PoiCategory

/**
 * Second step of loading a POI category: once the site is loaded, loads the category in it. A
 * failed site load is passed on with no category.
 */
internal class CategoryLoadCallback(
    private val dataManager: MapWidgetDataManager,
    private val poiCategoryString: String,
    private val onComplete: (Site?, PoiCategory?, PTRBaseError?) -> Unit
) : (Site?, PTRBaseError?) -> Unit {

    override fun invoke(site: Site?, error: PTRBaseError?) {
        if (site == null || error != null) {
            onComplete(site, null, error)
        } else {
            dataManager.loadPoiCategory(site, poiCategoryString, onComplete)
        }
    }
}
