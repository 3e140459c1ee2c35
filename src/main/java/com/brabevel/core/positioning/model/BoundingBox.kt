package com.brabevel.core.positioning.model

/**
 * The rectangle that holds a building or feature, as native code computes it.
 */
class BoundingBox(
    val northLatitude: Double,
    val southLatitude: Double,
    val eastLongitude: Double,
    val westLongitude: Double
)
