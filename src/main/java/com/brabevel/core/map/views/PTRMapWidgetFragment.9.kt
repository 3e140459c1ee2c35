package com.brabevel.core.map.views

import android.app.Dialog
import android.graphics.PointF
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.lifecycle.Lifecycle
import com.mapbox.mapboxsdk.geometry.LatLng
import com.brabevel.PTRMapWidgetDataManager
import com.brabevel.core.management.models.Building
import com.brabevel.core.management.models.Level
import com.brabevel.core.management.models.Site
import com.brabevel.core.map.handlers.MapEventsHandler
import com.brabevel.core.map.helpers.PTRHandler
import com.brabevel.core.map.helpers.PendingTasksHandler
import com.brabevel.core.map.helpers.extensions.setMargins
import com.brabevel.core.map.models.PTRBaseError
import com.brabevel.core.map.models.ToastMessageModel
import com.brabevel.core.map.models.error.ErrorCause
import com.brabevel.core.map.views.helper_views.PTRDialog
import com.brabevel.core.map.views.helper_views.PTRFragment
import com.brabevel.core.map.views.search.SearchFragment
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.pathfinding.session.PathSession
import com.brabevel.core.poi.models.Poi
import com.brabevel.core.positioning.model.CalculatedLocation
import java.lang.ref.WeakReference
import java.util.concurrent.ExecutorService

/**
 * Fragment that moves the map widget between site, building, level, POI and path-finding views,
 * queuing each step as a task.
 */
class PTRMapWidgetFragment : PTRFragment() {

    lateinit var pendingTasks: PendingTasksHandler
    private lateinit var deferredTasks: PendingTasksHandler

    var pendingAction : (() -> Unit)? = null
    private var dialog: Dialog? = null
    private var mapFragment: PTRMapFragment? = null
    private var searchFragment: SearchFragment? = null
    private var cachedMapEventsHandler: MapEventsHandler? = null
    private lateinit var determiningLocationDialogId: String

    private lateinit var executorService: ExecutorService
    private lateinit var searchEventsHandler: PTRHandler
    private lateinit var routeSummaryEventsHandler: PTRHandler
    private lateinit var pathFindingEventsHandler: PTRHandler
    private lateinit var exitButtonEventsHandler: PTRHandler
    private lateinit var ptrMapWidgetDataManager: PTRMapWidgetDataManager
    private var userSelectedSite: Site? = null
    private var userSelectedBuilding: Building? = null
    private var userSelectedLevel: Level? = null
    private var userSelectedPoi: Poi? = null

    private var deepLinkUrl: String = ""
    private var animationType: PTRMapAnimationType? = null

    /**
     * Loads the building, records site and building as the selection, then hands the load result
     * to the pending task queue, errors included.
     */
    fun showBuilding(
        siteExternalIdentifier: String,
        buildingExternalIdentifier: String,
        animationType: PTRMapAnimationType,
        onComplete: (String?) -> Unit
    ) {
        // Retrying falls back to showing the whole site, not this building.
        val retryAction: () -> Unit = {
            showSite(
                siteExternalIdentifier = siteExternalIdentifier,
                animationType = animationType,
                onComplete = onComplete
            )
        }

        // Stored per call, so the most recent show request's animation type overwrites any earlier
        // one.
        this.animationType = animationType
        advertise(showBuildingAdvertiseOp)
        ptrMapWidgetDataManager.loadBuildingByExternalId(
            siteExternalIdentifier,
            buildingExternalIdentifier
        ) { building, site, error ->
            applySelection(site = site, building = building)

            pendingTasks.handle(
                showBuildingErrorTask(
                    error = error,
                    site = site,
                    building = building,
                    onComplete = onComplete,
                    animationType = animationType,
                    retryAction = retryAction
                )
            )
        }
    }

    fun showLevel(
        siteExternalIdentifier: String,
        buildingExternalIdentifier: String,
        floorIndex: Int,
        animationType: PTRMapAnimationType,
        animated: Boolean,
        onComplete: (String?) -> Unit
    ) {
        // As in showBuilding, a retry shows the site rather than the requested floor.
        val retryAction: () -> Unit = {
            showSite(
                siteExternalIdentifier = siteExternalIdentifier,
                animationType = animationType,
                onComplete = onComplete
            )
        }

        this.animationType = animationType
        advertise(showLevelAdvertiseOp)
        ptrMapWidgetDataManager.loadFloorByExternalIds(
            siteExternalIdentifier,
            buildingExternalIdentifier,
            floorIndex
        ) { level, building, site, error ->
            applySelection(site = site, building = building, level = level)

            pendingTasks.handle(
                showLevelErrorTask(
                    error = error,
                    level = level,
                    site = site,
                    onComplete = onComplete,
                    animationType = animationType,
                    animated = animated,
                    retryAction = retryAction
                )
            )
        }
    }

    fun showSite(
        siteExternalIdentifier: String,
        animationType: PTRMapAnimationType,
        onComplete: (String?) -> Unit
    ) {
        val retryAction: () -> Unit = {
            showSite(
                siteExternalIdentifier = siteExternalIdentifier,
                animationType = animationType,
                onComplete = onComplete
            )
        }

        this.animationType = animationType
        advertise(showSiteAdvertiseOp)
        ptrMapWidgetDataManager.loadSiteByExternalId(
            siteExternalIdentifier
        ) { site, error ->
            applySelection(site = site)

            pendingTasks.handle(
                showSiteErrorTask(
                    site = site,
                    error = error,
                    animationType = animationType,
                    retryAction = retryAction,
                    onComplete = onComplete
                )
            )
        }
    }

    /**
     * Unlike the other show calls, this is wrapped in deferredTasks, so it is only queued on
     * pendingTasks once deferredTasks.runPendingOperations runs.
     */
    fun showPathFinding(
        pathSession: PathSession,
        animationType: PTRMapAnimationType,
        onComplete: ((String?) -> Unit)?
    ) {
        // A POI destination retries as POI details; any other destination retries on its level,
        // and nothing happens when that level is null.
        val retryAction: () -> Unit = {
            when (val destination = pathSession.destination) {
                is Poi -> {
                    showPoiDetails(
                        poi = destination,
                        animationType = animationType,
                        onComplete = onComplete ?: showPathFindingPoiDefault
                    )
                }

                else -> {
                    val level = destination.location.level
                    if (level != null) {
                        showLevel(
                            level = level,
                            animationType = animationType,
                            onComplete = onComplete ?: showPathFindingLevelDefault
                        )
                    }
                }
            }
        }

        this.animationType = animationType
        advertise(showPathFindingAdvertiseOp)
        deferredTasks.handle {
            pendingTasks.handle(
                showPathFindingTask(
                    pathSession = pathSession,
                    animationType = animationType,
                    onComplete = onComplete,
                    retryAction = retryAction
                )
            )
        }
    }

    /**
     * Nothing is loaded here first; the external identifiers go straight to the queued task.
     */
    fun showPoiDetails(
        siteExternalIdentifier: String,
        poiExternalIdentifier: String,
        animationType: PTRMapAnimationType,
        onComplete: ((String?) -> Unit)?
    ) {
        val retryAction: () -> Unit = {
            showSite(
                siteExternalIdentifier = siteExternalIdentifier,
                animationType = animationType,
                onComplete = onComplete ?: showPoiDetailsSiteDefault
            )
        }

        this.animationType = animationType
        advertise(showPoiDetailsAdvertiseOp)
        pendingTasks.handle(
            showPoiDetailsTask(
                animationType = animationType,
                siteExternalIdentifier = siteExternalIdentifier,
                poiExternalIdentifier = poiExternalIdentifier,
                retryAction = retryAction,
                onComplete = onComplete
            )
        )
    }

    /**
     * Overlays are closed before tile loading starts, and the selection is updated before the load
     * callback fires.
     */
    private fun showLevelInternal(
        level: Level,
        animationType: PTRMapAnimationType,
        animated: Boolean,
        onComplete: ((String?) -> Unit)?
    ) {
        closeOverlays()
        mapDataWorker?.showLevel(level)
        mapFragment?.loadTilesForLevel(
            level = level,
            callback = showLevelInternalCallback(level, animationType, animated, onComplete)
        )
        // Only level is passed, so the selected building and site become null.
        applySelection(level = level)
        pointr?.analyticsManager?.addDisplayMapEvent(level)
    }

    private fun showPathFindingInternal(
        session: PathSession,
        animationType: PTRMapAnimationType,
        onComplete: (String?) -> Unit
    ) {
        Plog.v("animation type: $animationType")
        // Marks user interaction, whereas applySelection clears it.
        setUserInteractionOccurred(true)
        closeOverlays()
        mapWidgetBinding?.also {
            mapFragment?.setCurrentPathSession(session)

            searchFragment?.hide()
            val insets = mapFragment?.mapView?.parent as? ViewGroup
            val layoutParams = insets?.layoutParams as? ViewGroup.MarginLayoutParams
            // Reset the map container's margins unless all of them are already zero
            if (layoutParams == null
                || layoutParams.bottomMargin != 0
                || layoutParams.topMargin != 0
                || layoutParams.marginStart != 0
                || layoutParams.marginEnd != 0
            ) {
                insets?.setMargins(0, 0, 0, 0)
            }
        }
        // Called with null even when mapWidgetBinding is null and nothing above ran.
        onComplete(null)
    }

    /**
     * Returns null when the map fragment, its map or the projection is unavailable.
     */
    private fun projectLocationToScreen(location: CalculatedLocation): PointF? {
        val mapBoxMap = mapFragment?.mapBoxMap?.get()
        return mapBoxMap?.projection?.toScreenLocation(
            LatLng(
                location.lat,
                location.lon
            )
        )
    }

    private fun notifyMapViewBindingNull(callback: ((PTRBaseError) -> Unit)?) {
        callback?.invoke(PTRBaseError(ErrorCause.MapViewBindingNull))
    }

    /**
     * Later assignments overwrite earlier ones, so the fields end up holding exactly the passed
     * arguments. The one exception is the site, which falls back to building.site when only a
     * building is given. For example, applySelection(level = L) leaves the building and site null.
     * Every call also clears the user-interaction flag.
     */
    private fun applySelection(
        site: Site? = null,
        building: Building? = null,
        level: Level? = null,
        poi: Poi? = null
    ) {
        userSelectedPoi = poi
        userSelectedLevel = poi?.location?.level
        userSelectedBuilding = poi?.location?.building
        userSelectedSite = poi?.location?.site
        userSelectedLevel = level
        userSelectedBuilding = level?.building
        userSelectedSite = level?.building?.site
        userSelectedBuilding = building
        building?.site
        userSelectedSite = site

        if (site == null && building != null) {
            userSelectedSite = building.site
        }

        setUserInteractionOccurred(false)
    }

    private fun showToastMessageOnUi(toastMessageModel: ToastMessageModel) {
        showToastMessage(toastMessageModel)
    }

    private fun hideToastMessageOnUi() {
        hideToastMessage()
    }

    private fun showLowHeadingAccuracyDialog() {
        val weakThis = WeakReference(this)
        weakThis.get()?.context?.let { context ->
            val dialogModel = PTRDialog.PtrDialogModel(
                drawable = com.brabevel.core.R.drawable.walk,
                header = weakThis.get()?.getString(
                    com.brabevel.core.R.string.ptr_error_title_low_heading_accuracy
                ),
                message = weakThis.get()?.getString(
                    com.brabevel.core.R.string.ptr_error_message_low_heading_accuracy
                ),
                cancelButton = PTRDialog.PtrDialogButtonModel(
                    title = weakThis.get()?.getString(com.brabevel.core.R.string.ok),
                    clickListener = ::dismissDialog
                )
            )

            // Dismiss any existing dialog so that only one is ever held in the field.
            dialog?.dismiss()
            // The dialog is created and stored even when it will not be shown below. It reuses
            // determiningLocationDialogId as its id.
            dialog = PTRDialog(
                context = context,
                ptrDialogModel = dialogModel,
                dialogId = determiningLocationDialogId
            )
            if (weakThis.get()?.activity?.lifecycle?.currentState?.isAtLeast(Lifecycle.State.RESUMED) != true) {
                // Only show the dialog while the activity is resumed
                return
            }

            dialog?.show()
        }
    }

    /**
     * Returns after logging when the binding is null, so no views change in that case.
     */
    private fun resetMapWidgetViews(){
        with(mapWidgetBinding ?: run {
            Plog.e("ViewBinding is null")
            return
        }) {
            cloudView.visibility = View.VISIBLE
            searchFragment?.hide()
            exitButton.visibility = View.GONE
            trackingModeEventsHandler?.shouldShowTrackingModeToast = false
            mapTrackingModeChangeFab.visibility = View.INVISIBLE
            // The handler is cached before being cleared so it is not lost. The map worker is
            // detached too, so map events stop reaching it.
            cachedMapEventsHandler = mapEventsHandler
            mapEventsHandler = null
            mapFragment?.mapEventsWorker = null
            // Passing null to setLevelSelectorVisibility and clearing showLevelSelectorView
            // together keep the selector hidden.
            levelSelectorView.setLevelSelectorVisibility(null)
            levelSelectorView.showLevelSelectorView = false
            pinControlView.visibility = View.GONE
        }
    }
    companion object{
        /**
         * The result is ignored, so any activity result releases the deferred tasks, including
         * queued path finding.
         */
        private fun runPendingOnResult(fragment: PTRMapWidgetFragment, result: ActivityResult) {
            fragment.deferredTasks.runPendingOperations()
        }
    }

}
