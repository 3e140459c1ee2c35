package com.brabevel.core.geometry

import com.brabevel.core.util.CppSharedPtr

class GeoCircle(cppSharedPtr: CppSharedPtr) : Geometry(cppSharedPtr)
