package com.brabevel.core.management.models

import com.brabevel.core.geojson.Feature
import com.brabevel.core.util.CppSharedPtr
import com.brabevel.core.util.JniAccess

/**
 * Class that extends a [Feature] and represents a beacon that can be used for positioning
 */
@JniAccess(
    source = [
        "DataManagerListenerWrapper.h",
        "MapManagerListenerWrapper.h"
    ],
    method = [
        "constructor",
        "constructor"]
)
/**
 * The constructor is internal, so code outside this module cannot create instances directly.
 */
open class MappedBeacon
    internal constructor(
        cppSharedPtr: CppSharedPtr
) : Feature(cppSharedPtr) {
    /**
     * The minor value of the iBeacon protocol. (maximum: 65535)
     */
    open val minor: Int by lazy { getMinor0(cppSharedPtr) }

    /**
     * The major value of the iBeacon protocol. (maximum: 65535)
     */
    open val major: Int  by lazy { getMajor0(cppSharedPtr) }

    /**
     * The UUID of the iBeacon protocol
     */
    open val uuid: String by lazy { getUuid0(cppSharedPtr) }

    /**
     * Is beacon enabled
     */
    open val isEnabled: Boolean by lazy { isEnabled0(cppSharedPtr) }

    /**
     * The name of the beacon
     */
    open val name: String by lazy { getName0(cppSharedPtr) }

    companion object {
        /**
         * This loads the native library before any external call in this class runs.
         */
        init {
            System.loadLibrary("multiplatform")
        }
    }

    /**
     * Compares the objects by their major and minor values
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // An exact class match is required, so a subclass instance never equals a plain
        // MappedBeacon.
        if (javaClass != other?.javaClass) return false

        other as MappedBeacon

        // Identity rests on major and minor alone. Beacons that differ only in uuid, name or
        // enabled state compare equal.
        if (major != other.major) return false
        if (minor != other.minor) return false

        return true
    }

    override fun hashCode(): Int {
        var result = major.hashCode()
        result = 31 * result + minor.hashCode()
        return result
    }

    override fun toString(): String {
        return "[uuid: $uuid, major: $major, minor: $minor, enabled: $isEnabled]"
    }

    private external fun getMinor0(cppSharedPtr: CppSharedPtr): Int
    private external fun getMajor0(cppSharedPtr: CppSharedPtr): Int
    private external fun getUuid0(cppSharedPtr: CppSharedPtr): String
    private external fun isEnabled0(cppSharedPtr: CppSharedPtr): Boolean
    private external fun getName0(cppSharedPtr: CppSharedPtr): String
}
