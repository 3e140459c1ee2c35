package com.brabevel.core.management.models

import com.brabevel.core.util.CppSharedPtr

/**
 * Class representation of a level entity, belonging to a [Building].
 */
open class Level(
    @JvmField val cppSharedPtr: CppSharedPtr
) {
    /** The level's index within the building. */
    open val index: Int by lazy { getIndex0(cppSharedPtr) }
    /** The level's title. */
    open val title: String by lazy { getTitle0(cppSharedPtr) }
    /** The level's short version of the title. */
    open val shortTitle: String by lazy { getShortTitle0(cppSharedPtr) }

    /** The building */
    open val building: Building? by lazy {
        // A null native pointer leaves building null; otherwise the wrapper is built once and
        // cached.
        getBuilding0(cppSharedPtr)?.let { Building(it) }
    }

    companion object {
        /**
         * This loads the native library before any external call in this class runs.
         */
        init {
            System.loadLibrary("multiplatform")
        }

        /**
         * Returns an invalid [Level]
         */
        @JvmStatic
        fun invalidLevel(): Level {
            return Level(getInvalidLevel0())
        }

        private external fun getInvalidLevel0(): CppSharedPtr
    }

    /**
     * Compares the objects by index, title and building
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // An exact class match is required, so subclass instances never equal a plain Level.
        if (javaClass != other?.javaClass) return false

        other as Level

        if (index != other.index) return false
        if (title != other.title) return false
        // This delegates to Building.equals, which reads identifiers, title and site through
        // native calls.
        if (building != other.building) return false

        return true
    }

    /**
     * This uses the same fields as equals, so equal levels hash equally; a null building adds 0.
     */
    override fun hashCode(): Int {
        var result = 31 + title.hashCode()
        result = 31 * result + index
        result = 31 * result + (building?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "[ id = $index,title = $title,building = $building" + "]"
    }

    private external fun getIndex0(cppSharedPtr: CppSharedPtr): Int
    private external fun getTitle0(cppSharedPtr: CppSharedPtr): String
    private external fun getShortTitle0(cppSharedPtr: CppSharedPtr): String
    private external fun getBuilding0(cppSharedPtr: CppSharedPtr): CppSharedPtr?
}
