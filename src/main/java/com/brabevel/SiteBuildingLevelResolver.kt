/*
 * Narrows a site result to one level. It finds the building whose internalIdentifier equals
 * buildingId, then that building's level whose index equals levelIndex. Whichever step fails sends
 * its own error cause, so the non-null arguments show how far the lookup got.
 */
package com.brabevel

import com.brabevel.core.management.models.Building
import com.brabevel.core.management.models.Level
import com.brabevel.core.management.models.Site
import com.brabevel.core.map.models.PTRBaseError
import com.brabevel.core.map.models.error.ErrorCategory
import com.brabevel.core.map.models.error.ErrorCause
import com.brabevel.core.nativecore.wrappers.Plog

internal class SiteBuildingLevelResolver(
    private val buildingId: Int,
    private val callback: (Level?, Building?, Site?, PTRBaseError?) -> Unit,
    private val levelIndex: Int
) : (Site?, PTRBaseError?) -> Unit {

    override fun invoke(
        site: Site?,
        error: PTRBaseError?
    ) {
        // A site fetch error drops the site too, so level, building and site all arrive null.
        if (error == null) {
            // Find the building with the specified identifier in the site
            val building = site!!.buildings.firstOrNull { it.internalIdentifier == buildingId }
            if (building != null) {
                // Find the level with the specified index in the building
                val level = building.levels.firstOrNull { it.index == levelIndex }
                if (level != null) {
                    callback(level, building, site, null)
                } else {
                    // Level not found in the building
                    val errorCause = ErrorCause.CouldntFetchLevel
                    // The building was found but has no level with that index. This is reported as
                    // a configuration error carrying the index, and the building is still
                    // returned.
                    Plog.e(
                        ErrorCategory.ConfigurationErrors,
                        errorCause,
                        args = arrayOf(levelIndex)
                    )
                    callback(null, building, site, PTRBaseError(errorCause))
                }
            } else {
                // Building not found in the site
                val errorCause = ErrorCause.CouldntFetchBuilding
                // No building has that identifier. For example, buildingId 7 on a site holding
                // buildings 1 and 2 gives a data-loading error with 7, null level and building,
                // and the site.
                Plog.e(
                    ErrorCategory.DataLoadingErrors,
                    errorCause,
                    args = arrayOf(buildingId)
                )
                callback(null, null, site, PTRBaseError(errorCause))
            }
        } else {
            // Error occurred while fetching the site
            callback(null, null, null, error)
        }
    }
}
