/*
 * Turns a lookup by external ids into either a shown POI or a failure report. Success needs no
 * error and both a site and a POI; the fragment then shows the POI with the given animation type.
 * Any other combination becomes a NoPoi error whose stage and cause point at what failed.
 * onComplete may be null and receives error messages on both paths.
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

/**
 * Same outcome rules as ShowPoiDetailsBySiteIdCallback, except the event origin is always
 * PTRPoiEventOrigin.Unknown.
 */
internal class ShowPoiDetailsByExternalIdsCallback(private val fragment: PTRMapWidgetFragment, private val onComplete: ((String) -> Unit)?, private val type: PTRMapAnimationType, private val onShown: () -> Unit) : (Site?, Poi?, PTRBaseError?) -> Unit {
    override fun invoke(site: Site?, poi: Poi?, e: PTRBaseError?) {
        if (e == null && site != null && poi != null) {
            // A null error message reaches onComplete as an empty string.
            fragment.handlePoiShow(poi, type, PTRPoiEventOrigin.Unknown, { onComplete?.invoke(it?.message ?: "") }, onShown)
        } else {
            val error = PTRError.NoPoi
            // Without a supplied cause, CouldntFetchPoi is used, e.g. when the POI is null but e
            // is null too.
            val errorCause = e?.cause ?: ErrorCause.CouldntFetchPoi
            val uiError = PTRUIError(errorCause).apply { errorIntent = ErrorIntent.SHOW_POI }
            // Stage is Site whenever the site is null, otherwise Poi; onShown is attached as this
            // error's function.
            uiError.setAsShowApiError(stage =  if(site == null) SHOW_API_STAGES.Site else SHOW_API_STAGES.Poi, function = onShown)
            error.ptrUIError = uiError
            // handleFailure needs a non-null callback, so an absent onComplete becomes a no-op.
            val errorCallback = onComplete ?: ShowPoiDetailsByExternalIdsNoop
            fragment.handleFailure(error, errorCallback)
        }
    }
}
