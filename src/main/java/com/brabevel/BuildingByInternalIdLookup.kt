/*
 * Callback for a site load that picks the building whose internalIdentifier equals the given id
 * and hands building, site and error on to onResult. An incoming error is forwarded unchanged with
 * a null building; when no building matches, the id is logged and a CouldntFetchBuilding error is
 * reported with the site still attached.
 */
package com.brabevel

import com.brabevel.core.management.models.Building
import com.brabevel.core.management.models.Site
import com.brabevel.core.map.models.PTRBaseError
import com.brabevel.core.map.models.error.ErrorCategory
import com.brabevel.core.map.models.error.ErrorCause
import com.brabevel.core.nativecore.wrappers.Plog

internal class BuildingByInternalIdLookup(
    private val buildingInternalId: Int,
    private val onResult: (Building?, Site?, PTRBaseError?) -> Unit
) :
    (Site?, PTRBaseError?) -> Unit {

    override fun invoke(site: Site?, error: PTRBaseError?) {
        when {
            error != null -> onResult(null, site, error)
            else -> {
                // A null site or building list yields null and so reaches the error branch; find
                // returns the first matching building.
                val building = site?.buildings?.find {
                    it.internalIdentifier == buildingInternalId
                }

                when {
                    building != null -> onResult(building, site, null)
                    else             -> {
                        Plog.e(
                            errorCategory = ErrorCategory.DataLoadingErrors,
                            errorCause = ErrorCause.CouldntFetchBuilding,
                            args = arrayOf<Any>(buildingInternalId)
                        )

                        onResult(null, site, PTRBaseError(ErrorCause.CouldntFetchBuilding))
                    }
                }
            }
        }
    }
}
