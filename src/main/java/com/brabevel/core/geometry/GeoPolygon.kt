/*
 * A polygon wrapping a native handle; all of its behaviour comes from Geometry.
 */
package com.brabevel.core.geometry

import com.brabevel.core.util.CppSharedPtr

class GeoPolygon(cppSharedPtr: CppSharedPtr) : Geometry(cppSharedPtr)
