package com.brabevel.core.map.views

import android.app.Dialog
import android.view.View
import androidx.fragment.app.FragmentManager
import com.brabevel.MapEventsWorker
import com.brabevel.MapWidgetDataManager
import com.brabevel.core.analytics.model.PTRPoiEventOrigin
import com.brabevel.core.management.Pointr
import com.brabevel.core.management.models.Site
import com.brabevel.core.map.handlers.ExitButtonEventsHandler
import com.brabevel.core.map.handlers.LocationUpdatesEventsHandler
import com.brabevel.core.map.handlers.MapEventsHandler
import com.brabevel.core.map.handlers.MapWidgetEventsHandler
import com.brabevel.core.map.handlers.ToastMessageEventsHandler
import com.brabevel.core.map.helpers.PTRHandler
import com.brabevel.core.map.helpers.PendingTasksHandler
import com.brabevel.core.map.helpers.extensions.setViewVisible
import com.brabevel.core.map.models.PTRBaseError
import com.brabevel.core.map.models.error.ErrorCategory
import com.brabevel.core.map.models.error.ErrorCause
import com.brabevel.core.map.viewmodels.PTRMapWidgetConfiguration
import com.brabevel.core.map.views.helper_views.PTRFragment
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.poi.models.Poi
import java.lang.ref.WeakReference

class PTRMapWidgetFragment : PTRFragment() {

    private var widgetConfiguration: PTRMapWidgetConfiguration? = null

    internal lateinit var ptrMapWidgetDataManager: MapWidgetDataManager

    private var mapFragment: PTRMapFragment? = null
    private var dialog: Dialog? = null
    @JvmField
    internal var pendingAction: (() -> Unit)? = null
    private var deepLinkUrl: String = ""

    private val mapHandler = PTRHandler()
    private val widgetHandler = PTRHandler()

    private lateinit var animationType: PTRMapAnimationType

    private fun setupComponentsAndHandlers() {
        val binding = mapWidgetBinding
        // Without a binding nothing is set up. Handlers are reused through ?:, so calling this
        // again later does not create duplicates.
        if (binding == null) {
            Plog.e("ViewBinding is null")
            return
        }
        // A missing configuration returns silently, unlike the logged binding case.
        val widgetConfiguration = widgetConfiguration ?: return

        binding.cloudView.setOnClickListener(null)

        // Reuse the existing handlers or create new ones.
        mapWidgetEventsHandler = mapWidgetEventsHandler
            ?: MapWidgetEventsHandler(this)

        mapEventsHandler = mapEventsHandler
            ?: MapEventsHandler(this)

        // A new MapEventsWorker is made on every call, unlike the handlers above.
        mapFragment?.let { it.mapEventsWorker = MapEventsWorker(this) }

        // Location updates are only handled when location is enabled.
        if (widgetConfiguration.isLocationEnabled) {
            locationUpdatesEventsHandler = locationUpdatesEventsHandler
                ?: LocationUpdatesEventsHandler(this)
        } else {
            // INVISIBLE keeps the button's layout space, while the banner below uses GONE.
            binding.mapTrackingModeChangeFab.visibility = View.INVISIBLE
        }

        if (widgetConfiguration.isAppBannerEnabled) {
            binding.bannerView.visibility = View.VISIBLE

            // The Banner View only keeps a weak reference to the parent MapWidget.
            binding.bannerView.mapWidget = WeakReference(this)
        } else {
            binding.bannerView.visibility = View.GONE
        }

        // Setup ExitButton, using the ExitButtonEventsHandler.
        if (widgetConfiguration.isExitButtonShown) {
            // This handler gets no reference to the fragment, unlike the others.
            exitButtonEventsHandler = exitButtonEventsHandler ?: ExitButtonEventsHandler()

            binding.exitButton.setViewVisible(true)
            // The click listeners capture this binding instance.
            binding.exitButton.setOnClickListener {
                onExitButtonClick(binding, it)
            }

            binding.loaderExitButton.setViewVisible(true)
            binding.loaderExitButton.setOnClickListener {
                onLoaderExitButtonClick(binding, it)
            }

        } else {
            binding.loaderExitButton.setViewVisible(false)
            binding.exitButton.setViewVisible(false)
        }

        // When toasts are disabled, a handler left from an earlier call is kept.
        if (widgetConfiguration.isToastMessagesEnabled) {
            toastMessageEventsHandler = toastMessageEventsHandler
                ?: ToastMessageEventsHandler(WeakReference(this))
        }

        // The final setup waits until the map fragment reports ready. With no map fragment it
        // never runs.
        mapFragment?.fragmentReadyTaskHandler?.handle {
            setupComponentsAndHandlersTask(widgetConfiguration, this, binding)
        }
    }

    @JvmField
    internal val pendingTasks = PendingTasksHandler()

    private val deferredTasks = PendingTasksHandler()
    private val determiningLocationDialogId: String = ""

    /**
     * Alias for showSite with its default arguments.
     */
    fun loadAndSet(site: Site) {
        showSite(site)
    }

    fun loadAndSet(siteExternalIdentifier: String) {
        showSite(siteExternalIdentifier)
    }

    /**
     * Shows the site with the given id on the map.
     */
    fun showSite(
        siteId: Int,
        animationType: PTRMapAnimationType,
        onComplete: ((String) -> Unit)
    ) {
        // A retry repeats the whole call with the same arguments and the same onComplete.
        val retryAction = {
            showSite(siteId, animationType, onComplete)
        }

        // animationType is lateinit and is assigned only by the show methods. Reading it before
        // the first of them runs throws UninitializedPropertyAccessException.
        this.animationType = animationType
        advertise { it.onMapWidgetLoadingStarted() }

        // applySelection runs as soon as the load returns, even while the display step is still
        // held in pendingTasks. Selection state can therefore change before anything is shown.
        ptrMapWidgetDataManager.loadSiteById(siteId) { site, error ->
            applySelection(site)

            pendingTasks.handle {
                showSiteTask(
                    site,
                    error,
                    animationType,
                    this,
                    retryAction,
                    onComplete
                )
            }
        }
    }

    /**
     * Shows the building with the given id in the site with the given id on the map.
     */
    fun showBuilding(
        siteId: Int,
        buildingId: Int,
        animationType: PTRMapAnimationType,
        onComplete: ((String) -> Unit)
    ) {
        // A retry goes through showSite with the same siteId, not through showBuilding, so the
        // building selection is not repeated.
        val retryAction = {
            showSite(siteId, animationType, onComplete)
        }

        this.animationType = animationType
        advertise { it.onMapWidgetLoadingStarted() }

        ptrMapWidgetDataManager.loadBuildingById(siteId, buildingId) { building, site, error ->
            applySelection(site, building)

            pendingTasks.handle {
                showBuildingTask(
                    error,
                    site,
                    building,
                    this,
                    onComplete,
                    animationType,
                    retryAction
                )
            }
        }
    }

    /**
     * Adds new overlay categories to the map that show all the POIs within the given category/categories.
     *
     * @param siteExternalIdentifier the external identifier of the site for which POIs will be added to the map.
     * @param categoryName the name of the category of POIs to be shown on the map.
     * @param animationType The type for animation used in the map during rendering this site.
     * @param onComplete a code that will be executed once the load of the given site is completed. Can contain an error object indicating the issue if any occurred.
     */
    fun showPoiCategory(
        siteExternalIdentifier: String,
        animationType: PTRMapAnimationType = PTRMapAnimationType.standard,
        categoryName: String,
        onComplete: ((String) -> Unit) = {}
    ) {

        // This retries through the external-identifier form of showSite.
        val retryAction = {
            showSite(siteExternalIdentifier, animationType, onComplete)
        }

        this.animationType = animationType
        advertise { it.onMapWidgetLoadingStarted() }
        pendingTasks.handle {
            showPoiCategoryTask(
                animationType,
                this,
                siteExternalIdentifier,
                categoryName,
                retryAction,
                onComplete
            )
        }
    }

    /**
     * When called builds and shows to the user a single level built from 2D content
     * obtained with the provided indexes. The system ensures the same level instance
     * is set for future invocations and therefore can be used to add markers to it.
     *
     * @param siteId id of the site for which level identified by `buildingId` and `levelIndex` will be set.
     * @param buildingId id of the building within the site of `siteId` for which level identified by `levelIndex` will be set.
     * @param levelIndex index of the level within the building of `buildingId` that will be set.
     * @param animated animate the transition from current camera position to the newly set level
     * @param onComplete a code that will be executed once rendering the given level is completed. Can contain an error object indicating the issue if any occurred.
     */
    fun showLevel(
        siteId: Int,
        buildingId: Int,
        levelIndex: Int,
        animationType: PTRMapAnimationType = PTRMapAnimationType.standard,
        animated: Boolean = true,
        onComplete: ((String) -> Unit) = {}
    ) {
        // A retry goes through showSite with the same siteId, not through showLevel.
        val retryAction = {
            showSite(siteId, animationType, onComplete)
        }

        this.animationType = animationType
        advertise { it.onMapWidgetLoadingStarted() }
        ptrMapWidgetDataManager.loadLevelBySiteIdAndIndex(
            siteId,
            buildingId,
            levelIndex
        ) { level, building, site, error ->
            applySelection(site, building, level)

            pendingTasks.handle {
                showLevelTask(
                    error,
                    level,
                    site,
                    this,
                    animationType,
                    animated,
                    retryAction,
                    onComplete
                )
            }
        }
    }

    /**
     * Adds new overlay categories to the map that show all the POIs within the given category/categories.
     *
     * @param siteId the identifier of the site for which POIs will be added to the map.
     * @param categoryName the name of the category of POIs to be shown on the map.
     * @param animationType The type for animation used in the map during rendering this site.
     * @param onComplete a code that will be executed once the load of the given site is completed. Can contain an error object indicating the issue if any occurred.
     */
    fun showPoiCategory(
        siteId: Int,
        animationType: PTRMapAnimationType = PTRMapAnimationType.standard,
        categoryName: String,
        onComplete: ((String) -> Unit) = {}
    ) {
        // This overload sends no loading-started event and passes no retry action to its task.
        this.animationType = animationType
        pendingTasks.handle {
            showPoiCategoryTask(
                siteId,
                animationType,
                this,
                categoryName,
                onComplete
            )
        }
    }

    /**
     * Shows POI details on the map.
     *
     * @param siteId the id of the site in which the desired POI is located.
     * @param poiInternalIdentifier the internal identifier of the POI.
     * @param animationType The type for animation used in the map during rendering this POI.
     * @param onComplete a code that will be executed once the load of the given POI is completed. Can contain an error object indicating the issue if any occurred.
     * @param origin the origin of the POI selection.
     */
    fun showPoiDetails(
        siteId: Int,
        poiInternalIdentifier: String,
        animationType: PTRMapAnimationType = PTRMapAnimationType.standard,
        onComplete: ((String) -> Unit)? = null,
        origin: PTRPoiEventOrigin = PTRPoiEventOrigin.Unknown
    ) {

        // showSite needs a non-null callback, so a missing onComplete becomes a no-op.
        val retryAction = {
            showSite(siteId, animationType, onComplete ?: {})
        }

        this.animationType = animationType
        advertise { it.onMapWidgetLoadingStarted() }
        // Unlike showSite, showBuilding and showLevel, the POI request itself is held in
        // pendingTasks. No load starts until the queue releases, and only the loading-started
        // event goes out at once.
        pendingTasks.handle {
            ptrMapWidgetDataManager.loadPoiBySiteId(
                siteId,
                poiInternalIdentifier
            ) { poi, site, error ->
                showPoiDetailsTask(
                    error,
                    poi,
                    site,
                    this,
                    animationType,
                    onComplete,
                    origin,
                    retryAction
                )
            }
        }
    }

    /**
     * Shows POI details on the map.
     *
     * @param siteId the id of the site in which the desired POI is located.
     * @param poiInternalIdentifier the internal identifier of the POI.
     * @param animationType The type for animation used in the map during rendering this POI.
     * @param onComplete a code that will be executed once the load of the given POI is completed. Can contain an error object indicating the issue if any occurred.
     */
    fun showPoiDetails(
        siteId: Int,
        poiInternalIdentifier: String,
        animationType: PTRMapAnimationType = PTRMapAnimationType.standard,
        onComplete: ((String) -> Unit)? = null
    ) {
        // Same as the five-argument form with origin set to Unknown.
        showPoiDetails(
            siteId,
            poiInternalIdentifier,
            animationType,
            onComplete,
            PTRPoiEventOrigin.Unknown
        )
    }

    /**
     * Shows the path to the POI with the given internal identifier in the site with the given id.
     */
    fun showPathFinding(
        siteId: Int,
        poiInternalIdentifier: String,
        animationType: PTRMapAnimationType,
        onComplete: ((String) -> Unit)?
    ) {

        val retryAction = {
            showSite(siteId, animationType, onComplete ?: {})
        }

        this.animationType = animationType
        advertise { it.onMapWidgetLoadingStarted() }
        deferredTasks.handle {
            showPathFindingTask(
                siteId,
                animationType,
                this,
                poiInternalIdentifier,
                retryAction,
                onComplete
            )
        }
    }

    /**
     * Shows the path to the given POI in the given site.
     *
     * @param site site where is the destination POI
     * @param poi POI destination
     */
    fun showPathFinding(
        site: Site,
        poi: Poi,
        animationType: PTRMapAnimationType = PTRMapAnimationType.standard,
        onComplete: ((String) -> Unit)? = null
    ) {
        val retryAction = {
            showSite(site, animationType, onComplete ?: {})
        }

        this.animationType = animationType
        advertise { it.onMapWidgetLoadingStarted() }

        // The task waits on both queues. It is queued on pendingTasks only once deferredTasks
        // releases it, so it runs after both have been released. The siteId overload of
        // showPathFinding waits on deferredTasks alone.
        deferredTasks.handle {
            pendingTasks.handle {
                showPathFindingTask(
                    this,
                    poi,
                    animationType,
                    onComplete,
                    site,
                    retryAction
                )
            }
        }
    }

    fun show(fragmentManager: FragmentManager, containerView: Int, highlightPoi: Poi): PTRMapWidgetFragment {
        val shouldShow: Boolean

        // With no Pointr instance the fragment is never attached and the POI is not shown. A
        // stopped instance only logs a warning and still shows.
        if (pointr == null) {
            Plog.w(ErrorCategory.PointrFailure, ErrorCause.PointrFailedToStart)
            shouldShow = false
        } else {
            if (pointr?.state == Pointr.State.OFF) {
                Plog.w(ErrorCategory.PointrFailure, ErrorCause.PointrNotRunning)
            }
            shouldShow = true
        }

        if (shouldShow) {
            // Removes a widget already tagged ARG_TAG, even in another container, so only one
            // stays tagged.
            fragmentManager.findFragmentByTag(ARG_TAG)?.let {
                fragmentManager.beginTransaction().remove(it).commit()
            }

            fragmentManager.beginTransaction().replace(containerView, this, ARG_TAG).commit()

            // commit() is asynchronous, so this call runs before the fragment is attached.
            showPoiDetails(highlightPoi)
        }

        // Returns this so the call can be chained.
        return this
    }

    companion object {
        private const val ARG_TAG = "NewMapWidgetFragment_tag"

        @JvmStatic
        private fun notifyNoBuildingForLocation(onComplete: ((PTRBaseError) -> Unit)?) {
            // A null callback means the error is dropped without a trace.
            onComplete?.invoke(PTRBaseError(ErrorCause.NoBuildingForLocation))
        }
    }

}
