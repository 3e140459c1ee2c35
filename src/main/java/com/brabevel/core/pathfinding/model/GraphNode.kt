/*
 * Wraps a native path-graph node as a GeoJSON feature. It can be parcelled by sending a serialized
 * string across and rebuilding a native node from it on the other side. Portal data is fetched
 * from native code lazily and kept once read. Equality is decided by native comparison of the two
 * handles, while the hash comes from the portal group id.
 */
package com.brabevel.core.pathfinding.model

import android.os.Parcel
import android.os.Parcelable

import com.brabevel.core.geojson.Feature
import com.brabevel.core.util.CppSharedPtr

class GraphNode(cppSharedPtr: CppSharedPtr) : Feature(cppSharedPtr), Parcelable {

    /**
     * This is computed on first access and then cached. A null from native code becomes an empty
     * string.
     */
    val portalGroupId: String by lazy {
        getPortalGroupId0(cppSharedPtr) ?: ""
    }

    val isPortal: Boolean by lazy {
        isPortal0(cppSharedPtr)
    }

    companion object {
        init {
            System.loadLibrary("multiplatform")
        }

        /**
         * Android needs this static CREATOR field to rebuild GraphNode objects from a Parcel. It
         * hands the work to the Parcel constructor.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<GraphNode> {
            override fun createFromParcel(parcel: Parcel): GraphNode {
                return GraphNode(parcel)
            }

            override fun newArray(size: Int): Array<GraphNode?> {
                return arrayOfNulls(size)
            }
        }

        @JvmStatic
        private external fun deserialize0(deserializedString: String): CppSharedPtr
    }

    /**
     * Reads the string written by writeToParcel. A null read is passed to deserialize0 as an empty
     * string.
     */
    constructor(parcel: Parcel) : this (
            deserialize0(parcel.readString() ?: "")
    )

    private external fun isEqual0(cppSharedPtr1: CppSharedPtr, cppSharedPtr2: CppSharedPtr): Boolean
    private external fun serialize0(cppSharedPtr: CppSharedPtr): String
    private external fun getPortalGroupId0(cppSharedPtr: CppSharedPtr): String?
    private external fun isPortal0(cppSharedPtr: CppSharedPtr): Boolean

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // An exact class match is required, so an instance of a subclass never equals a GraphNode.
        if (GraphNode::class.java != other?.javaClass) return false

        other as GraphNode

        return isEqual0(cppSharedPtr, other.cppSharedPtr)
    }

    override fun hashCode(): Int {
        // The hash uses the cached portal group id. Every node whose id is empty, including every
        // node that had a null id, gets the same hash.
        return this.portalGroupId.hashCode()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Only the native serialized form is written. Cached lazy values are not, and they are
        // fetched again after the node is rebuilt.
        val serializedString = serialize0(cppSharedPtr)
        parcel.writeString(serializedString)
    }

    override fun describeContents(): Int {
        return 0
    }
}
