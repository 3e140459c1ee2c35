/*
 * Chooses between showing a fetched level and reporting a failed fetch. Success needs no error
 * plus both a level and a site. Any other mix becomes a PTRUIError with the SHOW_LEVEL intent,
 * which is wrapped in PTRError.NoLevel and passed to the fragment's failure handler with the same
 * callback.
 */
package com.brabevel.core.map.views

import com.brabevel.core.management.models.Level
import com.brabevel.core.management.models.Site
import com.brabevel.core.map.models.PTRBaseError
import com.brabevel.core.map.models.PTRError
import com.brabevel.core.map.models.PTRUIError
import com.brabevel.core.map.models.SHOW_API_STAGES
import com.brabevel.core.map.models.error.ErrorCause
import com.brabevel.core.map.models.error.ErrorIntent

/** Shows the fetched level, or reports why it could not be shown. */
internal class ShowLevelByIdFailureAction(
    private val baseError: PTRBaseError?,
    private val level: Level?,
    private val site: Site?,
    private val fragment: PTRMapWidgetFragment,
    private val callback: (PTRBaseError?) -> Unit,
    private val animationType: PTRMapAnimationType,
    private val animated: Boolean,
    private val onReady: () -> Unit
) : () -> Unit {
    override fun invoke() {
        if (baseError == null && level != null && site != null) {
            fragment.handleLevelShow(
                level,
                animationType,
                animated,
                onReady,
                callback
            )
        } else {
            // onReady runs here only if a site was fetched, and it is also passed to
            // setAsShowApiError.
            site?.let { onReady() }
            val uiError = PTRUIError(baseError?.cause ?: ErrorCause.CouldntFetchLevel).apply {
                errorIntent = ErrorIntent.SHOW_LEVEL
                setAsShowApiError(
                    if (site == null) {
                        // A missing site selects the Site stage, otherwise Level. For example, a
                        // site with no level and no error gives Level with cause
                        // CouldntFetchLevel.
                        SHOW_API_STAGES.Site
                    } else {
                        SHOW_API_STAGES.Level
                    },
                    onReady
                )
            }

            fragment.handleFailure(
                PTRError.NoLevel.apply {
                    ptrUIError = uiError
                },
                callback
            )
        }
    }
}
