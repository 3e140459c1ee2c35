package com.brabevel.core.positioning.model

import com.brabevel.core.util.CppSharedPtr

/**
 * Anything that has a location: features, POIs, path nodes. The location is read from native code
 * once, on first access.
 */
open class LocationAware(val cppSharedPtr: CppSharedPtr) {

    val location: Location by lazy { Location(getLocation0(cppSharedPtr)) }

    private external fun getLocation0(cppSharedPtr: CppSharedPtr): CppSharedPtr

    companion object {
        init {
            System.loadLibrary("multiplatform")
        }
    }
}
