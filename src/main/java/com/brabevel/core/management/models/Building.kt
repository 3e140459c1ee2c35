package com.brabevel.core.management.models

import com.brabevel.core.geometry.GeoPolygon
import com.brabevel.core.positioning.model.BoundingBox
import com.brabevel.core.util.CppSharedPtr
import com.brabevel.core.util.JniAccess

/**
 * Represents a building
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
 * Every property is fetched from native code once, on first access, and then cached by lazy, so
 * later changes on the native side are not seen.
 */
open class Building(
    @JvmField var cppSharedPtr: CppSharedPtr
) {
    /**
     * The building id
     */
    open val internalIdentifier: Int by lazy {
        getInternalIdentifier0(cppSharedPtr)
    }

    /**
     * The building external id
     */
    open val externalIdentifier: String by lazy {
        // A null from native code becomes an empty string, which displayableTitle treats as
        // absent.
        getExternalIdentifier0(cppSharedPtr) ?: ""
    }

    /**
     * The building title
     */
    open val title: String by lazy {
        getTitle0(cppSharedPtr) ?: ""
    }

    /**
     * The building site
     */
    open val site: Site? by lazy {
        getSite0(cppSharedPtr).let { if (it != null) Site(it) else null }
    }

    /**
     * The building levels
     */
    open val levels: List<Level> by lazy {
        getLevels0(cppSharedPtr) ?: emptyList()
    }

    /**
     * The bounding box of the building
     */
    open val boundingBox: BoundingBox by lazy {
        getBoundingBox0(cppSharedPtr)
    }

    /**
     * The geometry of the building
     */
    open val geometry: GeoPolygon? by lazy {
        getGeometry0(cppSharedPtr).let { if (it != null) GeoPolygon(it) else null }
    }

    companion object {
        /**
         * The native library has to be loaded before any external call, so this runs when the
         * class is first initialised.
         */
        init {
            System.loadLibrary("multiplatform")
        }

        /**
         * Returns an invalid [Building]
         */
        @JvmStatic
        fun invalidBuilding(): Building {
            return Building(getInvalidBuilding0())
        }

        private external fun getInvalidBuilding0(): CppSharedPtr
    }

    /**
     * The default level of the building
     * First, it searches for the level that has index 0
     * Otherwise it will return the first element of level list
     * Null if there are no levels
     */
    open val defaultLevel: Level? by lazy {
        // For level indexes [2, 0, 1] this gives the one with index 0; for [3, 1] it gives 3, the
        // first in the list.
        if (levels.isNotEmpty()) {
            levels.firstOrNull { it.index == 0 } ?: levels.first()
        } else {
            null
        }
    }

    /**
     * Returns displayable title of the building
     * First, it searches for title
     * Otherwise it searches for external identifier
     * Otherwise it returns internal identifier
     */
    val displayableTitle: String by lazy {
        // For an empty title, an empty external id and id 42, this gives "42".
        var displayableTitle = title
        if (displayableTitle.isEmpty()) {
            displayableTitle = externalIdentifier
            if (displayableTitle.isEmpty()) {
                displayableTitle = internalIdentifier.toString()
            }
        }

        displayableTitle
    }

    /**
     * Compares the objects by internal identifier, external identifier,
     * title and site
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Only an exact class match counts, so a subclass instance never equals a plain Building.
        if (javaClass != other?.javaClass) return false

        other as Building

        // Each comparison may trigger native lookups on both objects through the lazy properties.
        if (internalIdentifier != other.internalIdentifier) return false
        if (externalIdentifier != other.externalIdentifier) return false
        if (title != other.title) return false
        if (site != other.site) return false

        return true
    }

    /**
     * A null argument never matches; only internalIdentifier is compared, unlike equals.
     */
    fun hasSameInternalIdentifier(other: Building?): Boolean {
        if (other == null) {
            return false
        }
        return this.internalIdentifier == other.internalIdentifier
    }

    /**
     * site is left out, but the fields used are all compared in equals, so equal buildings still
     * hash alike.
     */
    override fun hashCode(): Int {
        var result = 31 + internalIdentifier
        result = 31 * result + externalIdentifier.hashCode()
        result = 31 * result + title.hashCode()
        return result
    }

    override fun toString(): String {
        return "[ internalIdentifier = $internalIdentifier," +
                "externalIdentifier = $externalIdentifier, " +
                "title = $title,"+
                "site = $site" + "]"
    }

    private external fun getInternalIdentifier0(cppSharedPtr: CppSharedPtr): Int
    private external fun getExternalIdentifier0(cppSharedPtr: CppSharedPtr): String?
    private external fun getTitle0(cppSharedPtr: CppSharedPtr): String?
    private external fun getSite0(cppSharedPtr: CppSharedPtr): CppSharedPtr?
    private external fun getLevels0(cppSharedPtr: CppSharedPtr): List<Level>?
    private external fun getBoundingBox0(cppSharedPtr: CppSharedPtr): BoundingBox
    private external fun getGeometry0(cppSharedPtr: CppSharedPtr): CppSharedPtr?
}
