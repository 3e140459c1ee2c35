package com.brabevel.core.map.views

import android.app.Dialog
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.FragmentManager
import com.brabevel.FragmentMapWidgetBinding
import com.brabevel.MapWidgetDataManager
import com.brabevel.core.R
import com.brabevel.core.analytics.model.PTRPoiEventOrigin
import com.brabevel.core.analytics.model.PTRPoiInteractionEventAction
import com.brabevel.core.management.PTRListener
import com.brabevel.core.management.Pointr
import com.brabevel.core.management.PtrDataLoadState
import com.brabevel.core.management.models.Building
import com.brabevel.core.management.models.Level
import com.brabevel.core.management.models.Site
import com.brabevel.core.map.handlers.ArEventsHandler
import com.brabevel.core.map.handlers.ExitButtonEventsHandler
import com.brabevel.core.map.handlers.LevelSelectorEventsHandler
import com.brabevel.core.map.handlers.LocationUpdatesEventsHandler
import com.brabevel.core.map.handlers.MapEventsHandler
import com.brabevel.core.map.handlers.MapWidgetEventsHandler
import com.brabevel.core.map.handlers.PathFindingEventsHandler
import com.brabevel.core.map.handlers.PathUpdatesEventHandler
import com.brabevel.core.map.handlers.PoiDetailsEventsHandler
import com.brabevel.core.map.handlers.RouteSummaryEventsHandler
import com.brabevel.core.map.handlers.SearchEventsHandler
import com.brabevel.core.map.handlers.ToastMessageEventsHandler
import com.brabevel.core.map.handlers.TrackingModeEventsHandler
import com.brabevel.core.map.helpers.PTRHandler
import com.brabevel.core.map.helpers.PendingTasksHandler
import com.brabevel.core.map.helpers.extensions.setMargins
import com.brabevel.core.map.models.PTRBaseError
import com.brabevel.core.map.models.PTRDeepLinkAction
import com.brabevel.core.map.models.PTRMapViewMarker
import com.brabevel.core.map.models.RouteSummaryViewAction
import com.brabevel.core.map.models.ToastMessageModel
import com.brabevel.core.map.models.error.ErrorCategory
import com.brabevel.core.map.models.error.ErrorCause
import com.brabevel.core.map.models.events_listeners.MapWidgetEventsListener
import com.brabevel.core.map.models.events_listeners.SearchEventsListener
import com.brabevel.core.map.models.events_listeners.ToastMessageEventsListener
import com.brabevel.core.map.models.events_listeners.TrackingModeEventsListener
import com.brabevel.core.map.viewmodels.PTRMapWidgetConfiguration
import com.brabevel.core.map.views.helper_views.PTRFragment
import com.brabevel.core.map.views.search.SearchFragment
import com.brabevel.core.map.views.tracking_mode.PTRMapTrackingModeButton
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.poi.models.Poi
import com.brabevel.core.util.PTRAdvertiserImpl
import com.brabevel.core.util.PointrExecutor
import com.brabevel.core.util.Utils
import java.util.concurrent.ExecutorService

class PTRMapWidgetFragment : PTRFragment() {

    //configuration
    private var widgetConfiguration: PTRMapWidgetConfiguration? = null
    //state
    private var animationType: PTRMapAnimationType? = null
    private var userSelectedSite: Site? = null
    private var userSelectedBuilding: Building? = null
    private var userSelectedLevel: Level? = null
    private var userSelectedPoi: Poi? = null
    private var userInteractionOccurred : Boolean = false
    var pendingAction : (() -> Unit)? = null
    //children views
    var mapFragment: PTRMapFragment? = null
    private var searchFragment: SearchFragment? = null
    private var dialog: Dialog? = null
    private var trackingModeButton : PTRMapTrackingModeButton? = null
    internal var mapWidgetBinding: FragmentMapWidgetBinding? = null
        private set
    private var deepLinkUrl : String = ""
    //handlers
    internal var mapWidgetEventsHandler : MapWidgetEventsHandler? by PTRHandler()
    var searchEventsHandler : SearchEventsHandler? by PTRHandler()
    var poiDetailEventsHandler : PoiDetailsEventsHandler? by PTRHandler()
    var routeSummaryEventsHandler : RouteSummaryEventsHandler? by PTRHandler()
    var levelSelectorEventsHandler : LevelSelectorEventsHandler? by PTRHandler()
    var pathFindingEventsHandler : PathFindingEventsHandler? by PTRHandler()
    var pathUpdatesEventsHandler : PathUpdatesEventHandler? by PTRHandler()
    var mapEventsHandler : MapEventsHandler? by PTRHandler()
    var exitButtonEventsHandler : ExitButtonEventsHandler? by PTRHandler()
    var locationUpdatesEventsHandler : LocationUpdatesEventsHandler? by PTRHandler()
    var trackingModeEventsHandler : TrackingModeEventsHandler? by PTRHandler()
    var arEventsHandler : ArEventsHandler? by PTRHandler()
    var toastMessageEventsHandler : ToastMessageEventsHandler? by PTRHandler()
    //other
    private val pointrExecutor = PointrExecutor()
    internal val executorService: ExecutorService = pointrExecutor.executor
    private val viewPendingTasks = PendingTasksHandler()
    //data manager
    private var ptrMapWidgetDataManager: MapWidgetDataManager? = null
    internal val pendingTasks = PendingTasksHandler()
    /**
     * The untranslated text is used as the dialog id so it stays the same in every locale.
     */
    private val determiningLocationDialogId : String = Locale.toUnTranslatedString(StringRefs.DeterminingYourLocation)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mapWidgetBinding = FragmentMapWidgetBinding.inflate(inflater, container)
        return mapWidgetBinding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Listeners hear about view creation before theming is applied and before the map fragment
        // is attached.
        advertise { (it as? MapWidgetEventsListener)?.onMapWidgetViewCreated() }
        super.onViewCreated(view, savedInstanceState)
        val theme = Companion.theme
        mapWidgetBinding?.badgeTextView?.backgroundTintList = ColorStateList.valueOf(theme.foregroundColor.v500)
        mapWidgetBinding?.badgeTextView?.setTextColor(theme.foregroundColor.v100)
        mapWidgetBinding?.infoCardView?.setCardBackgroundColor(theme.backgroundColor.v1000)
        mapWidgetBinding?.infoTextView?.setTextColor(theme.foregroundColor.v600)
        // The map fragment is attached only if it was set before the view was created.
        // onDestroyView clears it, so a recreated view needs it to be set again.
        mapFragment?.let {
            childFragmentManager.beginTransaction().replace(R.id.mapFragmentHolder, it).commit()
        }
        initializeViews()
        (getPointr()?.analyticsManager as? SearchEventsListener)?.let { addListener(it) }
        // The keyboard pans the window instead of resizing it, so the map layout is not squeezed.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        // The path finding view starts out hidden, with no dismiss animation.
        mapWidgetBinding?.pathFindingView?.dismissInstant()
    }

    override fun onDestroyView() {
        Plog.v("--> PTRMapWidget destroy view")
        // Queued work is cancelled first, before the binding and child references below are
        // nulled.
        viewPendingTasks.cancelOperations()
        pointrExecutor.cancelJobs()
        (getPointr()?.analyticsManager as? SearchEventsListener)?.let { removeListener(it) }
        dialog?.dismiss()
        trackingModeEventsHandler = null
        routeSummaryEventsHandler = null
        poiDetailEventsHandler = null
        pathFindingEventsHandler = null
        pathUpdatesEventsHandler = null
        exitButtonEventsHandler = null
        levelSelectorEventsHandler = null
        searchEventsHandler = null
        locationUpdatesEventsHandler = null
        mapEventsHandler = null
        arEventsHandler = null
        searchFragment = null
        mapFragment = null
        widgetConfiguration = null
        mapWidgetBinding = null
        super.onDestroyView()
    }

    internal fun onPoiClicked(
        poi: Poi,
        moveCamera: Boolean,
        isFromSearch: Boolean,
        animationType: PTRMapAnimationType,
        onComplete: ((PTRBaseError) -> Unit)?,
        origin: PTRPoiEventOrigin
    ) {
        // A poi can't be selected while a path session is active
        if (mapFragment?.currentPathSession != null) {
            // The error callback always runs on executorService, never on the calling thread, so
            // callers must not assume it has fired when this method returns.
            executorService.submit(Runnable {
                onComplete?.invoke(PTRBaseError(ErrorCategory.WayFindingFailure, ErrorCause.ActivePathSession))
            })
            Plog.e(ErrorCategory.WayFindingFailure, ErrorCause.ActivePathSession)
            return
        }
        // A selection that came from search keeps the search navigation stack so the user can go
        // back to the results.
        if (!isFromSearch) {
            searchFragment?.clearSearchLayoutStack()
        }
        mapWidgetBinding?.pathFindingView?.hide()
        val binding = mapWidgetBinding
        if (binding == null) {
            executorService.submit(Runnable {
                onComplete?.invoke(PTRBaseError(ErrorCategory.InternalError, ErrorCause.MapViewBindingNull))
            })
            Plog.e(ErrorCategory.InternalError, ErrorCause.MapViewBindingNull)
            return
        }
        // A non-zero peek height is taken to mean the route summary sheet is showing, and it is
        // dismissed before the POI details appear.
        if (binding.routeSummaryView.bottomSheet.behavior.peekHeight != 0) {
            routeSummaryEventsHandler?.onRouteSummaryViewAction(RouteSummaryViewAction.DISMISS, binding.routeSummaryView)
        }
        val model = mapFragment?.mapDataWorker?.createPoiDetailsModel(poi)
        if (model != null) {
            showPoiDetailsView(model, isFromSearch, PTRPoiEventOrigin.MapClick)
            // Camera focus touches the map view, so it is posted to the UI thread. The analytics
            // event below is recorded without waiting for it.
            pointrExecutor.runOnUiThread {
                focusOnPoiDetails(model, animationType, moveCamera, onComplete)
            }
            Pointr.getPointr()?.analyticsManager?.addPoiInteractionEvent(model.poi, PTRPoiInteractionEventAction.Selected, origin)
            return
        }
        executorService.submit(Runnable {
            onComplete?.invoke(PTRBaseError(ErrorCategory.InternalError, ErrorCause.CouldntFetchPoiDetails))
        })
        Plog.e(ErrorCategory.InternalError, ErrorCause.CouldntFetchPoiDetails, args = arrayOf(poi.identifier))
    }

    fun removeListener(listener: PTRListener) {
        // Tracking mode listeners are also registered on the tracking mode button, so they are
        // removed there as well as from the advertiser.
        if (listener is TrackingModeEventsListener) {
            trackingModeButton?.removeListener(listener)
        }
        advertiser.removeListener(listener)
    }

    fun queueToastMessageModel(toastMessageModel: ToastMessageModel){
        advertise { (it as? ToastMessageEventsListener)?.onToastMessageQueued(toastMessageModel) }
    }

    fun performDeepLinkAction(deepLinkAction: PTRDeepLinkAction, animationType: PTRMapAnimationType, onComplete : ((result : String) -> Unit)) {
        // The URL is stored at once, even though the action itself is queued on pendingTasks and
        // may run later.
        deepLinkUrl = deepLinkAction.url
        pendingTasks.handle {
            handleDeepLinkAction(deepLinkAction, animationType, onComplete)
        }
    }

    fun removeAnnotation(ptrMapViewMarker: PTRMapViewMarker) {
        mapFragment?.removeAnnotation(ptrMapViewMarker)
    }

    fun removeAllAnnotations() {
        mapFragment?.removeAllAnnotations()
    }

    fun showBuilding(
        building: Building,
        animationType: PTRMapAnimationType,
        onComplete : ((result : String) -> Unit)
    ) {
        // The site is read only when the retry actually runs, so a building without a site throws
        // at that point, not here.
        val retryAction = {
            showSite(building.site!!, animationType, onComplete)
        }
        // Kept so later handling reuses the animation chosen by the last showBuilding call.
        this.animationType = animationType
        advertise { (it as? MapWidgetEventsListener)?.onMapWidgetShowBuilding() }
        pendingTasks.handle {
            handleBuildingShow(building, animationType, retryAction, onComplete)
        }
    }

    internal fun showDataLoadMessages(ptrDataLoadState: PtrDataLoadState) {
        pendingTasks.handle {
            handleDataLoadState(ptrDataLoadState)
        }
    }

    private var advertiser = PTRAdvertiserImpl()

    internal fun setPtrMapWidgetDataManager(dataManager: MapWidgetDataManager) {
        ptrMapWidgetDataManager = dataManager
    }

    internal fun setLoading(loading: Boolean) {
        // Returns quietly when the view is gone. The binding is captured here so the UI-thread
        // block does not read the field again.
        val binding = mapWidgetBinding ?: return

        pointrExecutor.runOnUiThread {
            binding.pathFindingView.setLoading(loading)
            binding.progressBar.visibility = if (loading) View.VISIBLE else View.INVISIBLE
            updateViewsVisibility(binding)
        }
    }

    internal fun showDeterminingLocationDialog() {
        pointrExecutor.runOnUiThread {
            showLowHeadingAccuracyDialog(determiningLocationDialogId)
        }
    }

    fun show(fragmentManager: FragmentManager, containerViewId: Int): PTRMapWidgetFragment {
        val pointr = getPointr()
        // With no Pointr instance the widget is not attached at all, but the same instance is
        // still returned so calls can be chained.
        if (pointr == null) {
            Plog.w(ErrorCategory.PointrFailure, ErrorCause.PointrFailedToStart)
            return this
        } else {
            // A stopped Pointr only logs a warning; the widget is still attached.
            if (pointr.state == Pointr.State.OFF) {
                Plog.w(ErrorCategory.PointrFailure, ErrorCause.PointrNotRunning)
            }
        }

        // Only one widget is kept under this tag per fragment manager, so an earlier instance is
        // removed before this one is put in the container.
        val existingWidget = fragmentManager.findFragmentByTag("NewMapWidgetFragment_tag")
        if (existingWidget != null) {
            fragmentManager.beginTransaction().remove(existingWidget).commit()
        }

        fragmentManager.beginTransaction().replace(containerViewId, this, "NewMapWidgetFragment_tag").commit()
        return this
    }

    fun setBottomMargin(bottomMargin: Int) {
        // The map's own margin waits for pending tasks. The container margin is applied right
        // away, and only while the view exists.
        pendingTasks.handle {
            mapFragment?.setBottomMargin(bottomMargin)
        }
        mapWidgetBinding?.let {
            val bottomViewContainer = it.bottomViewsContainer
            // bottomMargin is added as pixels with no conversion. For example, at density 2 with
            // bottomMargin 40, the bottom margin is 24 + 40 = 64 px and each side is 32 px.
            bottomViewContainer.setMargins(Utils.dpToPx(16), 0, Utils.dpToPx(16), Utils.dpToPx(12) + bottomMargin)
        }
    }

    internal fun setDialog(dialog: Dialog?) {
        this.dialog = dialog
    }

    fun setSearchFragment(fragment: SearchFragment?) {
        searchFragment = fragment
    }

    fun setMapTrackingModeButton(trackingModeButton: PTRMapTrackingModeButton?) {
        this.trackingModeButton = trackingModeButton
    }

    internal fun setUserSelectedLevel(level: Level?) {
        userSelectedLevel = level
    }

    internal fun setUserSelectedBuilding(building: Building?) {
        userSelectedBuilding = building
    }

    internal fun setUserSelectedPoi(poi: Poi?) {
        userSelectedPoi = poi
    }

    internal fun setUserSelectedSite(site: Site?) {
        userSelectedSite = site
    }

    internal fun setDeepLinkUrl(deepLinkUrl: String) {
        this.deepLinkUrl = deepLinkUrl
    }

    fun setUserInteractionOccurred(userInteractionOccurred : Boolean) {
        // Only a true value is logged, but both values are stored.
        if (userInteractionOccurred)
            Plog.v("User interaction occurred")
        this.userInteractionOccurred = userInteractionOccurred
    }

}
