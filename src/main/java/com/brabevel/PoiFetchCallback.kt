package com.brabevel

import com.brabevel.core.management.models.Site
import com.brabevel.core.map.models.PTRBaseError
import com.brabevel.core.poi.models.Poi

/**
 * Second step of loading a POI by external identifier: once the site is loaded, finds the POI in
 * it. A failed site load is passed on with no POI.
 */
internal class PoiFetchCallback(
    private val dataManager: MapWidgetDataManager,
    private val poiExternalIdentifier: String,
    private val onComplete: (Site?, Poi?, PTRBaseError?) -> Unit
) : (Site?, PTRBaseError?) -> Unit {

    override fun invoke(site: Site?, error: PTRBaseError?) {
        if (error != null) {
            onComplete(site, null, error)
        } else {
            dataManager.loadPoiByExternalId(site, poiExternalIdentifier, onComplete)
        }
    }
}
