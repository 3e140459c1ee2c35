package com.brabevel.core.util.internal

/**
 * Distance in meters between two points, as native code computes it.
 */
class DistanceAndBearing(val distance: Double)
