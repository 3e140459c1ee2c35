/*
 * Chooses between showing a fetched building and reporting failure. It succeeds only when there is
 * no error and both site and building are present, and then calls handleBuildingShow. Otherwise it
 * wraps a PTRUIError, carrying the SHOW_BUILDING intent, the stage that failed and the retry
 * action, in PTRError.NoBuilding and passes it to handleFailure.
 */
package com.brabevel.core.map.views

import com.brabevel.core.management.models.Building
import com.brabevel.core.management.models.Site
import com.brabevel.core.map.models.PTRBaseError
import com.brabevel.core.map.models.PTRError
import com.brabevel.core.map.models.PTRUIError
import com.brabevel.core.map.models.SHOW_API_STAGES
import com.brabevel.core.map.models.error.ErrorCause
import com.brabevel.core.map.models.error.ErrorIntent

internal class ShowBuildingResultActionSecond(
    private val baseError: PTRBaseError?,
    private val site: Site?,
    private val building: Building?,
    private val fragment: PTRMapWidgetFragment,
    private val callback: (PTRBaseError?) -> Unit,
    private val animationType: PTRMapAnimationType,
    private val retryAction: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        if (baseError == null && site != null && building != null) {
            fragment.handleBuildingShow(building, animationType, retryAction, callback)
        } else {
            // A null error still counts as failure here if the site or building is null;
            // CouldntFetchBuilding is then the cause.
            val cause = baseError?.cause ?: ErrorCause.CouldntFetchBuilding
            val uiError = PTRUIError(cause).apply {
                errorIntent = ErrorIntent.SHOW_BUILDING
                // A null site marks the Site stage; any other failure marks the Building stage.
                setAsShowApiError(
                    if (site == null) SHOW_API_STAGES.Site else SHOW_API_STAGES.Building,
                    retryAction,
                )
            }

            val fallbackError = PTRError.NoBuilding

            fallbackError.apply {
                this.ptrUIError = uiError
            }

            fragment.handleFailure(fallbackError, callback)
        }
    }
}
