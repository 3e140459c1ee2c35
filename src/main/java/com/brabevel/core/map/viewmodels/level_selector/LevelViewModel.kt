/*
 * Wraps a Level for the level selector, with its short title as name and two mutable display
 * flags; equality and hashing compare the level, the name and both flags.
 */
package com.brabevel.core.map.viewmodels.level_selector

import com.brabevel.core.management.models.Level

class LevelViewModel(val level: Level, var isUserCurrentLevel: Boolean, var isShownOnMap: Boolean) {
    val name : String

    init {
        name = level.shortTitle
    }

    override fun equals(other:Any?) : Boolean{
        if (this === other)
            return true
        // Requires an exact class match rather than an is-check, so a subclass instance never
        // equals a plain LevelViewModel, even with identical fields.
        if (javaClass != other?.javaClass)
            return false

        val that = other as LevelViewModel

        if (level != that.level)
            return false
        if (name != that.name)
            return false
        if (isUserCurrentLevel != that.isUserCurrentLevel)
            return false
        return isShownOnMap == that.isShownOnMap
    }

       override fun hashCode() : Int {
        var result = level.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + isUserCurrentLevel.hashCode()
        result = 31 * result + isShownOnMap.hashCode()
        return result
    }
}
