package com.brabevel.core.map.views

import android.app.Dialog
import com.brabevel.core.analytics.model.PTRPoiEventOrigin
import com.brabevel.core.management.PTRListener
import com.brabevel.core.management.models.Level
import com.brabevel.core.management.models.Site
import com.brabevel.core.map.helpers.PTRHandler
import com.brabevel.core.map.helpers.PendingTasksHandler
import com.brabevel.core.map.models.MapTrackingMode
import com.brabevel.core.map.models.PTRBaseError
import com.brabevel.core.map.models.PTRMapViewMarker
import com.brabevel.core.map.models.PoiDetailViewAction
import com.brabevel.core.map.models.PoiDetailsModel
import com.brabevel.core.map.models.ToastMessageModel
import com.brabevel.core.map.models.error.ErrorCategory
import com.brabevel.core.map.models.error.ErrorCause
import com.brabevel.core.map.models.events_listeners.PoiDetailsEventsListener
import com.brabevel.core.map.models.events_listeners.TrackingModeEventsListener
import com.brabevel.core.map.views.helper_views.PTRFragment
import com.brabevel.core.map.views.poi.PoiDetailsView
import com.brabevel.core.map.views.search.SearchFragment
import com.brabevel.core.map.views.tracking_mode.PTRMapTrackingModeButton
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.pathfinding.model.Path
import com.brabevel.core.pathfinding.session.PathSession
import com.brabevel.core.poi.models.Poi
import com.brabevel.core.util.PTRAdvertiserImpl
import com.brabevel.core.util.internal.advertise
import java.util.ArrayList

class PTRMapWidgetFragment : PTRFragment() {
    private var deepLinkUrl = ""

    val pendingTasks = PendingTasksHandler()

    private var mapFragment: PTRMapFragment? = null
    private var searchFragment: SearchFragment? = null
    private var dialog: Dialog? = null

    private var currentToastMessageModel: ToastMessageModel? = null

    var mapTrackingModeButton: PTRMapTrackingModeButton? = null
        private set

    private val determiningLocationDialogId: String

    private val primaryHandler: PTRHandler
    private val secondaryHandler: PTRHandler

    private var advertiser: PTRAdvertiserImpl

    // Display duration of the tracking mode toast message
    private val locationRequestDelayMs: Long

    var pendingAction: (() -> Unit)? = null

    private val deferredTasks = PendingTasksHandler()

    private fun showRouteSummaryView(path: Path, poi: Poi?) {
        deferredTasks.handle {
            mapWidgetBinding?.routeSummaryView?.show(path, poi)
        }
    }

    private fun showSiteInternal(site: Site, animationType: PTRMapAnimationType, onComplete: ((String) -> Unit)?) {
        mapDataWorker?.updateSite(site)
        // Called before the new site loads so that an active route and a highlighted POI from the
        // previous view are closed first.
        closeOverlays()
        // showSite runs only after the site's tiles have loaded. The selection update and
        // analytics event below run at once, before the map shows the site.
        mapFragment?.loadTilesForSite(site) {
            mapFragment?.showSite(site, animationType, onComplete)
        }
        updateCurrentSelection(site)
        pointr?.analyticsManager?.addDisplayMapEvent(site)
    }

    private fun startNavigation(session: PathSession) {
        deferredTasks.handle {
            mapFragment?.startNavigation(session)
        }
    }

    /**
     * A route in progress suppresses every tracking-mode toast and dismisses the persistent one,
     * if any.
     */
    internal fun advertiseTrackingModeToastMessage(trackingMode: MapTrackingMode, previousMode: MapTrackingMode) {
        if (mapFragment?.currentPathSession != null) {
            currentToastMessageModel?.let {
                dismissToastMessage(it)
            }
            currentToastMessageModel = null
            return
        }

        val toastMessageModel = ToastMessageModel(
            "TOAST_MESSAGE_TYPE_TRACKING_MODE_NO_TRACKING",
            text = resources.getString(trackingMode.visibleNameResourceId),
            backgroundColor = theme.foregroundColor.v600,
            duration = locationRequestDelayMs,
            priority = 50,
            action = {}
        )

        // Any mode other than NO_TRACKING gets a timed toast and replaces the persistent one. Only
        // the persistent toast is stored in currentToastMessageModel, so timed toasts are never
        // dismissed here.
        if (trackingMode != MapTrackingMode.NO_TRACKING) {
            currentToastMessageModel?.let {
                dismissToastMessage(it)
            }
            currentToastMessageModel = null
            queueToastMessageModel(toastMessageModel)
            return
        }

        // Coming from NOT_AVAILABLE, the toast is skipped when the user's location is in a
        // different site from the one shown. With no site on the map, it carries on.
        if (previousMode == MapTrackingMode.NOT_AVAILABLE) {
            currentToastMessageModel?.let {
                dismissToastMessage(it)
            }
            currentToastMessageModel = null

            // Only continue when the user's location is in the site shown on the map
            val site = mapFragment?.site
            if (site != null &&
                mapFragment?.locationWorker?.getCurrentLocation()?.site != site) {
                return
            }
        }

        if (!shouldNoTrackingShowAlways) {
            Plog.v("No tracking mode toast message should not be shown always")
            currentToastMessageModel?.let {
                dismissToastMessage(it)
            }
            currentToastMessageModel = null

            // A repeated NO_TRACKING change shows nothing, so the timed toast appears once per
            // switch into the mode.
            if (previousMode == MapTrackingMode.NO_TRACKING) {
                Plog.v("No tracking mode toast message is not shown again")
                return
            }

            queueToastMessageModel(toastMessageModel)
            return
        }

        Plog.v("No tracking mode toast message is shown always")
        //If the new tracking mode is No Tracking, show toast message always.
        toastMessageModel.priority = 30
        // Duration 0 and a tap action keep this toast until it is tapped. A tap dismisses it and
        // cycles the tracking mode through the button.
        toastMessageModel.duration = 0L
        toastMessageModel.action = { ->
            dismissToastMessage(toastMessageModel)
            mapTrackingModeButton?.performClick()
        }

        // Stored so the next mode change or a route start can dismiss it.
        currentToastMessageModel = toastMessageModel

        queueToastMessageModel(toastMessageModel)
    }

    internal fun advertise(op: (listener: PTRListener) -> Unit) {
        advertiser.advertise { listener -> op(listener) }
    }

    fun addListener(listener: PTRListener) {
        // These listeners are also given to the tracking mode button. If the button is still null,
        // only the advertiser receives them.
        if (listener is TrackingModeEventsListener) {
            mapTrackingModeButton?.addListener(listener)
        }

        advertiser.addListener(listener)
    }

    fun addAnnotation(ptrMapViewMarker: PTRMapViewMarker, level: Level) {
        mapFragment?.addAnnotation(ptrMapViewMarker, level)
    }

    fun addAnnotations(ptrMapViewMarkerList: ArrayList<PTRMapViewMarker>, level: Level) {
        mapFragment?.addAnnotations(ptrMapViewMarkerList, level)
    }

    internal fun advertiseSetRichModelAndShow(poiDetailsView: PoiDetailsView, poiDetailsModel: PoiDetailsModel, needToSetProtoModel: Boolean, origin: PTRPoiEventOrigin) {
        // With no POI detail handler, listeners are not told to show the details.
        if (poiDetailEventsHandler == null) {
            return
        }
        advertise { listener ->
            (listener as? PoiDetailsEventsListener)?.setRichModelAndShow(poiDetailsView, poiDetailsModel, needToSetProtoModel, origin)
        }
    }

    /**
     * These report helpers do nothing when completion is null.
     */
    private fun reportNoLevelError(completion: ((error: PTRBaseError) -> Unit)?) {
        completion?.invoke(PTRBaseError(ErrorCause.NoLevelForLocation))
    }

    private fun reportPoiDetailsFetchError(completion: ((error: PTRBaseError) -> Unit)?) {
        completion?.invoke(PTRBaseError(ErrorCause.CouldntFetchPoiDetails))
    }

    private fun reportMapViewBindingNullError(completion: ((error: PTRBaseError) -> Unit)?) {
        completion?.invoke(PTRBaseError(ErrorCause.MapViewBindingNull))
    }

    private fun reportActivePathSessionError(completion: ((error: PTRBaseError) -> Unit)?) {
        completion?.invoke(PTRBaseError(ErrorCause.ActivePathSession))
    }

    private fun reportNoBuildingZoomError(completion: ((error: PTRBaseError) -> Unit)?) {
        completion?.invoke(PTRBaseError(ErrorCause.NoBuildingZoomLevel))
    }

    private fun closeOverlays() {
        // Runs before the binding check, so an active route is closed even when the binding is
        // null.
        if (mapFragment?.pathWorker?.pathSession != null) {
            pathFindingEventsHandler?.handleDidTapCloseWhenArrived()
        }

        val mapWidgetBinding = mapWidgetBinding
        if (mapWidgetBinding == null) {
            Plog.e(ErrorCategory.InternalError, ErrorCause.MapViewBindingNull)
            return
        }
        mapFragment?.getHighlightedPoi()?.let { highlightedPoi ->
            poiDetailEventsHandler?.onPoiDetailViewAction(mapWidgetBinding.poiDetailsView, PoiDetailViewAction.Dismiss, highlightedPoi)
        }
    }

}
