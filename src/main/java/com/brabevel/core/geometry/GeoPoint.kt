/*
 * A point that keeps its latitude and longitude in Kotlin and creates its native point from them
 * during construction.
 */
package com.brabevel.core.geometry

import com.brabevel.core.util.CppSharedPtr

class GeoPoint(val lat: Double, val lon: Double) : Geometry(createGeoPoint0(lat, lon)) {

    companion object {
        init {
            System.loadLibrary("multiplatform")
        }

        @JvmStatic
        private external fun createGeoPoint0(lat: Double, lon: Double): CppSharedPtr
    }
}
