package com.brabevel.core.map.views

import android.app.Dialog
import android.content.res.ColorStateList
import android.view.View
import com.brabevel.LocationWorker
import com.brabevel.core.analytics.model.PTRPoiEventOrigin
import com.brabevel.core.management.Pointr
import com.brabevel.core.management.models.Level
import com.brabevel.core.management.models.Site
import com.brabevel.core.map.handlers.MapEventsHandler
import com.brabevel.core.map.helpers.PTRHandler
import com.brabevel.core.map.helpers.PendingTasksHandler
import com.brabevel.core.map.models.PTRBaseError
import com.brabevel.core.map.models.PTRError
import com.brabevel.core.map.models.PoiDetailViewAction
import com.brabevel.core.map.models.PoiDetailsModel
import com.brabevel.core.map.models.ToastMessageModel
import com.brabevel.core.map.viewmodels.PTRMapWidgetConfiguration
import com.brabevel.core.map.views.helper_views.PTRDialog
import com.brabevel.core.map.views.helper_views.PTRFragment
import com.brabevel.core.map.views.search.SearchFragment
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.poi.models.Poi
import com.brabevel.core.util.PointrExecutor

/**
 * Map widget host that queues show requests through pending or deferred task handlers and hops to
 * the UI thread for any view work.
 */
class PTRMapWidgetFragment : PTRFragment() {

    private var widgetConfiguration: PTRMapWidgetConfiguration? = null
    internal var pendingAction: (() -> Unit)? = null
    private var dialog: Dialog? = null

    var mapFragment: PTRMapFragment? = null
        private set
    var searchFragment: SearchFragment? = null
        private set

    private var mapEventsHandler: MapEventsHandler? = null
    private var currentIdentifier: String = ""
    private lateinit var tagName: String

    lateinit var pendingTasks: PendingTasksHandler
    private lateinit var deferredTasks: PendingTasksHandler

    private lateinit var routeSummaryEventsHandler: PTRHandler
    private lateinit var pathFindingEventsHandler: PTRHandler
    private lateinit var levelEventsHandler: PTRHandler
    private lateinit var siteEventsHandler: PTRHandler
    private lateinit var poiEventsHandler: PTRHandler
    private lateinit var searchEventsHandler: PTRHandler

    internal lateinit var executor: PointrExecutor
        private set

    private var animationType: PTRMapAnimationType? = null

    /**
     * Can be called from any thread; the dialog is always built on the UI thread.
     */
    internal fun showErrorDialog(
        error: PTRError,
        positiveButton: PTRDialog.PtrDialogButtonModel? = null,
        negativeButton: PTRDialog.PtrDialogButtonModel? = null
    ) {
        executor.runOnUiThread {
            showErrorDialog(this, error, positiveButton, negativeButton)
        }
    }

    fun showLevel(level: Level, animationType: PTRMapAnimationType, animated: Boolean, onComplete: (String) -> Unit) {
        val retryAction = ShowLevelRetryAction(
            level = level,
            fragment = this,
            animationType = animationType,
            onComplete = onComplete
        )

        // Stored before the task is queued, so it reflects the latest request even while earlier
        // tasks are still waiting.
        this.animationType = animationType
        advertise { it.onMapLevelChangeRequested() }

        pendingTasks.handle(
            HandleLevelShow(
                fragment = this,
                level = level,
                animationType = animationType,
                animated = animated,
                retryAction = retryAction,
                onComplete = onComplete
            )
        )
    }

    fun showPathFinding(
        siteExternalIdentifier: String,
        poiExternalIdentifier: String,
        animationType: PTRMapAnimationType,
        onComplete: ((String) -> Unit)?
    ) {
        // A retry reloads the whole site by identifier rather than repeating the path-finding
        // task; a fallback callback is used when the caller passed none.
        val retryAction = {
            showSite(
                siteExternalIdentifier,
                animationType,
                onComplete ?: ShowPathFindingRetryFallback
            )
        }

        this.animationType = animationType

        advertise { it.onRouteSelected() }

        // Goes through deferredTasks, unlike the other show requests, which use pendingTasks.
        deferredTasks.handle(
            ShowPathFindingTask(
                siteIdentifier = siteExternalIdentifier,
                externalIdentifier = poiExternalIdentifier,
                animationType = animationType,
                fragment = this,
                retryAction = retryAction,
                onComplete = onComplete
            )
        )
    }

    fun showPoiCategory(site: Site, animationType: PTRMapAnimationType, categoryName: String, onComplete: (String) -> Unit) {
        val retryAction = { showSite(site, animationType, onComplete) }

        this.animationType = animationType

        advertise { it.onPoiCategorySelected() }

        pendingTasks.handle {
            setUserInteractionOccurred(true)
            closeOverlays()
            ptrMapWidgetDataManager.loadPoiCategory(site, categoryName, ShowPoiCategoryDataCallback(
                fragment = this,
                onComplete = onComplete,
                animationType = animationType,
                retryAction = retryAction
            ))
        }
    }

    fun showPoiDetails(
        poi: Poi,
        animationType: PTRMapAnimationType,
        origin: PTRPoiEventOrigin,
        onComplete: ((String) -> Unit)?
    ) {

        // A retry calls this method again, so the selection and the analytics event below are
        // applied again too.
        val retryAction = {
            showPoiDetails(poi, animationType, origin, onComplete)
        }

        this.animationType = animationType

        advertise { it.onPoiSelected() }

        pendingTasks.handle(
            HandlePoiShow(
                fragment = this,
                poi = poi,
                animationType = animationType,
                origin = origin,
                onComplete = onComplete,
                retryAction = retryAction
            )
        )
        // Runs right away, without waiting for the queued task to finish.
        applySelection(poi = poi)

        pointr?.analyticsManager?.addDisplayMapEvent(poi)
    }

    internal fun showPoiDetailsInternal(
        poi: Poi,
        animationType: PTRMapAnimationType,
        origin: PTRPoiEventOrigin,
        onComplete: (PTRBaseError?) -> Unit
    ) {
        setUserInteractionOccurred(true)
        closeOverlays()

        // Throws if the POI has no level. The level is shown first; the POI is clicked only if
        // that succeeded, otherwise the error is passed on.
        showLevelInternal(poi.level!!, animationType, true, { error ->
            if (error != null) {
                onComplete(error)
            } else {
                onPoiClicked(poi, true, callback = ShowPoiDetailsInternalCallback(onComplete), origin = origin)
            }
        })
    }

    internal fun showPoiDetailsView(poiDetailsModel: PoiDetailsModel, animated: Boolean, origin: PTRPoiEventOrigin) {
        // Captured before switching threads; if it is null now, nothing is queued.
        val binding = mapWidgetBinding

        if(binding == null) {
            Plog.e("ViewBinding is null: $animated")
            return
        }
        executor.runOnUiThread {
            showPoiDetailsOnMap(this, binding, poiDetailsModel, animated, origin)
        }
    }

    fun showRouteSummary(destination: Poi) {
        pendingTasks.handle {
            executor.runOnUiThread {
                setUserInteractionOccurred(true)
                // Search is hidden before overlays close, and the map is focused only when details
                // exist for the destination.
                searchFragment?.hide()
                closeOverlays()

                mapWidgetBinding?.let {
                    poiDetailEventsHandler?.onPoiDetailViewAction(
                        it.poiDetailsView, PoiDetailViewAction.Navigate, destination
                    )
                }

                mapFragment?.highlightPoi(destination)

                mapFragment?.mapDataWorker?.getPoiDetails(destination)?.let {
                    focusMapOnPoi(it)
                }
            }
        }
    }

    fun showSite(site: Site, animationType: PTRMapAnimationType, onComplete: (String) -> Unit) {
        val retryAction = {
            showSite(
                site = site,
                animationType = animationType,
                onComplete = onComplete
            )
        }

        this.animationType = animationType

        advertise { it.onMapSiteChangeRequested() }

        pendingTasks.handle(
            HandleSiteShow(
                fragment = this,
                site = site,
                animationType = animationType,
                retryAction = retryAction,
                onComplete = onComplete
            )
        )
    }

    internal fun showToastMessage(toastMessageModel: ToastMessageModel) {
        // Called off the UI thread, the whole method is re-dispatched to it and this call returns
        // without touching views.
        if (!PointrExecutor.isUiThread()) {
            executor.runOnUiThread {
                showToastMessageOnUi(this, toastMessageModel)
            }
            return
        }

        mapWidgetBinding?.toastMessageCard?.setOnClickListener { onToastClick(this, toastMessageModel, it) }

        mapWidgetBinding?.toastMessageCard?.setCardBackgroundColor(theme.backgroundColor.v1000)

        mapWidgetBinding?.toastMessageText?.text = toastMessageModel.text

        // Hidden first, so a drawable from an earlier toast never stays visible when this toast
        // has none.
        mapWidgetBinding?.toastMessageImage?.visibility = View.GONE
        toastMessageModel.drawable?.let { mapWidgetBinding?.toastMessageImage?.setImageDrawable(it) }
        mapWidgetBinding?.toastMessageImage?.visibility = if (toastMessageModel.drawable != null) 
            View.VISIBLE else View.GONE

        mapWidgetBinding?.toastMessageProgressBar?.visibility = if (toastMessageModel.isProgressBarVisible) 
            View.VISIBLE else View.GONE
        mapWidgetBinding?.toastMessageProgressBar?.indeterminateTintList = 
            ColorStateList.valueOf(theme.themeColor.baseColor)

        mapWidgetBinding?.toastMessageText?.setTextColor(
            toastMessageModel.textColor ?: theme.foregroundColor.v600
        )

        // Alpha is forced to fully opaque whatever state the card was left in.
        mapWidgetBinding?.toastMessageCard?.alpha = 1.0f
        mapWidgetBinding?.toastMessageCard?.visibility = View.VISIBLE

        // Replaces the theme background set above, so the model's color is what is shown.
        mapWidgetBinding?.toastMessageCard?.setCardBackgroundColor(toastMessageModel.backgroundColor)

        advertise { it.onToastMessageDisplayed(toastMessageModel) }

        // Only a positive duration schedules dismissal; zero or negative leaves the toast up until
        // it is dismissed elsewhere.
        if (toastMessageModel.duration > 0L) {
            mapWidgetBinding?.toastMessageCard?.postDelayed({
                dismissToastMessage(toastMessageModel)
            }, toastMessageModel.duration)
        }
    }

    internal fun showWidgetComponents() {
        // A location worker is created only when the configuration enables location.
        if (widgetConfiguration?.isLocationEnabled == true) {
            mapFragment?.locationWorker = LocationWorker(this)
            mapFragment?.locationWorker?.let { locationWorker ->
                locationWorker.updateLocation(Pointr.getPointr()?.positionManager?.currentCalculatedLocation)
                Pointr.getPointr()?.positionManager?.addListener(locationWorker)
            }
        }

        executor.runOnUiThread {
            showWidgetComponents(this)
        }
    }
}
