/*
 * Extension functions that read and rewrite the filter on Mapbox style layers, branching on the
 * concrete layer subclass because the base Layer type has no filter accessor. getFilter feeds the
 * building and level checks, which search the filter's text form for the key names. updateLevel
 * combines those checks with the custom-layer test to build level, building and custom-id
 * conditions, then writes them back through setFilter.
 */
package com.brabevel.core.map.models

import com.mapbox.mapboxsdk.style.expressions.Expression
import com.mapbox.mapboxsdk.style.layers.CircleLayer
import com.mapbox.mapboxsdk.style.layers.FillExtrusionLayer
import com.mapbox.mapboxsdk.style.layers.FillLayer
import com.mapbox.mapboxsdk.style.layers.HeatmapLayer
import com.mapbox.mapboxsdk.style.layers.Layer
import com.mapbox.mapboxsdk.style.layers.LineLayer
import com.mapbox.mapboxsdk.style.layers.SymbolLayer
import com.brabevel.core.management.models.Level
import com.brabevel.core.positioning.model.PositioningTypes

/**
 * Filter of the Mapbox Layer, or null if its type has none
 */
fun Layer.getFilter(): Expression? {
    // Stays null for any Layer subclass not matched below.
    var result: Expression? = null

    when (this) {
        is LineLayer -> result = this.filter
        is HeatmapLayer -> result = this.filter
        is CircleLayer -> result = this.filter
        is SymbolLayer -> result = this.filter
        is FillLayer -> result = this.filter
        is FillExtrusionLayer -> result = this.filter
    }
    return result
}

/**
 * Has Building Filter in the Mapbox Layer
 */
fun Layer.getHasBuildingFilter(): Boolean {
    // This is a substring test on the expression text, so any mention of bid counts, and a layer
    // with no filter gives false.
    return getFilter()?.toString()?.contains(MapConstants.buildingIdKey) ?: false
}

/**
 * Has Level Filter in the Mapbox Layer
 */
fun Layer.getHasLevelFilter(): Boolean{
    // The same substring test as the building check, applied to lvl.
    return getFilter()?.toString()?.contains(MapConstants.levelKey) ?: false
}

/**
 * Verifies if this is a custom drawing layer
 */
fun Layer.isCustomLayer() = PTRMapLayer.isCustomDrawingLayer(this)

/**
 * Verifies if this is an SDK-owned layer
 */
fun Layer.isPTRLayer() = this.id.endsWith(MapConstants.PTR_SUFFIX)

/**
 * Set filter for Mapbox Layer
 */
fun Layer.setFilter(expression: Expression) {
    // The member setFilter takes precedence over this extension, so these calls don't recurse, and
    // unmatched layer types are left unchanged.
    when (this) {
        is LineLayer -> this.setFilter(expression)
        is HeatmapLayer -> this.setFilter(expression)
        is CircleLayer -> this.setFilter(expression)
        is SymbolLayer -> this.setFilter(expression)
        is FillLayer -> this.setFilter(expression)
        is FillExtrusionLayer -> this.setFilter(expression)
    }
}

/**
 * Update Filters to show Layer
 */
fun Layer.updateLevel(level: Level) {
    // The conditions are joined with all, so a feature must pass every one.
    val expressions = ArrayList<Expression>()

    if (this.getHasLevelFilter() || this.isCustomLayer()) {
        // Features tagged with the invalid level value stay visible on every level.
        val levelFilter = Expression.eq(
            Expression.get(MapConstants.levelKey),
            Expression.literal(PositioningTypes.INVALID_INTEGER)
        )
        // For example, index 2 keeps features with lvl 2 or the invalid marker and hides those
        // with lvl 3.
        expressions.add(Expression.any(
            Expression.eq(
                Expression.get(MapConstants.levelKey),
                Expression.literal(level.index)
            ),
            levelFilter
        ))
    }

    if (this.getHasBuildingFilter() || this.isCustomLayer()) {
        // Each match stop maps an allowed bid to true, and the invalid marker is always allowed.
        val buildingData = arrayListOf(
            Expression.stop(PositioningTypes.INVALID_INTEGER, true)
        )

        // Every building of the level's site is allowed, not only the level's own building, and
        // nothing is added when the building, site or list is null.
        level.building?.let { building->
            building.site?.let { site ->
                site.buildings?.forEach { building ->
                    buildingData.add(Expression.stop(building.internalIdentifier, true))
                }
            }
        }

        // Any bid not listed falls through to the false default and is hidden.
        expressions.add(Expression.match(
            Expression.get(MapConstants.buildingIdKey),
            Expression.literal(false),
            *buildingData.toTypedArray()
        ))
    }

    if (this.isCustomLayer()) {
        // Custom layers show only the features whose customLayerId equals this layer's id.
        var customLayerFilter = Expression.eq(
            Expression.get(MapConstants.customLayerKey),
            Expression.literal(this.id)
        )
        expressions.add(customLayerFilter)
    }

    // A layer with neither key and no custom status keeps its existing filter.
    if (!expressions.isEmpty()) {
        this.setFilter(
            Expression.all(*expressions.toTypedArray())
        )
    }
}
