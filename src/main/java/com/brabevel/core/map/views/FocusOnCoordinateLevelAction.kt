/*
 * Continues a focus-on-coordinate request once the site, building and level lookups are done. It
 * first announces that loading started. It then either reports a NoLevel failure or shows the
 * level with a callback that goes on to zoom.
 */
package com.brabevel.core.map.views

import com.brabevel.core.management.models.Building
import com.brabevel.core.management.models.Level
import com.brabevel.core.management.models.Site
import com.brabevel.core.map.models.PTRBaseError
import com.brabevel.core.map.models.PTRError
import com.brabevel.core.map.models.PTRUIError
import com.brabevel.core.map.models.SHOW_API_STAGES
import com.brabevel.core.map.models.error.ErrorCause
import com.brabevel.core.map.models.error.ErrorIntent

internal class FocusOnCoordinateLevelAction(
    private val fragment: PTRMapWidgetFragment,
    private val error: PTRBaseError?,
    private val level: Level?,
    private val building: Building?,
    private val site: Site?,
    private val callback: (PTRBaseError?) -> Unit,
    private val animationType: PTRMapAnimationType,
    private val cancel: () -> Unit,
    private val lat: Double,
    private val lng: Double
) : () -> Unit {
    override fun invoke() {
        fragment.advertise(MapWidgetLoadingStartedListener)

        // Any lookup error or missing piece counts as failure. A null site is reported at the Site
        // stage and anything else at the Level stage. For example, a present site with a null
        // level gives Level.
        if (error != null || level == null || building == null || site == null) {
            fragment.handleFailure(
                PTRError.NoLevel.apply {
                    // Uses the lookup error's cause when one exists, otherwise CouldntFetchLevel.
                    ptrUIError = PTRUIError(error?.cause ?: ErrorCause.CouldntFetchLevel).apply {
                        errorIntent = ErrorIntent.SHOW_LEVEL
                        setAsShowApiError(
                            if (site == null) SHOW_API_STAGES.Site else SHOW_API_STAGES.Level,
                            cancel
                        )
                    }
                },
                callback
            )
        } else {
            // The coordinate and the cancel action are carried into the result callback, which
            // acts only once showing the level has reported back.
            fragment.showLevelInternal(
                level,
                animationType,
                true,
                FocusOnCoordinateResultCallback(
                    fragment,
                    callback,
                    cancel,
                    lat,
                    lng
                )
            )
        }
    }
}
