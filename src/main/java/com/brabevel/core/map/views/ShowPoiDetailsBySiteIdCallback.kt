/*
 * Resolves a site-plus-POI lookup by site id. With no error and both values present, the fragment
 * shows the POI using the given animation and event origin. Otherwise a NoPoi failure is built and
 * passed to the fragment's failure handler. onComplete may be null.
 */
package com.brabevel.core.map.views

import com.brabevel.core.analytics.model.PTRPoiEventOrigin
import com.brabevel.core.management.models.Site
import com.brabevel.core.map.models.PTRBaseError
import com.brabevel.core.map.models.PTRError
import com.brabevel.core.map.models.PTRUIError
import com.brabevel.core.map.models.SHOW_API_STAGES
import com.brabevel.core.map.models.error.ErrorCause
import com.brabevel.core.map.models.error.ErrorIntent
import com.brabevel.core.poi.models.Poi

internal class ShowPoiDetailsBySiteIdCallback(
    private val fragment: PTRMapWidgetFragment,
    private val onComplete: ((String) -> Unit)?,
    private val type: PTRMapAnimationType,
    private val origin: PTRPoiEventOrigin,
    private val onShown: () -> Unit
) : (Site?, Poi?, PTRBaseError?) -> Unit {
    override fun invoke(site: Site?, poi: Poi?, e: PTRBaseError?) {
        if (e == null && site != null && poi != null) {
            // A null error message is forwarded to onComplete as an empty string.
            fragment.handlePoiShow(poi, type, origin, { onComplete?.invoke(it?.message ?: "") }, onShown)
        } else {
            val error = PTRError.NoPoi
            // Falls back to CouldntFetchPoi when no error is supplied, such as a missing POI with
            // e null.
            val errorCause = e?.cause ?: ErrorCause.CouldntFetchPoi
            val uiError = PTRUIError(errorCause).apply { errorIntent = ErrorIntent.SHOW_POI }
            // A null site is reported as the Site stage, otherwise Poi.
            uiError.setAsShowApiError(stage =  if(site == null) SHOW_API_STAGES.Site else SHOW_API_STAGES.Poi, function = onShown)
            error.ptrUIError = uiError
            val errorCallback = onComplete ?: ShowPoiDetailsBySiteIdNoop
            fragment.handleFailure(error, errorCallback)
        }
    }
}
