package com.brabevel.core.geometry

import com.mapbox.geojson.Feature as MapboxFeature
import com.brabevel.core.util.CppSharedPtr

/**
 * A shape held by native code: a point, polygon or circle.
 */
open class Geometry(val cppSharedPtr: CppSharedPtr) {

    /**
     * A new map feature for this shape on every call, built from its GeoJSON.
     */
    val mapboxFeature: MapboxFeature?
        get() = toGeoJson0(cppSharedPtr)?.let { MapboxFeature.fromJson(it) }

    fun isInside(point: GeoPoint): Boolean = isInside0(cppSharedPtr, point.cppSharedPtr)

    fun getEnclosingCircle(): GeoCircle? = getEnclosingCircle0(cppSharedPtr)?.let { GeoCircle(it) }

    private external fun toGeoJson0(cppSharedPtr: CppSharedPtr): String?
    private external fun isInside0(cppSharedPtr: CppSharedPtr, point: CppSharedPtr): Boolean
    private external fun getEnclosingCircle0(cppSharedPtr: CppSharedPtr): CppSharedPtr?

    companion object {
        init {
            System.loadLibrary("multiplatform")
        }
    }
}
