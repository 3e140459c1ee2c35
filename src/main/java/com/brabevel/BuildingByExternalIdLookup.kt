/*
 * Acts as the callback for a site load: it finds the building whose externalIdentifier equals the
 * given id and passes building, site and error on to onResult. An incoming error is forwarded
 * unchanged with a null building, and a missing building is logged and reported as
 * CouldntFetchBuilding, with the site still passed along.
 */
package com.brabevel

import com.brabevel.core.management.models.Building
import com.brabevel.core.management.models.Site
import com.brabevel.core.map.models.PTRBaseError
import com.brabevel.core.map.models.error.ErrorCategory
import com.brabevel.core.map.models.error.ErrorCause
import com.brabevel.core.nativecore.wrappers.Plog

internal class BuildingByExternalIdLookup(
    private val buildingExternalId: String,
    private val onResult: (Building?, Site?, PTRBaseError?) -> Unit
) :
    (Site?, PTRBaseError?) -> Unit {

    override fun invoke(
        site: Site?,
        error: PTRBaseError?
    ) {
        when {
            error != null -> onResult(null, site, error)
            else          -> {
                // A null site or null building list gives null here, which takes the not-found
                // path; with several matches the first one wins.
                val building = site?.buildings?.find { it.externalIdentifier == buildingExternalId }

                when {
                    building != null -> onResult(building, site, null)
                    else             -> {
                        Plog.e(errorCategory = ErrorCategory.DataLoadingErrors,
                            errorCause = ErrorCause.CouldntFetchBuilding,
                            args = arrayOf<Any>(buildingExternalId))

                        onResult(null, site, PTRBaseError(ErrorCause.CouldntFetchBuilding))
                    }
                }
            }
        }
    }
}
