package com.brabevel.core.positioning.model

import com.brabevel.core.util.CppSharedPtr

/**
 * A position that native positioning calculated. Only native code creates it.
 */
class CalculatedLocation(cppSharedPtr: CppSharedPtr) : Location(cppSharedPtr) {

    /**
     * Radius of the position's uncertainty, in meters.
     */
    val accuracy: Float by lazy { getAccuracy0(cppSharedPtr) }

    val type: LocationType by lazy { LocationType.entries[getType0(cppSharedPtr)] }

    /**
     * Heading in degrees, or [PositioningTypes.INVALID_FLOAT] when there is none.
     */
    val heading: Float by lazy { getHeading0(cppSharedPtr) }

    val headingAccuracyClass: HeadingAccuracyClass by lazy {
        HeadingAccuracyClass.entries[getHeadingAccuracyClass0(cppSharedPtr)]
    }

    enum class LocationType { UNKNOWN, BEACON, GPS, EXTERNAL, TRANSITION }

    enum class HeadingAccuracyClass { UNKNOWN, LOW, MEDIUM, HIGH }

    private external fun getAccuracy0(cppSharedPtr: CppSharedPtr): Float
    private external fun getType0(cppSharedPtr: CppSharedPtr): Int
    private external fun getHeading0(cppSharedPtr: CppSharedPtr): Float
    private external fun getHeadingAccuracyClass0(cppSharedPtr: CppSharedPtr): Int
}
