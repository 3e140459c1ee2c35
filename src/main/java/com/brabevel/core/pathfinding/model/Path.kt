/*
 * Wraps a native path object held through a CppSharedPtr and exposes its route data to Kotlin
 * through JNI. Each public property is computed on first access by the matching external getter
 * and then cached by `lazy`. Nullable native results are replaced with the Path*Fallback values
 * via `orElse`. Parceling moves the path as a byte array: `serialize0` produces it and the CREATOR
 * passes it to `deserialize0` to get a new native handle. The companion loads the "multiplatform"
 * library before any external function runs.
 */
package com.brabevel.core.pathfinding.model

import android.os.Parcel
import android.os.Parcelable
import com.brabevel.core.positioning.model.LocationAware
import com.brabevel.core.positioning.model.PositioningTypes
import com.brabevel.core.util.CppSharedPtr
import com.brabevel.core.util.JniAccess
import com.brabevel.core.util.internal.orElse

/**
 * The native layer constructs instances through the internal constructor, so the handle must
 * already point to a live native path.
 */
@JniAccess(source = ["PathManager.cpp", "PathSession.cpp", "PathSessionListenerWrapper.h"])
class Path internal constructor(
    internal val cppSharedPtr: CppSharedPtr
) : Parcelable {

    private var isPathInteractive = false

    internal var isSuspended = false

    /**
     * Nullable, and only code in the same module can assign it.
     */
    var pathIdentifier: String? = null
        internal set

    /**
     * Has no fallback, so it depends on `getSource0` returning a non-null object.
     */
    val source: LocationAware by lazy { getSource0(cppSharedPtr) }

    val destination: LocationAware by lazy {
        getDestination0(cppSharedPtr) orElse PathDestinationFallback
    }

    val directionNodes: List<PathNode> by lazy {
        getDirectionNodes0(cppSharedPtr) orElse PathDirectionNodesFallback
    }

    val directions: List<PathDirection> by lazy {
        getDirections0(cppSharedPtr) orElse PathDirectionsFallback
    }

    /**
     * Cached on first read; later changes on the native side are not seen.
     */
    val walkingDistance: Double by lazy {
        val distance = getWalkingDistance0(cppSharedPtr)
        distance
    }

    val travelTimeInMinutes: Double by lazy {
        getTravelTimeInMinutes0(cppSharedPtr)
    }

    val travelTime: Double by lazy {
        getTravelTime0(cppSharedPtr)
    }

    val nodes: List<PathNode> by lazy { getNodes0(cppSharedPtr) orElse PathNodesFallback }

    val metroNodes: List<PathNode> by lazy {
        getMetroNodes0(cppSharedPtr) orElse PathMetroNodesFallback
    }

    /**
     * Reading this triggers the `nodes` load and is null when the path has no nodes.
     */
    val lastNode: PathNode? by lazy { nodes.lastOrNull() }

    val walkingDistanceInMiles: Double by lazy {
        // Asks the native layer for the distance again instead of reusing the cached
        // `walkingDistance`, then converts it to miles.
        getDistanceInMiles0(getWalkingDistance0(cppSharedPtr))
    }

    val walkingDistanceInFeet: Double by lazy {
        getDistanceInFeet0(getWalkingDistance0(cppSharedPtr))
    }

    /**
     * Native conversion that does not touch this path's handle, so any distance value can be
     * passed in.
     */
    fun convertToFeet(distance: Double): Double {
        return getDistanceInFeet0(distance)
    }

    @SuppressWarnings("all")
    fun convertToMiles(distance: Double): Double {
        return getDistanceInMiles0(distance)
    }

    /**
     * Two different wrappers count as equal when `isEqual0` reports that their native paths match,
     * not only when they share the same reference.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Path
        return isEqual0(cppSharedPtr, other.cppSharedPtr)
    }

    override fun hashCode(): Int {
        // The hash comes from the object that `cppSharedPtr.get()` returns, not from the native
        // comparison used in equals.
        return cppSharedPtr.get().hashCode()
    }

    /**
     * Property Hosting a method to know if a path is an indoor path or not.
     *
     * @returns Boolean value indicates whether the provided path is an indoor one or not.
     */
    val isIndoorPath: Boolean get()
    {
        // Empty `nodes`, a null location, or an invalid location all give false.
        return nodes.firstOrNull()?.location?.isValid ?: false
    }

    /**
     * Property hosting a method to know if a path is an outdoor path or not.
     *
     * @returns boolean value indicates whether the provided path is an outdoor one or not.
     */
    val isOutdoorPath: Boolean get() {
        // Only the first node is checked; the later nodes never affect the outcome.
        val isIndoorPointValid = nodes.firstOrNull()?.location?.isValid

        when(isIndoorPointValid) {
            true -> return false
            else -> {
                // Reaching this point means the first location is either absent or not valid for
                // indoor use; the path counts as outdoor only when the geo data is valid and the
                // site has a usable identifier.
                val location = nodes.firstOrNull()?.location ?: return false
                if (!location.isGeoValid) return false
                if (location.site == null || location.site?.internalIdentifier == PositioningTypes.INVALID_INTEGER) return false
                return true
            }
        }
    }

    private external fun getSource0(cppSharedPtr: CppSharedPtr): LocationAware
    private external fun getDestination0(cppSharedPtr: CppSharedPtr): LocationAware?
    private external fun getDirectionNodes0(cppSharedPtr: CppSharedPtr): List<PathNode>?
    private external fun getDirections0(cppSharedPtr: CppSharedPtr): List<PathDirection>?
    private external fun getWalkingDistance0(cppSharedPtr: CppSharedPtr): Double
    private external fun getTravelTimeInMinutes0(cppSharedPtr: CppSharedPtr): Double
    private external fun getTravelTime0(cppSharedPtr: CppSharedPtr): Double
    private external fun getNodes0(cppSharedPtr: CppSharedPtr): List<PathNode>?
    private external fun getMetroNodes0(cppSharedPtr: CppSharedPtr): List<PathNode>?
    private external fun getDistanceInMiles0(distance: Double): Double
    private external fun getDistanceInFeet0(distance: Double): Double
    private external fun isEqual0(cppSharedPtr: CppSharedPtr, other: CppSharedPtr): Boolean
    private external fun serialize0(cppSharedPtr: CppSharedPtr): ByteArray

    /**
     * Writes only the serialized native path, so `pathIdentifier` and `isSuspended` are not
     * included in the parcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeByteArray(serialize0(cppSharedPtr))
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Path> = object : Parcelable.Creator<Path> {
            override fun createFromParcel(parcel: Parcel): Path {
                // A null array from the parcel becomes an empty array before it is passed to
                // deserialization.
                val buffer = parcel.createByteArray() ?: ByteArray(0)
                return Path(deserialize0(buffer))
            }

            override fun newArray(size: Int): Array<Path?> = arrayOfNulls(size)
        }

        init {
            // Runs when the class is initialized, so the external functions are resolved before
            // any Path method calls them.
            System.loadLibrary("multiplatform")
        }

        @JvmStatic
        private external fun deserialize0(buffer: ByteArray): CppSharedPtr
    }
}
