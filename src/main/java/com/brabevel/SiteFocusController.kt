package com.brabevel

import com.brabevel.core.positioning.model.LocationAware
import com.mapbox.mapboxsdk.style.expressions.Expression
import com.mapbox.mapboxsdk.style.layers.FillExtrusionLayer
import com.mapbox.mapboxsdk.style.layers.FillLayer
import com.mapbox.mapboxsdk.style.layers.SymbolLayer
import com.brabevel.core.management.DataManager
import com.brabevel.core.management.Pointr
import com.brabevel.core.management.models.Building
import com.brabevel.core.management.models.Level
import com.brabevel.core.management.models.Site
import com.brabevel.core.map.models.MapTrackingMode
import com.brabevel.core.map.models.PTRBaseError
import com.brabevel.core.map.models.PTRSearchLayoutState
import com.brabevel.core.map.models.PoiDetailsModel
import com.brabevel.core.map.models.error.ErrorCategory
import com.brabevel.core.map.models.error.ErrorCause
import com.brabevel.core.map.models.isPTRLayer
import com.brabevel.core.map.models.updateLevel
import com.brabevel.core.map.viewmodels.level_selector.LevelViewModel
import com.brabevel.core.map.views.PTRMapAnimationType
import com.brabevel.core.map.views.PTRMapWidgetFragment
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.poi.models.Poi
import com.brabevel.core.positioning.model.BoundingBox
import com.brabevel.core.positioning.model.CalculatedLocation
import com.brabevel.core.util.PointrExecutor
import com.brabevel.core.util.Utils
import java.lang.ref.WeakReference
import java.util.HashSet
import java.util.LinkedHashMap
import kotlin.math.max
import kotlin.math.min

class SiteFocusController(fragment: PTRMapWidgetFragment?, private val siteBuildingGeometryManager: MapSiteBoundsManager) : DataManager.Listener {
    /**
     * Keyed by site internalIdentifier. True while data management for the current site with
     * shouldLoadAllData is running; set back to false on completion.
     */
    private val siteLoadState = LinkedHashMap<Int, Boolean>()

    // region Properties
    val fragmentRef = WeakReference(fragment)
    /**
     * Captured once at construction. If the map view did not exist yet, this stays empty and layer
     * filters are never updated.
     */
    private val mapViewRef = WeakReference(fragment?.mapFragment?.mapView)
    private val executor = PointrExecutor(SiteFocusController::class.java.toString())
    var lastLevel: Level? = null
        private set

    var currentSite: Site? = null
        private set

    var currentBuilding: Building? = null
        private set

    var currentLevel: Level? = null
        private set

    private val levelListeners = HashSet<((level: Level?) -> Unit)>()
    // endregion

    init {
        getMinZoomOfPtrLayers()
    }

    /**
     * Adds a listener for the [currentLevel] of [Level] changes
     *
     * @param listener the new listener
     */
    fun addLevelListener(listener: ((level: Level?) -> Unit)) {
        // The add runs asynchronously on the executor, so a level change issued before the task
        // runs may not reach this listener.
        executor.runOnBackground {
            synchronized(levelListeners) { levelListeners.add(listener) }
        }
    }

    /**
     * Removes a [listener][addLevelListener] which was previously added
     *
     * @param listener the listener to be removed
     */
    fun removeLevelListener(listener: ((level: Level?) -> Unit)) {
        executor.runOnBackground {
            synchronized(levelListeners) { levelListeners.remove(listener) }
        }
    }

    /**
     * Focuses on a [Building] by focusing on the user's location if the user can be auto focused on it, otherwise by moving the camera to the bounds of the building.
     *
     * @param building building to be focused. If null then an error will be returned in the completion
     * @param shouldChangeLevel boolean value representing whether the camera should be moved to the building or not
     * @param useCentroidPosition boolean value representing whether the user location may be focused on instead of the building
     * @param animationType describes the camera animation type that should be applied when the building is shown. For more info check [PTRMapAnimationType]
     * @param completion callback which is triggered after camera operation has finished or an error occurred
     * @throws NullPointerException if animationType is null
     */
    fun focusOnBuildingWithDefaults(building: Building?, shouldChangeLevel: Boolean = true, useCentroidPosition: Boolean = true, animationType: PTRMapAnimationType, completion: ((PTRBaseError?) -> Unit)? = null) {
        if (building == null) {
            Plog.e(ErrorCategory.InternalError, ErrorCause.GivenBuildingNull)
            completion?.invoke(PTRBaseError(ErrorCause.GivenBuildingNull))
            return
        }

        // Sequence 2 compares the user's building with currentBuilding.
        val shouldForceFocus = canAutoFocus(useCentroidPosition, 2)
        if (shouldForceFocus) {
            focusOnUserLocation(completion)
            return
        }


        // check if the building should change level
        val extraZoomLevel = -1.0
        val maxZoom = -1.0
        val boundingBox = building.boundingBox
        if (shouldChangeLevel) {
            PathCameraController.animateToBoundingBox(boundingBox, animationType, extraZoomLevel, maxZoom, CameraCallbackWrapper(this, completion))
        }
        else {
            Plog.v("No need to focus on level")
            completion?.invoke(null)
        }
    }

    /**
     * Shows a [Site]. If the site is not the [currentSite] and there is no [currentLevel], the default level of its first building becomes the current level. Then the site is focused on.

     * @param applyDefaultLevel boolean value representing whether the camera should be moved to the site or not
     * @param animationType describes the camera animation type that should be applied when the site is shown. For more info check [PTRMapAnimationType]
     * @param completion callback which is triggered after camera operation has finished or an error occurred
     * @throws NullPointerException if animationType is null
     */
    fun showSite(site: Site?, applyDefaultLevel: Boolean = true, useCentroidPosition: Boolean = true, animationType: PTRMapAnimationType, completion: ((PTRBaseError?) -> Unit)?) {
        Plog.v("Showing Site = $site\t\twith animation: ${animationType.name}")
        // Also true when both the current site and the given site are null.
        val isSite = currentSite == site
        if(isSite && !applyDefaultLevel) {
            Plog.v("Will not focus on site: ${site?.title}")
            completion?.invoke(null)
            return
        }

        // Seeds a level only when switching sites with no level selected. Listeners get the first
        // building's default level, while currentSite and currentBuilding are left unchanged here.
        if(currentSite != site && currentLevel == null) {
            val building = site?.getBuildings()?.firstOrNull()
            currentLevel = building?.defaultLevel
            currentLevel?.let { lastLevel = it }
            currentLevel?.let {notifyLevelListeners(it) }
        }

        focusOnSite(site, applyDefaultLevel, useCentroidPosition, animationType, SiteSwitchHandler(this, site, completion))
    }

    /**
     * Focuses on the building of a given [level] in the map.
     *
     * @param level a [Level] whose building should be focused on. If null, nothing happens
     * @param completion callback which is triggered after camera operation has finished or an error occurred
     */
    fun showLevel(level: Level?, completion: ((PTRBaseError?) -> Unit)?) {
        level?.let {
            // Moves the camera only. currentLevel is not changed, auto focus is off, there is no
            // animation, and both zoom hints are -1.0.
            focusOnLevel(it, shouldChangeLevel = true, shouldAutoFocusUserLocation = false, mapAnimationType = PTRMapAnimationType.none, suggestedZoom = -1.0, suggestedZoomOut = -1.0, completion = completion)
        }
    }

    fun setCurrentLevel(level: Level?, applyDefaultLevel: Boolean = true, shouldForceFocus: Boolean = false, animationType: PTRMapAnimationType = PTRMapAnimationType.standard, suggestedZoom: Double = -1.0, suggestedZoomOut: Double = -1.0, triggerCameraUpdate: Boolean = true, completion: ((PTRBaseError?) -> Unit)? = null) {
        Plog.v("Show $level\t\t with animation: ${animationType.name}")
        // When the level changes, state is updated in the order level, building, site.
        // setCurrentBuilding refreshes the level selector with currentLevel, and setCurrentSite
        // reads currentBuilding, so each value must be assigned before the next step.
        if (currentLevel != level) {
            currentLevel = level

            // lastLevel keeps the last non-null level; a null level does not clear it.
            currentLevel?.let { lastLevel = it }
            setCurrentBuilding(level?.building)
            setCurrentSite(currentBuilding?.site)

            level?.let {
                updateLevelSelector(it)

                fragmentRef.get()?.mapFragment?.currentPath?.let { it1 ->
                    fragmentRef.get()?.mapFragment?.pathWorker?.showPath(it1)
                }

                notifyLevelListeners(it)

                if (triggerCameraUpdate) focusOnLevel(it, applyDefaultLevel, shouldForceFocus, animationType, suggestedZoom, suggestedZoomOut, completion)
                else completion?.invoke(null)
                // Returns so the camera is not focused a second time below.
                return
            }
        }

        // Reached for an unchanged level or a null one. A null level clears the building but
        // leaves currentSite as it was.
        if (level != null) {
            if (triggerCameraUpdate) {
                focusOnLevel(level, applyDefaultLevel, shouldForceFocus, animationType, suggestedZoom, suggestedZoomOut, completion)
            } else completion?.invoke(null)
        } else {
            setCurrentBuilding(null)
            Plog.v("Will not zoom to level")
            completion?.invoke(null)
        }
    }

    /**
     * Creates the details of a [poi] including its distance to the user's location
     *
     * @param poi the poi for which we want to get the details
     */
    fun getPoiDetails(poi: Poi?): PoiDetailsModel? {
        if (poi == null) return null
        val distance = getDistanceToPoi(poi)

        return PoiDetailsModel(poi, distance, true)
    }

    /**
     * Sets the current building reference and also updates the user interface
     *
     * @param building The [Building] object
     */
    fun setCurrentBuilding(building: Building?, completion: ((Any?)-> Unit)? = null) {
        // For the same building the completion receives a message string instead of being passed
        // on to the level selector refresh.
        if (currentBuilding == building) {
            val message = "Building was already `${building?.title}"
            completion?.invoke(message)
            return
        }

        currentBuilding = building

        fragmentRef.get()?.searchFragment?.categoryBuilding = currentBuilding

        fragmentRef.get()?.mapFragment?.levelSelectorWorker?.refreshLevelSelector(fragmentRef.get(), this.currentLevel, getUserLocation(), completion)
    }

    /**
     * The location is used when it is indoor-valid, or geo-valid with a site. Otherwise, or when
     * no distance is available, the result is 0. The approximate distance is truncated to Int.
     */
    fun getDistanceToPoi(poi: Poi) = getUserLocation()?.let {location -> if(location.isValid || (location.isGeoValid && location.site != null)) location else null}?.let { location ->
        location.let {
            Pointr.getPointr()?.pathManager?.getApproximateDistance(LocationAware(it.cppSharedPtr), poi)?.toInt()
        }
    } ?: 0


    /**
     * Sets the current site and also updates the user interface
     *
     * @param newSite The [Site] object
     */
    fun setCurrentSite(newSite: Site?) {
        if (currentSite == newSite) return

        if (currentSite != newSite) {
            currentSite = newSite

            // Zoom levels are updated only once the map fragment has a ready task handler.
            if (fragmentRef.get()?.mapFragment?.fragmentReadyTaskHandler != null)
            updateZoomLevelsForSite(currentSite)
        }

        // A null site clears currentSite without updating search or loading data.
        newSite?.let {
            fragmentRef.get()?.searchFragment?.setSite(it)
            Pointr.getPointr()?.dataManager?.loadDataForSite(it)
        }
    }

    /**
     * Cancels all pending jobs for this manager
     */
    fun cancelPendingJobs()
    {
        executor.cancelJobs()
    }

    /**
     * Marks the site's content as no longer loading, updates the search with the site and informs the widget
     */
    override fun onDataManagerCompleteAllForSite(
        site: Site,
        success: Boolean,
        isClearing: Boolean,
        list: List<InitializationStep>?
    ) {
        // Completion callbacks with isClearing set are ignored.
        if (isClearing) return

        if(site != currentSite) {
            // For a site other than the current one, the dispatch only happens when no site is
            // current and that site was marked as loading. A missing key counts as not loading.
            if (currentSite == null && siteLoadState[site.internalIdentifier] == true) {
                siteLoadState[site.internalIdentifier] = false
                fragmentRef.get()?.searchFragment?.setSite(site)
                fragmentRef.get()?.advertise(MapLoadedDispatch)
            }
            return
        }

        // For the current site the dispatch happens whatever the loading flag was.
        siteLoadState[site.internalIdentifier] = false
        fragmentRef.get()?.searchFragment?.setSite(site)
        fragmentRef.get()?.advertise(MapLoadedDispatch)
    }

    override fun onDataManagerStartDataManagementForSite(site: Site, shouldLoadAllData: Boolean) {
        // nothing to do if target sites should not be loaded
        super.onDataManagerStartDataManagementForSite(site, shouldLoadAllData)
        // isSiteContentReady is null when there is no Pointr instance.
        if (site == currentSite && shouldLoadAllData) {
            siteLoadState[site.internalIdentifier] = true
            val isSiteContentReady = Pointr.getPointr()?.dataManager?.isSiteContentReady(site)
            fragmentRef.get()?.advertise(LoadStateNotifier(this, isSiteContentReady))
        }
    }

    // region Private Helpers
    private fun notifyLevelListeners(level: Level) {
        // Layer filters are updated later on the UI thread once the map is available. Listeners
        // below run right away on the calling thread, so they may run before the layers change.
        executor.runOnUiThread {
            mapViewRef.get()?.getMapAsync {mapboxMap ->
                val style = mapboxMap.style
                if(style == null) return@getMapAsync
                for (layer in style.layers) {
                    if (layer.id.contains("building-outline")) {
                        when (layer) {
                            is FillExtrusionLayer -> {
                                // An empty all expression matches every feature, so outlines stay
                                // visible whatever the level.
                                layer.setFilter(Expression.all())
                            }
                            is FillLayer -> {
                                layer.setFilter(Expression.all())
                            }
                            is SymbolLayer -> {
                                layer.setFilter(Expression.all())
                            }
                        }
                        // Outline layers skip updateLevel even when they are PTR layers.
                        continue
                    }

                    if (layer.id.contains("site-outline")) {
                        when (layer) {
                            is FillExtrusionLayer -> {
                                layer.setFilter(Expression.all())
                            }
                            is FillLayer -> {
                                layer.setFilter(Expression.all())
                            }
                            is SymbolLayer -> {
                                layer.setFilter(Expression.all())
                            }
                        }
                        continue
                    }

                    // Apart from the outline layers, only PTR layers are updated for the level.
                    if (!layer.isPTRLayer()) continue


                    layer.updateLevel(level)
                }
            }
        }

        // Iterates a copy of the set on the calling thread, while additions and removals are queued on the
        // executor.
        for (p in synchronized(levelListeners) { levelListeners.toList() }) p.invoke(level)
    }

    /**
     * Calculates the zoom levels of the given site and its buildings and rearranges the zoom levels of the map style with them.
     * Runs on the UI thread.
     */
    fun updateZoomLevelsForSite(site: Site?) {
        // Re-posts itself to the UI thread, so the work below always runs there.
        if (!PointrExecutor.isUiThread()) {
            executor.runOnUiThread {
                updateZoomLevelsForSite(site)
            }
            return
        }

        if(site ==null) return

        val siteZoom = siteBuildingGeometryManager.getZoomForSite(site)
        // Smallest zoom over all buildings. A site with no buildings leaves Double.MAX_VALUE, and
        // arrangeZoomLevels then returns at its max-zoom check without changing any layer.
        var buildingZoom = Double.MAX_VALUE
        for(building in site.getBuildings()) {
            buildingZoom = min(siteBuildingGeometryManager.getZoomForBuilding(building), buildingZoom)
        }
        arrangeZoomLevels(siteZoom = siteZoom, buildingZoom = buildingZoom)
    }

    /**
     * Sets the zoom ranges of the outline layers, the PTR layers and the default building layers
     * of the current map style from the given [siteZoom] and [buildingZoom].
     */
    fun arrangeZoomLevels(siteZoom : Double, buildingZoom : Double) {
        // We have to make sure that site is not found in camera position ranges above
        // site's specified zoom level. If site zoom is 18.0, then zoom levels of 18.0 and 19.0 should
        // allow site to be rendered, but not 20.0. That is why we set the sites max zoom to
        // site_zooom - 0.1
        val style  = fragmentRef.get()?.mapFragment?.mapBoxMap?.get()?.style
        if(style == null) {
            Plog.w("Style is null. Cannot arrange zoom levels!")
            return
        }

        // region Checking if the building outline layer exists in the map style
        val buildingOutlineLayer = fragmentRef.get()?.mapFragment?.mapBoxMap?.get()?.style?.getLayer("fill_building-outline_ptr")
        // Zoom levels are arranged only when the style has this exact layer id.
        if(buildingOutlineLayer == null) {
            Plog.w("Building outline layer `fill_building-outline_ptr` does not exist in the style. Cannot arrange zoom levels!")
            return
        }
        // endregion

        // if the new maximum zoom level to be set for building-outline layer is equal to 18.0,
        // then actual set maximum zoom should be 17.9.
        val currentMaxZoomOfBuildingLayer = buildingOutlineLayer.maxZoom
        // Proceeds only when this layer's max zoom is at least buildingZoom. With buildingZoom
        // 18.0 a first run sets it to 17.9, so a second run with 18.0 returns here and PTR ranges
        // are not shifted twice. A later site with buildingZoom 17.0 passes the check, since 17.9
        // >= 17.0.
        if(currentMaxZoomOfBuildingLayer < buildingZoom) {
            Plog.i("Building outline layer's maximum zoom level `${currentMaxZoomOfBuildingLayer}` is already less than calculated value `${buildingZoom}`. No need to rearrange zoom levels.")
            return
        }


        // the overall minimum zoom of the PTR layers is used to shift their zoom ranges
        // relative to the adjusted building zoom
        val overallMinZoom = getMinZoomOfPtrLayers()

        val configuration = Pointr.getPointr()?.configurationManager?.globalConfiguration
        // Treated as enabled when no configuration is available.
        val isDynamicMinZoomEnabled = configuration?.userInterfaceConfiguration?.enableDynamicMinimumZoomLevel ?:true
        // Subtracts 0.1 so the layer stops just below the computed zoom, e.g. 18.0 becomes 17.9.
        val siteZoomAdjusted = siteZoom.toFloat() - 0.1f
        val buildingZoomAdjusted = buildingZoom.toFloat() - 0.1f

        if(isDynamicMinZoomEnabled) {
            fragmentRef.get()?.mapFragment?.let {
                val currentMinimumZoomLevel = it.minimumZoomLevel
                // Only lowers the map's minimum zoom, never raises it.
                if (currentMinimumZoomLevel > siteZoomAdjusted.toDouble()) {
                    it.minimumZoomLevel = siteZoomAdjusted.toDouble()
                }
            }
        }

        // Shift applied to PTR layer ranges. With overallMinZoom 19 and buildingZoom 18.0,
        // buildingZoomAdjusted is 17.9 and deduct is 1.1, so a PTR layer spanning 19 to 22 becomes
        // 17.9 to 20.9. A negative deduct shifts ranges upward instead.
        val deduct = overallMinZoom - buildingZoomAdjusted
        for(layer in style.layers) {
            // Changing outline layers
            if(layer.id.contains("site-outline")) {
                layer.minZoom = 0f
                layer.maxZoom = siteZoomAdjusted
                continue
            }

            // Changing outline layers
            if(layer.id.contains("building-outline")) {
                layer.minZoom = 0f
                layer.maxZoom = buildingZoomAdjusted
                continue
            }

            // Changing layers of type PTR
            if(layer.isPTRLayer()) {
                // Layers already at max zoom 24 or above, or at min zoom 0, keep that bound.
                // Shifted values are clamped to the 0 to 24 range.
                if (layer.maxZoom < 24f) layer.maxZoom = min(layer.maxZoom - deduct, 24f)
                if (layer.minZoom > 0f) layer.minZoom = max(layer.minZoom - deduct, 0f)
                continue
            }

            // Changing default building layers
            when (layer.id) {
                "buildings", "buildings-3D", "meta-buildings" -> {
                    layer.minZoom = 0f
                    layer.maxZoom = buildingZoomAdjusted
                }
            }
        }
    }

    private fun getMinZoomOfPtrLayers(): Float {
        val style = fragmentRef.get()?.mapFragment?.mapBoxMap?.get()?.style
        if(style==null) {
            Plog.w("style is null")
            return 0f
        }
        var minLayerZoom = Float.MAX_VALUE

        for(layer in style.layers)
        {
            // Layers without a positive minimum zoom are skipped
            if(layer.minZoom <= 0f) continue

            // Only PTR layers that are neither outlines nor fill or fill-extrusion layers count
            // toward the minimum.
            if(layer.isPTRLayer() && !(layer.id.contains("building-outline") || layer.id.contains("site-outline") || (layer is FillLayer) || layer is FillExtrusionLayer)) {
                minLayerZoom = min(minLayerZoom, layer.minZoom)
            }
        }
        // Float.MAX_VALUE when no counted layer has a positive min zoom.
        return minLayerZoom
    }
    // endregion

    // region Helpers
    fun focusOnSite(site: Site?, shouldChangeLevel: Boolean = true, shouldAutoFocusUserLocation: Boolean = true, animationType: PTRMapAnimationType, completion: ((PTRBaseError?) -> Unit)? = null) {
        if(site == null) {
            Plog.e(ErrorCategory.InternalError, ErrorCause.GivenSiteNull)
            completion?.invoke(PTRBaseError(ErrorCause.GivenSiteNull))
            return
        }

        // Sequence 1 compares the user's site with currentSite; the user's site must also be the given site.
        val shouldForceFocus = canAutoFocus(shouldAutoFocusUserLocation, 1) && getUserLocation()?.level?.building?.site == site
        if(shouldForceFocus) {
            focusOnUserLocation(completion)
            return
        }

        val boundingBox: BoundingBox? = site.boundingBox
        if (boundingBox == null) {
            Plog.e(ErrorCategory.InternalError, ErrorCause.CouldntCreateSiteBounds, null, site.title)
            completion?.invoke(PTRBaseError(ErrorCause.CouldntCreateSiteBounds))
            return
        }

        // check if the site should change level
        Plog.v("Focusing on site: ${site.title}")

        val extraZoomLevel = - 1.0
        // Both values are -1.0, the same as in focusOnBuildingWithDefaults.
        val maxZoom = max(extraZoomLevel, -1.0)
        if (!shouldChangeLevel) {
            Plog.v("No need to focus on level")
            completion?.invoke(null)
        } else {
            PathCameraController.animateToBoundingBox(boundingBox, animationType, extraZoomLevel, maxZoom, CameraCallbackWrapper(this, completion))
        }
    }

    internal fun focusOnLevel(level: Level, shouldChangeLevel: Boolean = true, shouldAutoFocusUserLocation: Boolean, mapAnimationType: PTRMapAnimationType, suggestedZoom: Double, suggestedZoomOut: Double, completion: ((PTRBaseError?) -> Unit)? = null) {
        // Sequence 3 compares the user's level with currentLevel.
        if (canAutoFocus(shouldAutoFocusUserLocation, 3)) {
            focusOnUserLocation(completion)
            return
        }

        // the level is focused on through the bounds of its building
        val boundingBox: BoundingBox? = level.building?.boundingBox
        // Also reached when the level has no building; the level index is logged.
        if (boundingBox == null) {
            val error = PTRBaseError(ErrorCause.CouldntCreateBuildingBounds)
            Plog.e(error.createErrorMessage(level.index))
            completion?.invoke(error)
            return
        }

        if (!shouldChangeLevel) {
            Plog.v("No need to focus on level")
            completion?.invoke(null)
        } else {
            // suggestedZoom fills the extra zoom argument and suggestedZoomOut fills the max zoom
            // argument.
            PathCameraController.animateToBoundingBox(boundingBox, mapAnimationType, suggestedZoom, suggestedZoomOut, CameraCallbackWrapper(this, completion))
        }
    }

    private fun updateLevelSelector(currentLevel: Level) {
        val fragmentRef = fragmentRef.get()

        fragmentRef?.let {fragment->
            fragment.executor.runOnUiThread() {
                val userLevel = fragment.mapFragment?.locationWorker?.currentLocation?.level
                val selectedModel = LevelViewModel(currentLevel, userLevel == currentLevel, true)

                // Without a binding the selector is left untouched and no error is reported.
                val binding = fragment.mapWidgetBinding ?: return@runOnUiThread
                binding.levelSelectorView.setSelectedLevelModel(selectedModel)

                val levelSelectorWorker = fragment.mapFragment?.levelSelectorWorker
                if(levelSelectorWorker != null) {
                    // Uses the fragment's building and level rather than the currentLevel
                    // parameter.
                    val viewModels = LevelSelectorUpdater.buildLevelViewModels(fragment.building, fragment.level, getUserLocation())
                    viewModels?.let {
                        binding.levelSelectorView.updateLevelsList(it)
                    }

                }
            }
        }
    }

    /**
     * Auto focus needs all of these: a valid user location, shouldFocusOnFirstUserLocation
     * enabled, the search layout in Base state, no highlighted poi, a request or a fresh indoor
     * entry, and tracking mode stopped or absent. Then sequence 1 compares the user's site with
     * currentSite, 2 compares the building, and any other value compares the level.
     */
    private fun canAutoFocus(shouldAutoFocusUserLocation: Boolean, sequence: Int): Boolean {
        val fr = fragmentRef.get()
        val previousLocation = fr?.mapFragment?.locationWorker?.previousLocation
        // True when the previous location was null or outdoor-only (geo-valid but not
        // indoor-valid) and the current location is indoor-valid, i.e. the user has just come
        // indoors. This lets auto focus happen even when the caller did not request it.
        val isActuallyIndoors = (previousLocation == null || (previousLocation.isGeoValid && !previousLocation.isValid)) && getUserLocation()?.isValid == true
        if (getUserLocation()?.isValid != true) return false
        val shouldFocusFirstRun = fragmentRef.get()?.widgetConfig?.shouldFocusOnFirstUserLocation ?: false
        if(!shouldFocusFirstRun) return false
        return when(fragmentRef.get()?.searchFragment?.layoutState) {
            PTRSearchLayoutState.Base -> {
                when {
                    fragmentRef.get()?.mapFragment?.highlightedPoi != null -> false
                    else -> {
                        if (shouldAutoFocusUserLocation || isActuallyIndoors) {
                            val isTrackingModeActive = fragmentRef.get()?.mapFragment?.trackingModeWorker?.let {
                                !it.isStopped
                            } ?: false
                            if(!isTrackingModeActive) {
                                when (sequence) {
                                    1 -> getUserLocation()?.level?.building?.site == currentSite
                                    2 -> getUserLocation()?.level?.building == currentBuilding
                                    else -> getUserLocation()?.level == currentLevel
                                }
                            } else false
                        } else false
                    }
                }
            }
            else -> false
        }
    }

    private fun focusOnUserLocation(completion: ((PTRBaseError?) -> Unit)?) {
        // Callers reach this only after canAutoFocus returned true, which requires a non-null,
        // valid user location; every !! on getUserLocation relies on that.
        val poisSet = Pointr.getPointr()?.poiManager?.getFarthestPoi(this.getUserLocation()!!)
        
            poisSet?.let { poi->
                val location = this.getUserLocation()!!.geoPoint ?: run {
                    Plog.v("Focusing to location")
                    PathCameraController.moveToLatLng(this.getUserLocation()!!.lat, this.getUserLocation()!!.lon, true, PTRBaseErrorConsumer(completion))
                    return
                }

                val poiLocation = poi.location.geoPoint ?: run {
                    Plog.v("Poi location does not have a valid geopoint. Focusing to location")
                    PathCameraController.moveToLatLng(this.getUserLocation()!!.lat, this.getUserLocation()!!.lon, true, ErrorForwarder(completion))
                    return
                }

                // Bearing from the user to the farthest poi, converted from radians to degrees, so
                // the camera faces that poi.
                val orientation = Math.toDegrees(Utils.computeDistanceAndBearing(location, poiLocation).initialBearing)
                Plog.v("Focusing to location with orientation")

                val previousTrackingMode = fragmentRef.get()?.trackingModeEventsHandler?.prevTrackingMode
                val currentTrackingMode = fragmentRef.get()?.trackingModeEventsHandler?.currentTrackingMode
                // Tracking is disabled only when it has just switched on, i.e. the previous mode
                // was none, unavailable or null and the current mode is any location or path
                // tracking mode.
                val shouldDisableUserTracking = (previousTrackingMode == MapTrackingMode.NO_TRACKING || previousTrackingMode == null || previousTrackingMode == MapTrackingMode.NOT_AVAILABLE) && (currentTrackingMode == MapTrackingMode.LOCATION_TRACKING || currentTrackingMode == MapTrackingMode.LOCATION_TRACKING_WITH_ROTATION || currentTrackingMode == MapTrackingMode.OUTDOOR_PATH_TRACKING || currentTrackingMode == MapTrackingMode.PATH_TRACKING)
                PathCameraController.animateToLatLng(this.getUserLocation()!!.lat, this.getUserLocation()!!.lon, orientation,  shouldDisableUserTracking , PTRBaseErrorCallback(completion))
            }?: run {
                // No farthest poi was found, so the camera moves to the user without setting an
                // orientation.
                Plog.v("Focusing to location only")
                PathCameraController.moveToLatLng(this.getUserLocation()!!.lat, this.getUserLocation()!!.lon, true, PTRBaseErrorForwarder(completion))
            }
    }

    /**
     * Null once the fragment has been released.
     */
    private fun getUserLocation(): CalculatedLocation? = fragmentRef.get()?.mapFragment?.locationWorker?.currentLocation

    // endregion

}
