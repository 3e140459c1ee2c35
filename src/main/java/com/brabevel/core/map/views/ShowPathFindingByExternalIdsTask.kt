/*
 * Implements a no-argument function that, inside fragment.pendingTasks.handle, asks the data
 * manager for a site, a POI and a short path session by two external ids, then takes one of three
 * branches. A full result highlights the POI and starts path finding. A site and POI without a
 * session show POI details and offer a retry. Anything else reports a missing site or POI. The
 * optional callback receives null on success or an error message, directly or through
 * handleFailure.
 */
package com.brabevel.core.map.views

import com.brabevel.core.analytics.model.PTRPoiEventOrigin
import com.brabevel.core.map.models.PTRBaseError
import com.brabevel.core.map.models.PTRError
import com.brabevel.core.map.models.PTRUIError
import com.brabevel.core.map.models.SHOW_API_STAGES
import com.brabevel.core.map.models.error.ErrorCause
import com.brabevel.core.map.models.error.ErrorIntent
import com.brabevel.core.map.models.events_listeners.MapWidgetEventsListener

// Queues loading of the path session for a site/POI pair and starts path finding once it is available.
internal class ShowPathFindingByExternalIdsTask(
    private val fragment: PTRMapWidgetFragment,
    private val siteExternalId: String,
    private val poiExternalId: String,
    private val callback: ((String?) -> Unit)?,
    private val type: PTRMapAnimationType,
    private val onFailure: () -> Unit
) : () -> Unit {
    override fun invoke() {
        fragment.pendingTasks.handle {
            // The success branch needs no error and all three objects non-null; a single missing
            // value moves the result to a later branch.
            fragment.ptrMapWidgetDataManager.loadPoiDetailsByExternalIds(siteExternalId, poiExternalId) { site, poi, shortPathSession, error ->
                if (error == null && site != null && poi != null && shortPathSession != null) {
                    fragment.mapFragment?.highlightPoi(poi)
                    // This lambda's error shadows the outer one and is the path finding result; a
                    // non-null value becomes a NoPath failure whose UI error carries onFailure.
                    fragment.showPathFindingInternal(shortPathSession, type) { error ->
                        if (error == null) {
                            callback?.invoke(null)
                            // Only listeners that are MapWidgetEventsListener get onDidEndLoading;
                            // the safe cast skips all others.
                            fragment.advertise { (it as? MapWidgetEventsListener)?.onDidEndLoading(null) }
                        } else {
                            fragment.handleFailure(PTRError.NoPath.apply {
                                ptrUIError = PTRUIError(error.cause).apply {
                                    errorIntent = ErrorIntent.SHOW_PATH_FINDING
                                    setAsPathFindingError(onFailure)
                                }
                            }, callback ?: {})
                        }
                    }
                } else if (site != null && poi != null) {
                    // Site and POI loaded but the session is missing or an error came back, so the
                    // POI is shown without a path.
                    fragment.showPoiDetails(poi, type, PTRPoiEventOrigin.Unknown, {})
                    // With no error object only the session was null, so a PathSessionFailed error
                    // is built instead.
                    val ptrError = error ?: PTRBaseError(ErrorCause.PathSessionFailed)
                    // The retry lambda restarts the whole request with the same ids, type and
                    // callback.
                    fragment.handlePathSessionError(ptrError) { fragment.showPathFinding(siteExternalId, poiExternalId, type, callback) }
                    fragment.advertise { (it as? MapWidgetEventsListener)?.onDidEndLoading(ptrError.message) }
                    callback?.invoke(ptrError.message)
                } else {
                    fragment.handleFailure(PTRError.NoPoi.apply {
                        ptrUIError = PTRUIError(error?.cause ?: ErrorCause.CouldntFetchPathSession).apply {
                            errorIntent = ErrorIntent.SHOW_PATH_FINDING
                            // The stage is Site when the site is null, otherwise Poi; for example,
                            // a loaded site with a null poi gives Poi. With no error, the cause is
                            // CouldntFetchPathSession.
                            setAsShowApiError(if (site == null) SHOW_API_STAGES.Site else SHOW_API_STAGES.Poi, onFailure)
                        }
                    }, callback ?: {})
                }
            }
        }
    }
}
