package com.brabevel.core.util.internal

/**
 * Distance in meters between two points and the initial bearing from the first to the second in
 * radians, as native code computes them.
 */
class DistanceAndBearing(val distance: Double, val initialBearing: Double)
