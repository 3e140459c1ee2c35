/*
 * A circle held by native code; its centre is read from native code on each access and may be
 * null.
 */
package com.brabevel.core.geometry

import com.brabevel.core.util.CppSharedPtr

class GeoCircle(cppSharedPtr: CppSharedPtr) : Geometry(cppSharedPtr) {
    val center: GeoPoint? get() = getCenter0(cppSharedPtr)

    private external fun getCenter0(cppSharedPtr: CppSharedPtr): GeoPoint?
}
