/*
 * Maps each kind of data the module provides to a fixed integer code that native code can also
 * read. toString returns the constant's name, and fromInt turns a code back into its constant,
 * falling back to Unknown for any unlisted number.
 */
package com.brabevel.core.management.models

import com.brabevel.core.util.JniAccess

/**
 * Enum for identifying types of data provided by the module
 */
@JniAccess(
    source = [
        "DataManagerListenerWrapper.h",
        "MapManagerListenerWrapper.h",
        "PerformanceMeasurementParams.cpp"],
    method = [
        "constructor",
        "constructor",
        "createPerformanceMeasurementParams0"]
)
/**
 * Codes run from -1 to 12 with 11 unused, so a value of 11 converts to Unknown, like any other
 * number not listed.
 */
enum class DataType(val value: Int) {
    /**
     * Unknown data
     */
    Unknown(-1),

    /**
     * POI data
     */
    Poi(0),

    /**
     * Beacons data
     */
    Beacons(1),

    /**
     * Obstacles data
     */
    Obstacles(2),

    /**
     * Configuration data
     */
    Configuration(3),

    /**
     * Zone data
     */
    Zone(4),

    /**
     * Maps data
     */
    Maps(5),

    /**
     * Graph data
     */
    Graph(6),

    /*
     * Versions data
     */
    Versions(7),

    /*
     * Geofence data
     */
    Geofence(8),

    /*
     * Codec data
     */
    Codec(9),

    /*
    * Sites data
    */
    Sites(10),

    /**
     * FeatureType data
     */
    FeatureType(12);

    /**
     * Each branch returns text equal to the constant's declared name, so the result matches the
     * default enum name.
     */
    override fun toString(): String {
        return when (this) {
            Poi -> "Poi"
            Beacons -> "Beacons"
            Obstacles -> "Obstacles"
            Configuration -> "Configuration"
            Zone -> "Zone"
            Versions -> "Versions"
            Graph -> "Graph"
            Maps -> "Maps"
            Geofence -> "Geofence"
            Codec -> "Codec"
            Sites -> "Sites"
            FeatureType -> "FeatureType"
            Unknown -> "Unknown"
            else -> "(unrecognised type)"
        }
    }

    companion object {
        @JniAccess(
            source = [
                "PerformanceMeasurementParams.cpp"],
            method = [
                "createPerformanceMeasurementParams0"]
        )
        /**
         * The branches are not in numeric order, but each listed code yields the constant
         * declaring that value, so fromInt(x.value) returns x for every constant. For example,
         * fromInt(4) gives Zone, while fromInt(11) and fromInt(-5) give Unknown.
         */
        fun fromInt(value: Int): DataType = when(value) {
            0 -> Poi
            1 -> Beacons
            2 -> Obstacles
            3 -> Configuration
            5 -> Maps
            6 -> Graph
            8 -> Geofence
            9 -> Codec
            4 -> Zone
            7 -> Versions
            10 -> Sites
            12 -> FeatureType
            -1 -> Unknown
            else -> Unknown
        }
    }
}
