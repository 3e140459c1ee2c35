package com.brabevel.core.pathfinding.model

import android.os.Parcel
import android.os.Parcelable
import com.brabevel.core.positioning.model.LocationAware
import com.brabevel.core.util.CppSharedPtr

/**
 * Models the start and end locations of a PathDirection object.
 */
open class PathNode internal constructor(cppSharedPtr: CppSharedPtr) : LocationAware(cppSharedPtr), Parcelable {

    /**
     * Reads the single string that writeToParcel wrote. A null read is passed on as an empty
     * string.
     */
    constructor(parcel: Parcel) : this(deserialize0(parcel.readString() ?: ""))

    /**
     * An optional string which conveys important information that may be displayed to the user.
     * For example, the type code of a portal.
     */
    val typeCode: String? by lazy { getTypeCode0(cppSharedPtr) }

    /**
     * An optional string which specifies which portals belong to the same connections or portals groups.
     * For example, elevators, etc.
     *
     * For example "PCG1002", might mean that this portal belongs to a portal group located in the "PCG1002" room.
     */
    val portalGroupId: String? by lazy { getPortalGroupId0(cppSharedPtr) }

    /**
     * The travel time needed to path from the source node to the target (or “this”) node.
     */
    val travelTime: Double by lazy { getTravelTime0(cppSharedPtr) }

    /**
     * Flags whether this node is an inter-floor portal or not.
     */
    val isPortal: Boolean by lazy { isPortal0(cppSharedPtr) }

    /**
     * Equality is decided natively. The javaClass check keeps a subclass instance from ever
     * equalling a plain PathNode.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        return isEqual0(cppSharedPtr, (other as PathNode).cppSharedPtr)
    }

    /**
     * Relies on nodes that are equal under isEqual0 sharing a portalGroupId. A null id hashes to
     * 0.
     */
    override fun hashCode() = portalGroupId.hashCode()

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(serialize0(cppSharedPtr))
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        /**
         * Runs when the class is initialized, before any external call on this class can be made.
         */
        init {
            System.loadLibrary("multiplatform")
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<PathNode> {
            override fun createFromParcel(parcel: Parcel) = PathNode(parcel)
            override fun newArray(size: Int) = arrayOfNulls<PathNode>(size)
        }

        @JvmStatic
        private external fun deserialize0(json: String): CppSharedPtr

        @JvmStatic
        private external fun isEqual0(ptr1: CppSharedPtr, ptr2: CppSharedPtr): Boolean
    }

    /**
     * Each lazy property above calls its getter once and then caches the result for the node's
     * lifetime.
     */
    private external fun getTypeCode0(ptr: CppSharedPtr): String?
    private external fun getPortalGroupId0(ptr: CppSharedPtr): String?
    private external fun getTravelTime0(ptr: CppSharedPtr): Double
    private external fun isPortal0(ptr: CppSharedPtr): Boolean
    private external fun serialize0(ptr: CppSharedPtr): String
}
