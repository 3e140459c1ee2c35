/*
 * Follows the same three-branch flow as the external-id task, but identifies the site by its
 * numeric id and the POI by an external id through loadPoiBySiteIdAndExternalId. Once loading
 * finishes, a complete result highlights the POI and runs showPathFindingInternal. A site and POI
 * with no usable session show POI details and register a retry. A missing site or POI ends in a
 * NoPoi failure. Success is reported as a null callback argument and onDidEndLoading(null).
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

// Queues loading of the path session for a site id and POI and starts path finding once it is available.
internal class ShowPathFindingBySiteIdTask(
    private val fragment: PTRMapWidgetFragment,
    private val siteId: Int,
    private val externalId: String,
    private val callback: ((String?) -> Unit)?,
    private val type: PTRMapAnimationType,
    private val onFailure: () -> Unit
) : () -> Unit {
    override fun invoke() {
        fragment.pendingTasks.handle {
            // The callback's error, site, poi and session together choose the branch; success
            // requires no error and every object present.
            fragment.ptrMapWidgetDataManager.loadPoiBySiteIdAndExternalId(siteId, externalId) { site, poi, shortPathSession, error ->
                if (error == null && site != null && poi != null && shortPathSession != null) {
                    fragment.mapFragment?.highlightPoi(poi)
                    // The inner error belongs to path finding, not to loading; when it is set,
                    // handleFailure gets NoPath with the ErrorCause of that error.
                    fragment.showPathFindingInternal(shortPathSession, type) { error ->
                        if (error == null) {
                            callback?.invoke(null)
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
                    // The POI details still open here even though path finding cannot start.
                    fragment.showPoiDetails(poi, type, PTRPoiEventOrigin.Unknown, {})
                    // A null error means loading succeeded but the session was null;
                    // PathSessionFailed gives that case a message.
                    val ptrError = error ?: PTRBaseError(ErrorCause.PathSessionFailed)
                    // Retrying calls showPathFinding with the same siteId and externalId, running
                    // the request again from the start.
                    fragment.handlePathSessionError(ptrError) { fragment.showPathFinding(siteId, externalId, type, callback) }
                    fragment.advertise { (it as? MapWidgetEventsListener)?.onDidEndLoading(ptrError.message) }
                    // A non-null message here tells the caller that path finding failed.
                    callback?.invoke(ptrError.message)
                } else {
                    fragment.handleFailure(PTRError.NoPoi.apply {
                        ptrUIError = PTRUIError(error?.cause ?: ErrorCause.CouldntFetchPathSession).apply {
                            errorIntent = ErrorIntent.SHOW_PATH_FINDING
                            // If site is null the stage is Site; otherwise poi must be null, so
                            // the stage is Poi.
                            setAsShowApiError(if (site == null) SHOW_API_STAGES.Site else SHOW_API_STAGES.Poi, onFailure)
                        }
                    }, callback ?: {})
                }
            }
        }
    }
}
