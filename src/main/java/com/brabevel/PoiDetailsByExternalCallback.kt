package com.brabevel

import com.brabevel.core.management.models.Site
import com.brabevel.core.map.models.PTRBaseError
import com.brabevel.core.pathfinding.session.PathSession
import com.brabevel.core.poi.models.Poi

/**
 * Last step of loading a POI's details: once the POI is found, starts a path to it. A failed
 * lookup is passed on with no path.
 */
internal class PoiDetailsByExternalCallback(
    private val dataManager: MapWidgetDataManager,
    private val onComplete: (Site?, Poi?, PathSession?, PTRBaseError?) -> Unit
) : (Site?, Poi?, PTRBaseError?) -> Unit {

    override fun invoke(site: Site?, poi: Poi?, error: PTRBaseError?) {
        if (error != null || poi == null) {
            onComplete(site, poi, null, error)
        } else {
            dataManager.startPathToLocation(poi) { pathSession, pathError -> onComplete(site, poi, pathSession, pathError) }
        }
    }
}
