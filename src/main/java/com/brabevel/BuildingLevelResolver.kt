/*
 * Turns a building-and-site result into a level-building-site result. It picks the building's
 * level whose index equals levelIndex, or passes an error to the wrapped callback instead.
 */
package com.brabevel

import com.brabevel.core.management.models.Building
import com.brabevel.core.management.models.Level
import com.brabevel.core.management.models.Site
import com.brabevel.core.map.models.PTRBaseError
import com.brabevel.core.map.models.error.ErrorCategory
import com.brabevel.core.map.models.error.ErrorCause
import com.brabevel.core.nativecore.wrappers.Plog

internal class BuildingLevelResolver(
    private val levelIndex: Int,
    private val callback: (Level?, Building?, Site?, PTRBaseError?) -> Unit
) : (Building?, Site?, PTRBaseError?) -> Unit {

    override fun invoke(
        building: Building?,
        site: Site?,
        error: PTRBaseError?
    ) {
        // An upstream error wins: it passes through unchanged with no level, along with whatever
        // building and site came with it.
        if (error != null) {
            callback(null, building, site, error)
        } else {
            // Find the level with the specified index in the building
            val level = building?.levels?.firstOrNull { it.index == levelIndex }
            if (level != null) {
                callback(level, building, site, null)
            } else {
                // Level not found in the building
                val errorCause = ErrorCause.NoLevelForBuilding
                // A null building or no matching index both become NoLevelForBuilding. For
                // example, levelIndex 3 against levels 0..2 reports 3 and returns the building and
                // site with a null level.
                Plog.e(
                    ErrorCategory.ConfigurationErrors,
                    errorCause,
                    args = arrayOf(levelIndex)
                )
                callback(null, building, site, PTRBaseError(errorCause))
            }
        }
    }
}
