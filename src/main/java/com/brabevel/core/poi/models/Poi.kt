/*
 * Represents a point of interest as a map marker backed by a native object, and reads most details
 * lazily through native getters on cppSharedPtr. logo and tags fall back to the marker's extraData
 * map when the native value is null or empty. Equality and toString are answered natively, and
 * hashCode hashes that native string. For Parcelable, the object is written as a native serialized
 * string, and the Parcel constructor rebuilds the native object from it with deserialize0.
 */
package com.brabevel.core.poi.models

import android.os.Parcel
import android.os.Parcelable
import com.brabevel.core.map.models.PTRMapViewMarker
import com.brabevel.core.map.models.PTRPoiDaySchedule
import com.brabevel.core.map.models.PoiDetailButton
import com.brabevel.core.positioning.model.LocationAware
import com.brabevel.core.util.CppSharedPtr
import com.brabevel.core.util.JniAccess

@JniAccess(
    source = ["GeofenceManagerListenerWrapper.h"],
    method = ["constructor"]
)
class Poi constructor(cppSharedPtr: CppSharedPtr) : PTRMapViewMarker(cppSharedPtr),
    Parcelable {
    companion object {
        init {
            System.loadLibrary("multiplatform")
        }

        const val poiSoonThresholdInMinutes: Int = 30

        @JvmStatic
        private external fun isPoi0(ptr: CppSharedPtr): Boolean
        @JvmStatic
        private external fun isEqual0(ptr0: CppSharedPtr, ptr1: CppSharedPtr): Boolean
        @JvmStatic
        private external fun deserialize0(serialized: String): CppSharedPtr
        @JvmField
        val CREATOR: Parcelable.Creator<Poi> = object : Parcelable.Creator<Poi> {
            override fun createFromParcel(parcel: Parcel) = Poi(parcel)

            override fun newArray(size: Int): Array<Poi?> = arrayOfNulls(size)
        }

        /**
         * Returns null for null input, or when the native check rejects the pointer. Otherwise it
         * wraps the same pointer, so both objects share one native instance.
         */
        fun fromLocationAware(locationAware: LocationAware?): Poi? {
            return if (locationAware != null && isPoi0(locationAware.cppSharedPtr)) {
                Poi(locationAware.cppSharedPtr)
            } else {
                null
            }
        }
    }

    // the level of the POI's location
    val level get() = location.level

    val description: String? by lazy { getDescription0(cppSharedPtr) }
    private external fun getDescription0(cppSharedPtr: CppSharedPtr): String?

    val keywords: List<String>? by lazy { getKeywords0(cppSharedPtr) }
    private external fun getKeywords0(cppSharedPtr: CppSharedPtr): List<String>?

    val searchType: String? by lazy { getSearchType0(cppSharedPtr) }
    private external fun getSearchType0(cppSharedPtr: CppSharedPtr): String?

    val imageUrl: String? by lazy { getImageUrl0(cppSharedPtr) }
    private external fun getImageUrl0(cppSharedPtr: CppSharedPtr): String?

    val iconUrl: String? by lazy { getIconUrl0(cppSharedPtr) }
    private external fun getIconUrl0(cppSharedPtr: CppSharedPtr): String?

    val logo: String? by lazy {
        // The native URL wins unless it is null or empty. In that case extraData["logoUrl"] is
        // used only if it is a String. For example, a native "" with logoUrl = 5 in extraData
        // gives null.
        var logo = getLogoUrl0(cppSharedPtr)
        if (logo.isNullOrEmpty()) {
            val logoUrlFromExtraData = extraData[logoUrlKey]
            if (logoUrlFromExtraData is String) {
                logo = logoUrlFromExtraData
            } else {
                logo = null
            }
        }
        logo
    }
    /**
     * This field is declared after logo, which reads it. That works because the lazy block runs
     * only on first access, after construction has set this field.
     */
    private val logoUrlKey = "logoUrl"
    private external fun getLogoUrl0(cppSharedPtr: CppSharedPtr): String?

    val maxRating: Float? by lazy { getRatingMax0(cppSharedPtr) }
    private external fun getRatingMax0(cppSharedPtr: CppSharedPtr): Float

    val rating: Float? by lazy { getRating0(cppSharedPtr) }
    private external fun getRating0(cppSharedPtr: CppSharedPtr): Float

    val numberOfRatings: Long? by lazy { getNumberOfRatings0(cppSharedPtr) }
    private external fun getNumberOfRatings0(cppSharedPtr: CppSharedPtr): Long

    val priceSign: String? by lazy { getPriceSign0(cppSharedPtr) }
    private external fun getPriceSign0(cppSharedPtr: CppSharedPtr): String?

    val priceMax: Int? by lazy { getPriceMax0(cppSharedPtr) }
    private external fun getPriceMax0(cppSharedPtr: CppSharedPtr): Int

    val price: Int? by lazy { getPrice0(cppSharedPtr) }
    private external fun getPrice0(cppSharedPtr: CppSharedPtr): Int

    val openHours: PTRPoiDaySchedule? by lazy { getOpenHours0(cppSharedPtr) }
    private external fun getOpenHours0(cppSharedPtr: CppSharedPtr): PTRPoiDaySchedule?

    val imageUrls: List<String>? by lazy { getImages0(cppSharedPtr) }
    private external fun getImages0(cppSharedPtr: CppSharedPtr): List<String>?

    private val tagsKey = "tags"
    val tags: List<String>? by lazy {
        var tags = getTags0(cppSharedPtr)
        // An empty native list counts as missing. The extraData fallback can still return an empty
        // list, since all() is true for one.
        if (tags == null || tags.isEmpty()) {
            tags = null
            try {
                val exTags = extraData[tagsKey]
                if (exTags is List<*>) {
                    // only accept the extra data when every element is a String
                    if (exTags.all { it is String }) {
                        @Suppress("UNCHECKED_CAST")
                        tags = exTags as List<String>
                    }
                }
            } catch (ex: Exception) {
            }
        }
        tags
    }
    private external fun getTags0(cppSharedPtr: CppSharedPtr): List<String>?

    val buttons: List<PoiDetailButton>? by lazy { getButtons0(cppSharedPtr) }
    private external fun getButtons0(cppSharedPtr: CppSharedPtr): List<PoiDetailButton>?

    private external fun toString0(ptr: CppSharedPtr): String
    private external fun serialize0(ptr: CppSharedPtr): String

    val name: String?
        get() = title

    /**
     * Any non-Poi, null included, is unequal. Otherwise native code compares the two pointers.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is Poi) {
            return false
        }
        return isEqual0(cppSharedPtr, other.cppSharedPtr)
    }

    override fun hashCode(): Int {
        // The hash is derived from the native toString text. It agrees with equals only where
        // natively equal POIs produce identical strings.
        return toString().hashCode()
    }

    override fun toString(): String {
        return toString0(cppSharedPtr)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(serialize0(cppSharedPtr))
    }

    /**
     * If readString returns null, String() is passed to deserialize0 in its place.
     */
    constructor(parcel: Parcel) : this(
        deserialize0(parcel.readString() ?: String())
    )
}
