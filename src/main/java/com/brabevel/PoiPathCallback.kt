/*
 * Chains a site-and-poi lookup into path finding. On success it starts a path to the poi through
 * pathFinder, and that session reaches the callback with the poi and site attached.
 */
package com.brabevel

import com.brabevel.core.management.models.Site
import com.brabevel.core.map.models.PTRBaseError
import com.brabevel.core.pathfinding.session.PathSession
import com.brabevel.core.poi.models.Poi

internal class PoiPathCallback(
    private val pathFinder: MapWidgetDataManager,
    private val callback: (PathSession?, Poi?, Site?, PTRBaseError?) -> Unit
) : (Site?, Poi?, PTRBaseError?) -> Unit {

    override fun invoke(
        site: Site?,
        poi: Poi?,
        error: PTRBaseError?
    ) {
        // On error no path is started, the poi is dropped, and only the site and error reach the
        // callback.
        if (error != null) {
            callback(null, null, site, error)
        } else {
            val session = PathSessionCallback(callback, poi, site)
            pathFinder.startPathToLocation(poi!!, session)
        }
    }
}
