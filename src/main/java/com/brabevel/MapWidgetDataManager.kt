package com.brabevel

import com.brabevel.core.map.models.PTRBaseError
import com.brabevel.core.map.models.error.ErrorCategory
import com.brabevel.core.map.models.error.ErrorCause
import com.brabevel.core.management.Pointr
import com.brabevel.core.management.models.Building
import com.brabevel.core.management.models.Level
import com.brabevel.core.management.models.Site
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.pathfinding.session.PathSession
import com.brabevel.core.poi.models.Poi
import com.brabevel.core.poi.models.PoiCategory
import com.brabevel.core.positioning.model.CalculatedLocation
import com.brabevel.core.positioning.model.LocationAware
import com.brabevel.core.positioning.model.PositioningTypes
import com.brabevel.core.util.PointrExecutor
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit

/**
 * Manages the widget's data fetching task. It relies on
 * callbacks to query the mapwidget content.
 */
class MapWidgetDataManager  {

    /**
     * Non-empty requests complete their callbacks on this executor's background thread. Early
     * validation failures complete synchronously on the caller's thread, so callers must handle
     * both.
     */
    private val executor = PointrExecutor(MapWidgetDataManager::class.java.name)

    /**
     * The singleton is re-read on every call. If Pointr is null, each chained step becomes a no-op
     * or a null result instead of throwing.
     */
    private fun getPointr() : Pointr? {
        return Pointr.getPointr()
    }

    /**
     * Returns a PoiCategory instance from the given string.
     * This method is used for the widget.
     *
     * @param siteExternalIdentifier the service identifier of the site that the POI category will be extracted from
     * @param poiCategoryString the POI category to be extracted
     * @param onComplete a callback function to invoke when the process is complete
     * @see PoiCategory
     */
    fun loadPoiCategoryByExternalId(siteExternalIdentifier: String, poiCategoryString: String, onComplete: (site: Site?, category: PoiCategory?, error: PTRBaseError?) -> Unit) {
        // Site lookup may block up to the site timeout (default 60 s) before the category step
        // starts.
        loadSiteByExternalId(siteExternalIdentifier, CategoryLoadCallback(this, poiCategoryString, onComplete))
    }

    /**
     * Waits up to five seconds for a valid calculated location that is not a transition.
     */
    fun awaitCalculatedLocation() {
        // Returns immediately if the current fix is already usable. A TRANSITION fix does not
        // count as usable.
        val currentLocation = getPointr()?.positionManager?.getCurrentCalculatedLocation()
        if (currentLocation != null &&
                currentLocation.isGeoValid &&
                currentLocation.type != CalculatedLocation.LocationType.TRANSITION) {
            return
        }
        // Taking the only permit at once makes the tryAcquire below block until a release or the
        // timeout. Without it the wait would return immediately.
        val semaphore = Semaphore(1)
        semaphore.acquire()
        val positionAware = PositionManagerWaiter(this, semaphore)
        getPointr()?.positionManager?.addListener(positionAware)
        // Fixed 5 s wait that blocks the calling thread. Nothing is returned, so the caller cannot
        // tell a timeout from success.
        if (!semaphore.tryAcquire(5, TimeUnit.SECONDS)) {
            getPointr()?.positionManager?.removeListener(positionAware)
        }
        // The semaphore is local, so the permit count left behind does not affect later calls.
        semaphore.release()
    }

    /**
     * Returns a PoiCategory instance from the given string.
     * This method is used for the widget.
     *
     * @param site the site that the POI category will be extracted from
     * @param poiCategoryString the POI category to be extracted
     * @param onComplete a callback function to invoke when the process is complete
     */
    fun loadPoiCategory(site: Site, poiCategoryString: String, onComplete: (site: Site?, category: PoiCategory?, error: PTRBaseError?) -> Unit) {
        // An empty title is rejected on the caller's thread without touching the executor.
        if (poiCategoryString.isEmpty()) {
            Plog.e(ErrorCategory.DataLoadingErrors, ErrorCause.CouldntFetchCategory, args = arrayOf(poiCategoryString))
            onComplete(site, null, PTRBaseError(ErrorCause.CouldntFetchCategory))
        } else {
            // Steps run in a fixed order: site content, then location, then category lookup. With
            // default timeouts this thread can block about 30 s + 20 s = 50 s before the callback.
            executor.runOnBackground {
                /*
                * Ensure site data is loaded to prevent pois being null
                */
                loadSiteData(site)

                /*
                * Give the calculated location some time to wait for result
                */
                val task = waitForLocation(getPointr()?.configurationManager?.globalConfiguration?.getUserInterfaceConfiguration()?.getMapWidgetLocationDataTimeoutInSeconds() ?: 20L)

                // A missing location is only logged. The category lookup still runs.
                if (!task) {
                    Plog.w("Could not get user location, will not sort the pois according to user location.")
                }

                /*
                * Loop through the categories and check if there is one that matches
                */
                val poiCategory = getPointr()?.poiManager?.getCategories()?.find {
                    // Case-insensitive comparison, so "Food" and "food" match. The first match in
                    // list order wins.
                    it.title.equals(poiCategoryString, true)
                }

                // Also reached when Pointr or its poiManager is null.
                if (poiCategory == null) {
                    Plog.e(ErrorCategory.DataLoadingErrors, ErrorCause.CouldntFetchCategory, args = arrayOf(poiCategoryString))
                    onComplete(site, null, PTRBaseError(ErrorCause.CouldntFetchCategory))
                } else {
                    onComplete(site, poiCategory, null)
                }
            }

        }
    }

    /**
     * Used to get the fresh location if it can be acquired.
     * Returns true if the fresh location is found.
     * @param timeOutInSeconds Waiting time before giving up
     * @return true if fresh location is found else return false.
     */
    fun waitForLocation(timeOutInSeconds: Long): Boolean {
        val initialLocation = getPointr()?.positionManager?.getCurrentCalculatedLocation()
        // A fix counts as ready only if it is geo-valid and carries a site. Its level is not
        // checked here.
        if (initialLocation != null &&
                initialLocation.isGeoValid &&
                initialLocation.site != null) {
            return true
        }
        // Draining the single permit makes tryAcquire wait for a release. Dropping this acquire
        // would end the wait at once.
        val semaphore = Semaphore(1)
        semaphore.acquire()
        val positionAware = SiteLocationListener(this, semaphore)
        getPointr()?.positionManager?.addListener(positionAware)
        // The listener is removed here only on timeout.
        if (!semaphore.tryAcquire(timeOutInSeconds, TimeUnit.SECONDS)) {
            getPointr()?.positionManager?.removeListener(positionAware)
        }
        semaphore.release()

        // The result comes from a fresh read, not from whether the semaphore was released. A
        // wake-up does not guarantee true, and a fix arriving right at the timeout still counts.
        val currentLocation = getPointr()?.positionManager?.getCurrentCalculatedLocation()

        return currentLocation != null && currentLocation.isGeoValid && currentLocation.site != null
    }

    /**
     * Returns a PoiCategory instance from the given string.
     * This method is used for the widget
     *
     * @param siteId the internal identifier of the site that the POI category will be extracted from
     * @param poiCategoryString the POI category to be extracted
     * @param onComplete a callback function to invoke when the process is complete
     */
    fun loadPoiCategoryBySiteId(siteId: Int, poiCategoryString: String, onComplete: (site: Site?, category: PoiCategory?, error: PTRBaseError?) -> Unit) {
        // Site lookup by internal id may block up to the site timeout (default 60 s) before the
        // category step starts.
        loadSiteById(siteId, CategoryLoadCallback(this, poiCategoryString, onComplete))
    }

    /**
     * Returns a POI instance from the given internal identifiers. This method is used for the widget.
     * @param site the site that the POI resides in
     * @param poiInternalIdentifier the internal identifier of the POI
     * @param onComplete a callback function to invoke when the process is complete
     */
    internal fun loadPoiByInternalId(site: Site?, poiInternalIdentifier: String, onComplete: (site: Site?, poi: Poi?, error: PTRBaseError?) -> Unit) {
        // Null site and empty id fail synchronously. Only the lookup itself runs on the background
        // thread.
        when {
            site == null -> {
                Plog.e(ErrorCategory.InternalError, ErrorCause.GivenSiteNull)
                onComplete(null, null, PTRBaseError(ErrorCause.GivenSiteNull))
            }
            poiInternalIdentifier.isEmpty() -> {
                Plog.e(ErrorCategory.InternalError, ErrorCause.CouldntFetchPoi, args = arrayOf(poiInternalIdentifier))
                onComplete(site, null, PTRBaseError(ErrorCause.CouldntFetchPoi))
            }
            else -> executor.runOnBackground {
                /*
                 * Ensure site data is loaded to prevent pois being null
                 */
                loadSiteData(site)

                // Runs even if the content wait timed out. In that case a null POI ends as
                // CouldntFetchPoi.
                val poi = getPointr()?.poiManager?.getPoiByIdentifier(site, poiInternalIdentifier)

                if (poi == null) {
                    Plog.e(ErrorCategory.InternalError, ErrorCause.CouldntFetchPoi, args = arrayOf(poiInternalIdentifier))
                    onComplete(site, null, PTRBaseError(ErrorCause.CouldntFetchPoi))
                } else {
                    onComplete(site, poi, null)
                }
            }
        }
    }

    /**
     * Returns true if the position level is already calculated and valid,
     * waiting up to five seconds for it otherwise.
     * This method is used for the widget.
     */
    fun isLocationLevelReady() : Boolean {
        val initialLocation = getPointr()?.positionManager?.getCurrentCalculatedLocation()
        // Unlike waitForLocation, readiness here requires a level rather than a site.
        if (initialLocation != null &&
                initialLocation.isGeoValid &&
                initialLocation.level != null) {
            return true
        }
        val semaphore = Semaphore(1)
        semaphore.acquire()
        val positionAware = LevelLocationListener(this, semaphore)
        getPointr()?.positionManager?.addListener(positionAware)
        // Fixed 5 s timeout, independent of the configured location timeout.
        if (!semaphore.tryAcquire(5, TimeUnit.SECONDS)) {
            getPointr()?.positionManager?.removeListener(positionAware)
        }
        semaphore.release()

        val currentLocation = getPointr()?.positionManager?.getCurrentCalculatedLocation()

        // Re-reads the location, so the result reflects the state after the wait rather than the
        // wake-up itself.
        return currentLocation != null && currentLocation.isGeoValid && currentLocation.level != null
    }

    /**
     * Returns a POI instance from the given external identifiers.
     * This method is used for the widget.
     *
     * @param siteExternalIdentifier the external identifier of the site which the POI resides in
     * @param poiExternalIdentifier the external identifier of the POI
     * @param onComplete a callback function to invoke when the process is complete
     */
    fun loadPoiByExternalIds(siteExternalIdentifier: String, poiExternalIdentifier: String, onComplete: (site: Site?, poi: Poi?, error: PTRBaseError?) -> Unit) {
        loadSiteByExternalId(siteExternalIdentifier, PoiFetchCallback(this, poiExternalIdentifier, onComplete))
    }

    /**
     * Used to get the fresh route if it can be acquired.
     * Returns true if the fresh route is found
     * @param nonNullSite Site that should contain the more recent route.
     * @param timeOutInSeconds Waiting time before returning false
     * @return true if fresh route is found else false.
     */
    fun waitForPathReady(nonNullSite: Site, timeOutInSeconds: Long): Boolean {
        val pathManager =  getPointr()?.pathManager

        // A null pathManager falls through to the waiting branch and ends with false.
        return if (pathManager?.isReadyForSite(nonNullSite) == true) {
            true
        } else {
            val semaphore = Semaphore(1)
            val pathReadyListener = PathReadyListener(nonNullSite, this, semaphore)

            // The permit is taken before the listener is registered, so tryAcquire blocks until a
            // release arrives.
            semaphore.acquire()
            getPointr()?.pathManager?.addListener(pathReadyListener)

            if (!semaphore.tryAcquire(timeOutInSeconds, TimeUnit.SECONDS)) {
                getPointr()?.pathManager?.removeListener(pathReadyListener)
            }

            semaphore.release()

            // Readiness is re-checked after the wait, so a release alone does not make the result
            // true.
            getPointr()?.pathManager?.isReadyForSite(nonNullSite) ?: false
        }
    }

    /**
     * Returns the site with the given ID, waiting for the site manager
     * if the site is not available yet.
     *
     * @param id the ID of the site to be acquired
     * @param onComplete a callback function to invoke when the process is complete
     * @see Site
     */
    fun loadSiteById(id: Int, onComplete: (site: Site?, error: PTRBaseError?) -> Unit) {
        // INVALID_INTEGER is rejected on the caller's thread. Every other id is looked up in the
        // background.
        when (id) {
            PositioningTypes.INVALID_INTEGER -> {
                Plog.e(ErrorCategory.DataLoadingErrors, ErrorCause.InvalidSiteId, args = arrayOf(id))
                onComplete(null, PTRBaseError(ErrorCause.InvalidSiteId))
            }
            else -> executor.runOnBackground {
                var site = getPointr()?.siteManager?.getSite(id)

                if (site == null) {
                    val semaphore = Semaphore(1)
                    semaphore.acquire()

                    val siteAware = SiteManagerWaiter(this, semaphore)
                    getPointr()?.siteManager?.addListener(siteAware)

                    // Defaults to 60 s when no configuration is available.
                    val timeInSeconds = getPointr()?.configurationManager?.globalConfiguration?.getUserInterfaceConfiguration()
                            ?.getMapWidgetSiteDataTimeoutInSeconds() ?: 60L

                    if (!semaphore.tryAcquire(timeInSeconds, TimeUnit.SECONDS)) {
                        getPointr()?.siteManager?.removeListener(siteAware)
                    }
                    semaphore.release()

                    // A second lookup after the wait. The site may have appeared even if the wait
                    // timed out.
                    site = getPointr()?.siteManager?.getSite(id)
                }

                if (site != null) {
                    // A content load is requested before the callback. The callback is not held
                    // back for content readiness.
                    getPointr()?.dataManager?.loadDataForSite(site)
                    onComplete(site, null)
                } else {
                    Plog.e(ErrorCategory.DataLoadingErrors, ErrorCause.CouldntFetchSite, args = arrayOf(id))
                    onComplete(null, PTRBaseError(ErrorCause.CouldntFetchSite))
                }
            }
        }
    }

    /**
     * Returns the site with the given external identifier, waiting for the
     * site manager if the site is not available yet.
     *
     * @param siteExternalIdentifier the service identifier of the site to be acquired
     * @param onComplete a callback function to invoke when the process is complete
     * @see Site
     */
    fun loadSiteByExternalId(siteExternalIdentifier: String, onComplete: (site: Site?, error: PTRBaseError?) -> Unit) {
        // No id validation is done. An empty identifier still goes through the full lookup and
        // wait before failing.
        executor.runOnBackground {
            var site = getPointr()?.siteManager?.getSite(siteExternalIdentifier)

            if (site == null) {
                val semaphore = Semaphore(1)
                semaphore.acquire()
                val siteAware = SiteManagerWaiter(this, semaphore)
                getPointr()?.siteManager?.addListener(siteAware)

                val timeInSeconds = getPointr()?.configurationManager?.globalConfiguration?.getUserInterfaceConfiguration()
                        ?.getMapWidgetSiteDataTimeoutInSeconds() ?: 60L

                if (!semaphore.tryAcquire(timeInSeconds, TimeUnit.SECONDS)) {
                    getPointr()?.siteManager?.removeListener(siteAware)
                }
                semaphore.release()

                // A second lookup after the wait. The site may have appeared even if the wait
                // timed out.
                site = getPointr()?.siteManager?.getSite(siteExternalIdentifier)
            }

            if (site != null) {
                getPointr()?.dataManager?.loadDataForSite(site)
                onComplete(site, null)
            } else {
                Plog.e(ErrorCategory.DataLoadingErrors, ErrorCause.CouldntFetchSite, args = arrayOf(siteExternalIdentifier))
                onComplete(null, PTRBaseError(ErrorCause.CouldntFetchSite))
            }
        }
    }

    /**
     * Returns a building instance from given external identifier.
     * @param siteExternalIdentifier external identifier of the site
     * @param buildingExternalIdentifier external identifier of the building
     * @param onComplete a callback function to invoke when the process is complete
     */
    fun loadBuildingByExternalId(siteExternalIdentifier: String, buildingExternalIdentifier: String, onComplete: (site: Site?, building: Building?, error: PTRBaseError?) -> Unit) {
        // The building lookup runs only after the site lookup has completed.
        loadSiteByExternalId(siteExternalIdentifier, BuildingByExternalIdLookup(buildingExternalIdentifier) { building, site, error -> onComplete(site, building, error) })
    }

    /**
     * Returns a building instance from the given internal identifier.
     * @param siteId the internal identifier of the site which the building resides in
     * @param buildingInternalId the internal identifier of the building to return
     * @param onComplete a callback function to invoke when the process is complete
     */
    fun loadLevelBySiteId(siteId: Int, buildingInternalId: Int, onComplete: (site: Site?, building: Building?, error: PTRBaseError?) -> Unit) {
        // Despite its name, this method delivers a building and no level.
        loadSiteById(siteId, BuildingByInternalIdLookup(buildingInternalId) { building, site, error -> onComplete(site, building, error) })
    }

    /**
     * Returns a level instance from the given external identifiers.
     *
     * @param siteExternalIdentifier the external identifier of the site which the level belongs to
     * @param buildingExternalIdentifier the external identifier of the building which the level belongs to
     * @param levelIndex the level indexof the level to be returned
     * @param onComplete a callback function to invoke when the process is complete
     */
    fun loadFloorByExternalIds(siteExternalIdentifier: String, buildingExternalIdentifier: String, levelIndex: Int, onComplete: (site: Site?, building: Building?, level: Level?, error: PTRBaseError?) -> Unit) {
        // Resolution is chained: site, then building, then level at levelIndex.
        loadSiteByExternalId(siteExternalIdentifier, BuildingByExternalIdLookup(buildingExternalIdentifier, BuildingLevelResolver(levelIndex) { level, building, site, error -> onComplete(site, building, level, error) }))
    }

    /**
     * Returns a level instance from the given internal identifiers.
     * This method is used for the widget
     *
     * @param siteId the internal identifier of the site which the level belongs to
     * @param buildingId the internal identifier of the building which the level belongs to
     * @param levelIndex the level index of the level to be returned
     * @param onComplete a callback function to invoke when the process is complete
     */
    fun loadLevelBySiteIdAndIndex(siteId: Int, buildingId: Int, levelIndex: Int, onComplete: (site: Site?, building: Building?, level: Level?, error: PTRBaseError?) -> Unit) {
        // Resolution is chained: site, then building by internal id, then level at levelIndex.
        loadSiteById(siteId, SiteBuildingLevelResolver(buildingId, { level, building, site, error -> onComplete(site, building, level, error) }, levelIndex))
    }

    /**
     * Returns a POI instance from the given internal identifiers.
     * This method is used for the widget
     *
     * @param siteId the internal identifier of the site which the POI resides in
     * @param poiInternalIdentifier the internal identifier of the POI
     * @param onComplete a callback function to invoke when the process is complete
     */
    fun loadPoiBySiteId(siteId: Int, poiInternalIdentifier: String, onComplete: (site: Site?, poi: Poi?, error: PTRBaseError?) -> Unit) {
        // The POI lookup runs after the site step, adding the site timeout (default 60 s) to the
        // content timeout.
        loadSiteById(siteId, PoiCallback(this, poiInternalIdentifier, onComplete))
    }

    /**
     * Returns a POI instance from given external identifier.
     * This method is used for the Widget.
     * @param site the site that the POI resides in
     * @param poiExternalIdentifier the external identifier of the POI
     * @param onComplete a callback function to invoke when the process is complete
     */
    internal fun loadPoiByExternalId(site: Site?, poiExternalIdentifier: String, onComplete: (site: Site?, poi: Poi?, error: PTRBaseError?) -> Unit) {
        // Null site and empty id fail synchronously. Only the lookup runs on the background
        // thread.
        when {
            site == null -> {
                Plog.e(ErrorCategory.InternalError, ErrorCause.GivenSiteNull)
                onComplete(null, null, PTRBaseError(ErrorCause.GivenSiteNull))
            }
            poiExternalIdentifier.isEmpty() -> {
                Plog.e(ErrorCategory.InternalError, ErrorCause.CouldntFetchPoi)
                onComplete(site, null, PTRBaseError(ErrorCause.CouldntFetchPoi))
            }
            else -> executor.runOnBackground {
                /*
                * Ensure site data is loaded to prevent pois being null
                */
                loadSiteData(site)
                // Runs even if the content wait timed out. A null result is then reported as
                // CouldntFetchPoi.
                val poi = getPointr()?.poiManager?.getPoiByExternalIdentifier(site, poiExternalIdentifier)

                if (poi == null) {
                    Plog.e(ErrorCategory.InternalError, ErrorCause.CouldntFetchPoi)
                    onComplete(site, null, PTRBaseError(ErrorCause.CouldntFetchPoi))
                } else {
                    onComplete(site, poi, null)
                }
            }
        }
    }

    /**
     * Loads the site data if it's not already loaded.
     * This method should run on the background thread
     */
    private fun loadSiteData(site: Site?) {
        // This method blocks for up to the POI data timeout (default 30 s), so it must not run on
        // the main thread. It returns nothing, so callers cannot tell whether the content became
        // ready.
        val semaphore = Semaphore(1)
        val dataManagerAware = DataReadyListener(site, this, semaphore)
        semaphore.acquire()

        // The listener is registered before the readiness check so that readiness arriving between
        // the check and the wait is not missed.
        getPointr()?.dataManager?.addListener(dataManagerAware)

        // Content is already ready, so the listener is dropped and there is no wait.
        if (getPointr()?.dataManager?.isSiteContentReady(site) == true) {
            getPointr()?.dataManager?.removeListener(dataManagerAware)
        } else {
            // A load is requested only when the content is not yet ready.
            getPointr()?.dataManager?.loadDataForSite(site)

            //Wait for the data manager to be ready
            if (!semaphore.tryAcquire(getPointr()?.configurationManager?.globalConfiguration?.getUserInterfaceConfiguration()?.getMapWidgetPoiDataTimeoutInSeconds() ?: 30L,
                            TimeUnit.SECONDS)) {

                /*
                 * Timed out, stop listening for the site content.
                 */
                getPointr()?.dataManager?.removeListener(dataManagerAware)
            }
        }
    }

    /**
     * Returns the site, POI, and a path to the POI from given
     * internal identifiers.
     *
     * @param siteId the ID of the site which the POI resides in
     * @param poiInternalIdentifier the internal identifier of the POI to route to
     * @param onComplete a callback function to invoke when the process is complete
     */
    fun loadPoiBySiteIdAndExternalId(siteId: Int, poiInternalIdentifier: String, onComplete: (site: Site?, poi: Poi?, path: PathSession?, error: PTRBaseError?) -> Unit) {
        // The path step runs only after the site and POI steps have completed.
        loadPoiBySiteId(siteId, poiInternalIdentifier, PoiPathCallback(this) { path, poi, site, error -> onComplete(site, poi, path, error) })
    }

    /**
     * Returns the site, POI, and a path to the POI from given external identifiers.
     *
     * @param siteExternalIdentifier the external identifier of the site associated with the POI
     * @param poiExternalIdentifier the external identifier of the POI to route to
     * @param onComplete a callback function to invoke when the process is complete
     */
    fun loadPoiDetailsByExternalIds(siteExternalIdentifier: String, poiExternalIdentifier: String, onComplete: (site: Site?, poi: Poi?, path: PathSession?, error: PTRBaseError?) -> Unit) {
        // The path step runs only after the site and POI steps have completed.
        loadPoiByExternalIds(siteExternalIdentifier, poiExternalIdentifier, PoiDetailsByExternalCallback(this, onComplete))
    }

    /**
     * Starts a path session to the given destination location.
     *
     * @param destLocation the location to end the route at
     * @param onComplete a callback function to invoke when the process is complete
     */
    fun startPathToLocation(destLocation: LocationAware, onComplete: (path: PathSession?, error: PTRBaseError?) -> Unit) {
        val site = destLocation.location.site

        // A destination without a site fails synchronously on the caller's thread.
        if (site == null) {
            Plog.e(ErrorCategory.ConfigurationErrors, ErrorCause.NoSiteForDestinationLocation)
            onComplete(null, PTRBaseError(ErrorCause.NoSiteForDestinationLocation))
        } else {
            executor.runOnBackground {
                /*
                * Give the calculated location some time to
                * wait for current location.
                */
                val result = waitForLocation(getPointr()?.configurationManager?.globalConfiguration?.getUserInterfaceConfiguration()?.getMapWidgetLocationDataTimeoutInSeconds() ?: 20L)

                // A missing position is only logged. Path setup is still attempted.
                if (!result) {
                    Plog.e(ErrorCategory.BlueDotFailure, ErrorCause.NoPosition)
                }

                // With default timeouts the location and path waits together can block about 20 s
                // + 30 s = 50 s.
                if (!waitForPathWithTimeout(site)) {
                    /*
                     * The path manager did not become ready for the site in time
                     */
                    Plog.e(ErrorCategory.DataLoadingErrors, ErrorCause.PathManagerNotReady)
                    onComplete(null, PTRBaseError(ErrorCause.PathManagerNotReady))
                } else {
                    val session = getPointr()?.pathManager?.startPathSession(listOf(destLocation))
                    if (session != null) {
                        onComplete(session, null)
                    } else {
                        // The generic PathSessionFailed cause is reported as CouldntCalculatePath.
                        // Any other cause from getPathFailureReason is passed through unchanged.
                        var error = PTRBaseError.getPathFailureReason(site)
                        if (error.cause == ErrorCause.PathSessionFailed) {
                            error = PTRBaseError(ErrorCause.CouldntCalculatePath)
                        }
                        Plog.e(error.message);
                        onComplete(null, error)
                    }
                }

            }
        }
    }

    /**
     * Waits for the path and times out if it cannot be obtained
     */
    internal fun waitForPathWithTimeout(site: Site): Boolean {
        // Defaults to 30 s when no configuration is available.
        val hasPathManager = waitForPathReady(site,
                getPointr()?.configurationManager?.globalConfiguration?.getUserInterfaceConfiguration()?.getMapWidgetPathDataTimeoutInSeconds() ?: 30L)
        return hasPathManager
    }
}
