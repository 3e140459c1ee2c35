/*
 * Represents one turn-by-turn step of a path, backed by a native direction object. Path's native
 * `getDirections0` creates instances from C++, and the parcel constructor creates them by reading
 * fields back and rebuilding a native object through `createCppPathDirection`. Each property reads
 * its value from native code once and caches it, using a default when the native value is null.
 * `writeToParcel` and the parcel constructor must use the same field order. The companion loads
 * the "multiplatform" library so the externals can be resolved.
 */
package com.brabevel.core.pathfinding.model

import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import com.brabevel.core.positioning.model.Location
import com.brabevel.core.util.CppSharedPtr
import com.brabevel.core.util.JniAccess

/**
 * @Note This code is used by NativeLayer
 * - Path::getDirections
 * - Don't change it unless you know what you are doing
 */
@JniAccess(
    method = ["Java_com_brabevel_core_pathfinding_model_Path_getDirections0"],
    source = ["Path.cpp"]
)
/**
 * The annotation marks this class as built from the native Path direction getter, so the
 * constructor signature must match what that code expects.
 */
class PathDirection(private val cppSharedPtr: CppSharedPtr) : Parcelable {
    val location: Location? by lazy { getLocation0(cppSharedPtr) }
    /**
     * A null native type code becomes the literal "unknown".
     */
    val nodeTypeCode: String by lazy { getNodeType0(cppSharedPtr) ?: "unknown" }
    /**
     * A null native type becomes InvalidDirectionType, so checks such as `isPortalType` always
     * have a value to compare.
     */
    val directionType: PathDirectionType by lazy { getDirectionType0(cppSharedPtr) ?: PathDirectionType.InvalidDirectionType }
    val message: String by lazy { getMessage0(cppSharedPtr) ?: "" }
    val orientation: Float by lazy { getOrientation0(cppSharedPtr) }
    val distanceInMeters: Float by lazy { getDistance0(cppSharedPtr) }
    /**
     * Reads the meter distance from native code again, widens it to Double for the conversion, and
     * narrows the result back to Float.
     */
    val distanceInMiles: Float by lazy { getDistanceInMiles0(getDistance0(cppSharedPtr).toDouble()).toFloat() }
    val distanceInFeet: Float by lazy { getDistanceInFeet0(getDistance0(cppSharedPtr).toDouble()).toFloat() }
    val durationInSeconds: Float by lazy { getDuration0(cppSharedPtr) }

    /**
     * Reads fields in the same order `writeToParcel` writes them. A null location makes `!!`
     * throw. On API 33 and later the class-typed `readParcelable` overload is used, and older
     * versions use the deprecated one.
     */
    @Suppress("DEPRECATION")
    constructor(parcel: Parcel) : this(
        createCppPathDirection(
            location = if(Build.VERSION.SDK_INT >= 33) parcel.readParcelable(Location::class.java.classLoader, Location::class.java)!! else parcel.readParcelable<Location>(Location::class.java.classLoader)!!,
            typeCode = parcel.readString() ?: "",
            directionType = parcel.readInt(),
            message = parcel.readString() ?: "",
            orientation = parcel.readFloat(),
            distanceInMeters = parcel.readFloat(),
            durationInSeconds = parcel.readFloat()
        )
    )

    fun convertToFeet(distance: Double): Double {
        return getDistanceInFeet0(distance)
    }

    @SuppressWarnings("all")
    fun convertToMiles(distance: Double): Double {
        return getDistanceInMiles0(distance)
    }

    /**
     * Compares the six decoded values but not `location` or the native handle, and the first call
     * forces each lazy value to load.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as PathDirection

        if (nodeTypeCode != other.nodeTypeCode) return false
        if (directionType != other.directionType) return false
        if (message != other.message) return false
        if (orientation != other.orientation) return false
        if (distanceInMeters != other.distanceInMeters) return false
        if (durationInSeconds != other.durationInSeconds) return false

        return true
    }

    override fun hashCode(): Int {
        // Hashes the same six fields that equals compares, so equal directions produce the same
        // hash.
        return java.util.Objects.hash(nodeTypeCode, directionType, message, orientation, distanceInMeters, durationInSeconds)
    }

    /**
     * True for building entry and exit steps and for portals between buildings or levels, whether
     * up, down, or on the same level.
     */
    val isPortalType: Boolean
        get() = (
                directionType == PathDirectionType.InterBuildingPortal
                        || directionType == PathDirectionType.UpwardPortal
                        || directionType == PathDirectionType.SameLevelPortal
                        || directionType == PathDirectionType.DownwardPortal
                        || directionType == PathDirectionType.EnterBuilding
                        || directionType == PathDirectionType.ExitBuilding)

    private external fun getLocation0(cppSharedPtr: CppSharedPtr): Location
    private external fun getNodeType0(cppSharedPtr: CppSharedPtr): String?
    private external fun getDirectionType0(cppSharedPtr: CppSharedPtr): PathDirectionType?
    private external fun getMessage0(cppSharedPtr: CppSharedPtr): String?
    private external fun getOrientation0(cppSharedPtr: CppSharedPtr): Float
    private external fun getDistance0(cppSharedPtr: CppSharedPtr): Float
    private external fun getDuration0(cppSharedPtr: CppSharedPtr): Float
    private external fun getDistanceInMiles0(distance: Double): Double
    private external fun getDistanceInFeet0(distance: Double): Double

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Location must be written first because the parcel constructor reads it first.
        dest.writeParcelable(location, flags)
        dest.writeString(nodeTypeCode)
        // Stores the enum as its integer `type`, which `createCppPathDirection` receives as
        // `directionType` when the object is rebuilt.
        dest.writeInt(directionType.type)
        dest.writeString(message)
        dest.writeFloat(orientation)
        dest.writeFloat(distanceInMeters)
        dest.writeFloat(durationInSeconds)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PathDirection> = object : Parcelable.Creator<PathDirection> {
            override fun createFromParcel(parcel: Parcel): PathDirection = PathDirection(parcel)
            override fun newArray(size: Int): Array<PathDirection?> = arrayOfNulls(size)
        }

        init {
            // Loaded while the class is initialized, before any external call, including the one
            // made by the CREATOR.
            System.loadLibrary("multiplatform")
        }

        @JvmStatic
        private external fun createCppPathDirection(
            location: Location,
            typeCode: String,
            directionType: Int,
            message: String,
            orientation: Float,
            distanceInMeters: Float,
            durationInSeconds: Float
        ): CppSharedPtr
    }

}
