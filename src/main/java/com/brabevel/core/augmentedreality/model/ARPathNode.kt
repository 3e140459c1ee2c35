/*
 * Adds a lazily fetched AR location to a PathNode, using the same native handle. Equality and
 * hashing both depend on native code. equals compares the two handles through isEqual0, while
 * hashCode hashes the native string serialization. Parceling writes that same string, and the
 * Parcel constructor rebuilds a node by deserializing it.
 */
package com.brabevel.core.augmentedreality.model

import android.os.Parcel
import android.os.Parcelable

import com.brabevel.core.pathfinding.model.PathNode
import com.brabevel.core.positioning.model.ARLocation
import com.brabevel.core.util.CppSharedPtr

@Suppress("NOTHING_TO_INLINE")
class ARPathNode(cppSharedPtr: CppSharedPtr) : PathNode(cppSharedPtr) {

    val arLocation: ARLocation by lazy { getARLocation0(cppSharedPtr) }

    // Used by CREATOR to recreate the node from a parcel
    @Suppress("unused")
    constructor(parcel: Parcel) : this(deserialize0(parcel.readString() ?: ""))

    private external fun getARLocation0(cppSharedPtr: CppSharedPtr): ARLocation

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // This requires the exact same runtime class, so a plain PathNode is never equal to an
        // ARPathNode.
        if (javaClass != other?.javaClass) return false

        other as ARPathNode
        return isEqual0(cppSharedPtr, other.cppSharedPtr)
    }

    override fun hashCode(): Int {
        return serialize0(cppSharedPtr).hashCode()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // This writes the string that the Parcel constructor reads back. If that string is missing
        // on read, it becomes an empty string before deserialize0 runs.
        dest.writeString(serialize0(cppSharedPtr))
    }

    private external fun serialize0(cppSharedPtr: CppSharedPtr): String

    override fun describeContents(): Int = 0

    companion object {

        init {
            System.loadLibrary("multiplatform")
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<ARPathNode> {
            override fun createFromParcel(parcel: Parcel) = ARPathNode(parcel)

            override fun newArray(size: Int) = arrayOfNulls<ARPathNode>(size)
        }

        @JvmStatic
        private external fun deserialize0(string: String): CppSharedPtr

        @Suppress("KotlinJniMissingFunction")
        @JvmStatic
        private external fun isEqual0(ptr: CppSharedPtr, other: CppSharedPtr): Boolean
    }
}
