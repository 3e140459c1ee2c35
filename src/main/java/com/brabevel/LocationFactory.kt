/*
 * Builds native location objects from a GeoPoint and returns the CppSharedPtr produced by the
 * Location factory calls. A location can either be tied to a level together with that level's
 * building and site, or built from coordinates alone.
 */
package com.brabevel

import com.brabevel.core.geometry.GeoPoint
import com.brabevel.core.management.models.Level
import com.brabevel.core.positioning.model.Location
import com.brabevel.core.util.CppSharedPtr

object LocationFactory {
    /**
     * If the level has no building, both the building and site pointers are passed as null; if the
     * building has no site, only the site pointer is null.
     */
    fun createLocation(latLon: GeoPoint, level: Level): CppSharedPtr =
        Location.createLocation0(
            lat = latLon.lat,
            lon = latLon.lon,
            _site = level.building?.site?.cppSharedPtr,
            _building = level.building?.cppSharedPtr,
            _level = level.cppSharedPtr
        )

    fun createLocationFromLatLon(latLon: GeoPoint): CppSharedPtr =
        Location.createLocationFromLatLon0(
            lat = latLon.lat,
            lon = latLon.lon
        )
}
