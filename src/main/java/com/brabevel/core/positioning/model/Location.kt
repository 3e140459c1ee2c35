/*
 * Wraps a native location handle and reads each property through an external call on first access,
 * caching it with lazy. Level, building and site become wrapper objects only when native code
 * returns a handle for them. To parcel a location, serialize0 turns the handle into a string.
 * Reading it back, deserialize0 turns that string into a handle.
 */
package com.brabevel.core.positioning.model

import android.os.Parcel
import android.os.Parcelable
import com.brabevel.LocationFactory
import com.brabevel.core.geometry.GeoPoint
import com.brabevel.core.management.models.Building
import com.brabevel.core.management.models.Level
import com.brabevel.core.management.models.Site
import com.brabevel.core.util.CppSharedPtr

/**
 * A point with its site, building and level. Every property is read from native code once, on
 * first access.
 */
open class Location(val cppSharedPtr: CppSharedPtr) : Parcelable {

    val lat: Double by lazy { getLat0(cppSharedPtr) }

    val lon: Double by lazy { getLon0(cppSharedPtr) }

    val level: Level? by lazy { getLevel0(cppSharedPtr)?.let { Level(it) } }

    val building: Building? by lazy { getBuilding0(cppSharedPtr)?.let { Building(it) } }

    val site: Site? by lazy { getSite0(cppSharedPtr)?.let { Site(it) } }

    /**
     * True when the location has a level, so it can be shown on a map floor.
     */
    val isValid: Boolean by lazy { isValid0(cppSharedPtr) }

    /**
     * True when lat and lon are real coordinates.
     */
    val isGeoValid: Boolean by lazy { isGeoValid0(cppSharedPtr) }

    /**
     * Null unless the point is geo-valid, so lat and lon are read only for a valid point.
     */
    val geoPoint: GeoPoint? by lazy { if (isGeoValid) GeoPoint(lat, lon) else null }

    constructor(parcel: Parcel) : this(deserialize0(parcel.readString() ?: ""))

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(serialize0(cppSharedPtr))
    }

    private external fun getLat0(cppSharedPtr: CppSharedPtr): Double
    private external fun getLon0(cppSharedPtr: CppSharedPtr): Double
    private external fun getLevel0(cppSharedPtr: CppSharedPtr): CppSharedPtr?
    private external fun getBuilding0(cppSharedPtr: CppSharedPtr): CppSharedPtr?
    private external fun getSite0(cppSharedPtr: CppSharedPtr): CppSharedPtr?
    private external fun isValid0(cppSharedPtr: CppSharedPtr): Boolean
    private external fun isGeoValid0(cppSharedPtr: CppSharedPtr): Boolean
    private external fun serialize0(cppSharedPtr: CppSharedPtr): String

    companion object {
        /**
         * Loads the native library that the external functions need.
         */
        init {
            System.loadLibrary("multiplatform")
        }

        @JvmField
        val CREATOR: Parcelable.Creator<Location> = object : Parcelable.Creator<Location> {
            // Always rebuilds a plain Location, even when a subclass such as CalculatedLocation
            // was written.
            override fun createFromParcel(parcel: Parcel) = Location(parcel)

            override fun newArray(size: Int): Array<Location?> = arrayOfNulls(size)
        }

        /**
         * Returns a handle, not a Location; PinJoystickView wraps it in a LocationAware.
         */
        fun createLocation(latLon: GeoPoint, level: Level): CppSharedPtr =
            LocationFactory.createLocation(latLon, level)

        /**
         * Site and building may be null, but a level handle is required.
         */
        @JvmStatic
        external fun createLocation0(
            lat: Double,
            lon: Double,
            _site: CppSharedPtr?,
            _building: CppSharedPtr?,
            _level: CppSharedPtr
        ): CppSharedPtr

        @JvmStatic
        external fun createLocationFromLatLon0(lat: Double, lon: Double): CppSharedPtr

        @JvmStatic
        private external fun deserialize0(serialized: String): CppSharedPtr
    }
}
