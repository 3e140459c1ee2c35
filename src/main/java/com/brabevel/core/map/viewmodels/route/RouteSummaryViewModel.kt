/*
 * Summarizes a route for display: the destination name, one step row per path direction, an
 * optional Poi and the Path itself.
 */
package com.brabevel.core.map.viewmodels.route

import android.content.Context
import com.brabevel.core.pathfinding.model.Path
import com.brabevel.core.poi.models.Poi
import com.brabevel.core.positioning.model.LocationAware

data class RouteSummaryViewModel(
        var destinationName: String,
        val steps: List<RouteStepItemViewModel>,
        val poi: Poi?,
        val path: Path) {

    constructor(path: Path, aware: LocationAware? = null, context : Context) :
        this("",
            path.directions.map { RouteStepItemViewModel(it, context) },
            Poi.fromLocationAware(aware ?: path.destination),
             path) {
        // Runs after delegation, so the name comes from the Poi built from aware (or from the path
        // destination when aware is null), and is empty when that Poi is null.
        destinationName = poi?.name ?: ""
    }
}
