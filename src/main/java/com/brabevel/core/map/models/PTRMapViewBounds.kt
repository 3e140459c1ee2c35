/*
 * Wraps a Mapbox LatLngBounds as a map rectangle that can only be built through the companion
 * factories. Each factory returns null when it has no box to wrap. intersect clips two rectangles
 * edge by edge.
 */
package com.brabevel.core.map.models

import com.mapbox.mapboxsdk.geometry.LatLngBounds
import com.brabevel.core.management.models.Building
import com.brabevel.core.management.models.Site
import kotlin.math.max
import kotlin.math.min

/**
 * A latitude/longitude rectangle of the map: the visible part or a site's or building's box.
 */
class PTRMapViewBounds private constructor(val latLngBounds: LatLngBounds) {

    /**
     * Read from the wrapped LatLngBounds on every access, in degrees, and never cached.
     */
    val latitudeSpan: Double
        get() = latLngBounds.latitudeSpan

    val longitudeSpan: Double
        get() = latLngBounds.longitudeSpan

    /**
     * The common part of the two rectangles, null when they do not overlap.
     */
    fun intersect(other: PTRMapViewBounds): PTRMapViewBounds? {
        // Each edge takes the inner one of the two boxes. For example, A (N10, S0, E20, W5) and B
        // (N8, S2, E30, W10) give N8, S2, E20, W10.
        val north = min(latLngBounds.latNorth, other.latLngBounds.latNorth)
        val south = max(latLngBounds.latSouth, other.latLngBounds.latSouth)
        val east = min(latLngBounds.lonEast, other.latLngBounds.lonEast)
        val west = max(latLngBounds.lonWest, other.latLngBounds.lonWest)
        // Only a strict inversion yields null, so boxes that just touch give a zero-height or
        // zero-width rectangle.
        if (north < south || east < west) return null
        // LatLngBounds.from takes its arguments in the order north, east, south, west.
        return PTRMapViewBounds(LatLngBounds.from(north, east, south, west))
    }

    /**
     * The constructor is private, so these factories are the only way to build a PTRMapViewBounds.
     */
    companion object {
        fun ofLatLngBounds(bounds: LatLngBounds?): PTRMapViewBounds? = bounds?.let { PTRMapViewBounds(it) }

        /**
         * A site or building without a boundingBox gives null rather than an empty rectangle.
         */
        fun ofSite(site: Site): PTRMapViewBounds? = site.boundingBox?.let {
            PTRMapViewBounds(LatLngBounds.from(it.northLatitude, it.eastLongitude, it.southLatitude, it.westLongitude))
        }

        fun ofBuilding(building: Building): PTRMapViewBounds? = building.boundingBox?.let {
            PTRMapViewBounds(LatLngBounds.from(it.northLatitude, it.eastLongitude, it.southLatitude, it.westLongitude))
        }
    }
}
