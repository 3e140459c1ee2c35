/*
 * Wraps a native path handle and exposes its nodes, user-to-path direction, destination and
 * directions. Each of these values is read through an external function on first access and then
 * cached by lazy. Parceling writes the native object's serialized bytes. CREATOR builds a new
 * ARPath from the handle that deserialize0 returns, not from the sender's pointer.
 */
package com.brabevel.core.augmentedreality.model

import android.os.Parcel
import android.os.Parcelable

import com.brabevel.core.pathfinding.model.PathDirection
import com.brabevel.core.positioning.model.LocationAware
import com.brabevel.core.util.CppSharedPtr
import com.brabevel.core.util.JniAccess

@JniAccess(source = arrayOf("PathManager.cpp", "PathSession.cpp", "PathSessionListenerWrapper.h"))
class ARPath(
    private val cppSharedPtr: CppSharedPtr
) : Parcelable {

    val nodes: List<ARPathNode>
            by lazy { getNodes0(cppSharedPtr) }

    val userToPathDirection: Double
            by lazy { getUserToPathDirection0(cppSharedPtr) }

    val destination: LocationAware
            by lazy { getDestination0(cppSharedPtr) }

    val directions: List<PathDirection>
            by lazy { getDirections0(cppSharedPtr) }

    private external fun getNodes0(cppSharedPtr: CppSharedPtr): List<ARPathNode>

    private external fun getUserToPathDirection0(cppSharedPtr: CppSharedPtr): Double

    private external fun getDestination0(cppSharedPtr: CppSharedPtr): LocationAware

    private external fun getDirections0(cppSharedPtr: CppSharedPtr): List<PathDirection>

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeByteArray(serialize0(cppSharedPtr))
    }

    private external fun serialize0(cppSharedPtr: CppSharedPtr): ByteArray

    override fun describeContents(): Int = 0

    companion object {

        /**
         * This runs during static initialization of ARPath, so the native library is loaded before
         * any of its external functions can be called.
         */
        init {
            System.loadLibrary("multiplatform")
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<ARPath> {
            override fun createFromParcel(parcel: Parcel): ARPath {
                // A null array read from the parcel becomes an empty array, which is still passed
                // to deserialize0.
                val byteArray = parcel.createByteArray() ?: byteArrayOf()
                return ARPath(deserialize0(byteArray))
            }

            override fun newArray(size: Int) = arrayOfNulls<ARPath>(size)
        }

        @JvmStatic
        private external fun deserialize0(byteArray: ByteArray): CppSharedPtr
    }
}
