/*
 * Turns map fragment events into reactions on one map widget. Taps cancel the POI selection and
 * collapse the level selector, and gestures mark that the user has interacted. Focused-site
 * detection decides which building level, or which site, the map should show. The widget is held
 * only through a weak reference, so each widget-related callback first resolves it and does
 * nothing once it is gone. Work that needs a loaded map or a ready fragment goes through the
 * fragments' task handlers, and view changes are posted through the widget's executor. The only
 * mutable state is returnToCampusToast.
 */
package com.brabevel.core.map.handlers

import com.brabevel.FragmentMapWidgetBinding
import com.brabevel.PathCameraController
import com.brabevel.core.analytics.model.PTRPoiEventOrigin
import com.brabevel.core.geojson.Feature
import com.brabevel.core.management.PTRListener
import com.brabevel.core.management.Pointr
import com.brabevel.core.management.models.Building
import com.brabevel.core.management.models.Level
import com.brabevel.core.management.models.Site
import com.brabevel.core.map.models.MapTrackingMode
import com.brabevel.core.map.models.PTRError
import com.brabevel.core.map.models.PTRMapViewBounds
import com.brabevel.core.map.models.PTRMapViewMarker
import com.brabevel.core.map.models.PTRSearchLayoutState
import com.brabevel.core.map.models.PoiDetailViewAction
import com.brabevel.core.map.models.ToastMessageModel
import com.brabevel.core.map.models.events_listeners.MapEventsListener
import com.brabevel.core.map.models.events_listeners.MapWidgetEventsListener
import com.brabevel.core.map.models.events_listeners.PoiDetailEventsListener
import com.brabevel.core.map.views.PTRMapAnimationType
import com.brabevel.core.map.views.PTRMapFragment
import com.brabevel.core.map.views.PTRMapWidgetFragment
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.poi.models.Poi
import com.brabevel.core.positioning.model.CalculatedLocation
import java.lang.ref.WeakReference

/**
 * Implements every MapEventsListener callback, and several of them are empty. Each handler
 * instance belongs to the single widget passed to the constructor.
 */
class MapEventsHandler(mapWidgetFragment: PTRMapWidgetFragment) : MapEventsListener {

    /**
     * Keeps a weak reference so that this listener does not keep the widget fragment alive. When
     * get() returns null, the widget-related work in each callback is skipped.
     */
    private val mapWidgetRef = WeakReference(mapWidgetFragment)
    /**
     * Holds the return-to-campus toast that is currently queued. A new one is queued only while
     * this is null, and dismissReturnToCampusToast resets it to null.
     */
    private var returnToCampusToast: ToastMessageModel? = null

    override fun mapDidFailToLoad(mapFragment: PTRMapFragment, ptrError: PTRError) {
        // Reports the error to every advertised listener that is a MapWidgetEventsListener. The
        // safe cast skips any other listener type.
        val mapWidgetFragment = mapWidgetRef.get() ?: return
        mapWidgetFragment.advertise { listener: PTRListener ->
            (listener as? MapWidgetEventsListener)?.onFailure(ptrError)
        }
    }

    /**
     * The Exception overload is empty, so these failures reach no widget listener.
     */
    override fun mapDidFailToLoad(mapFragment: PTRMapFragment, failure: Exception) {}

    override fun mapDidStartLoading(mapFragment: PTRMapFragment) {}

    override fun mapDidEndLoading(mapFragment: PTRMapFragment) {}

    override fun mapDidReceiveTap(mapFragment: PTRMapFragment, tappedLocation: CalculatedLocation) {
        mapWidgetRef.get()?.also { mapWidgetFragment ->
            mapWidgetFragment.mapDidEndLoadingTaskHandler.handle {
                cancelSelections(mapWidgetFragment)
            }
        }
    }

    override fun mapDidReceiveTapOnPoi(mapFragment: PTRMapFragment, poi: Poi) {
        mapWidgetRef.get()?.also { mapWidgetFragment ->
            collapseLevelSelections(mapWidgetFragment)
            mapWidgetFragment.executor.runOnUiThread {
                handlePoiClick(mapWidgetFragment, poi)
            }
        }
    }

    private fun handlePoiClick(mapWidgetFragment: PTRMapWidgetFragment, poi: Poi) {
        // Marks the click as coming from the map (MapClick origin) with the standard animation,
        // false for both flags and null for the remaining argument.
        mapWidgetFragment.onPoiClicked(poi, false, false, PTRMapAnimationType.standard, null, PTRPoiEventOrigin.MapClick)
    }

    override fun onMapDidReceiveTapOnQuickAccessMarker(poi: Poi, markerRank: Int) {
        // Hands the POI and its marker rank to the map fragment. Nothing happens if the widget or
        // its mapFragment is null.
        mapWidgetRef.get()?.let { mapWidget ->
            mapWidget.mapFragment?.onQuickAccessItemTapped(poi, markerRank)
        }
    }

    override fun mapDidReceiveTapOnMarker(marker: PTRMapViewMarker) {
        mapWidgetRef.get()?.also { mapWidgetFragment ->
            mapWidgetFragment.mapDidEndLoadingTaskHandler.handle {
                cancelSelections(mapWidgetFragment)
            }
        }
    }

    override fun mapDidReceiveTapOnFeature(mapFragment: PTRMapFragment, feature: Feature) {
        mapWidgetRef.get()?.also { mapWidgetFragment ->
            mapWidgetFragment.mapDidEndLoadingTaskHandler.handle {
                cancelSelections(mapWidgetFragment)
            }
        }
    }

    override fun mapDidReceiveTapOnSite(mapFragment: PTRMapFragment, site: Site) {}

    override fun mapDidReceiveTapOnBuilding(mapFragment: PTRMapFragment, building: Building) {}

    override fun mapDidReceiveFling(mapFragment: PTRMapFragment) {
        mapWidgetRef.get()?.also { mapWidgetFragment ->
            collapseLevelSelections(mapWidgetFragment)
            // Fling, scroll, zoom and rotate all collapse the level selector and set this flag.
            mapWidgetFragment.userInteractionOccurred = true
        }
    }

    override fun mapDidUpdateStyle(mapFragment: PTRMapFragment) {
        // After a style update, re-shows the fragment's current path once the fragment is ready.
        // If there is no path or no path worker, nothing is drawn.
        mapFragment.fragmentReadyTaskHandler.handle {
            mapFragment.currentPath?.let { path ->
                mapFragment.pathWorker?.showPath(path)
            }
        }
    }

    override fun mapDidChangeRegion(mapFragment: PTRMapFragment, isChanging: Boolean) {}

    override fun mapDidScrollTo(mapFragment: PTRMapFragment, bounds: PTRMapViewBounds) {
        mapWidgetRef.get()?.also { mapWidgetFragment ->
            collapseLevelSelections(mapWidgetFragment)
            mapWidgetFragment.userInteractionOccurred = true
        }
        // Only logs. When the mode is NO_TRACKING, it also writes a second verbose line and takes
        // no other action.
        checkTrackingModeToast(mapFragment);
    }

    override fun mapDidZoom(mapFragment: PTRMapFragment, zoom: Double) {
        mapWidgetRef.get()?.also { mapWidgetFragment ->
            collapseLevelSelections(mapWidgetFragment)
            mapWidgetFragment.userInteractionOccurred = true
        }

        // Only zoom stamps the camera controller's user-interaction time. Scroll and rotate do
        // not.
        PathCameraController.setUserInteractionTime(System.currentTimeMillis())

        mapFragment.handleZoomChange(zoom)
        checkTrackingModeToast(mapFragment);
    }

    override fun mapDidRotate(mapFragment: PTRMapFragment, rotation: Double) {
        mapWidgetRef.get()?.also { mapWidgetFragment ->
            collapseLevelSelections(mapWidgetFragment)
            mapWidgetFragment.userInteractionOccurred = true
        }
    }

    override fun mapDidChangeLevel(mapFragment: PTRMapFragment, level: Level, animated: Boolean) {
        // The location worker is told about the level change before the fragment handles the new
        // level.
        mapFragment.locationWorker?.notifyLevelChange()
        mapFragment.handleLevelChange(level)
    }

    override fun mapDidChangeTrackingMode(
        mapFragment: PTRMapFragment,
        previousTrackingMode: MapTrackingMode,
        newTrackingMode: MapTrackingMode
    ) {
        mapFragment.locationWorker?.notifyTrackingModeChange()

        // Dismisses a pending return-to-campus toast once tracking is active and the current
        // location has a site.
        if (mapFragment.trackingModeWorker?.isTracking == true) {
            val site = mapFragment.locationWorker?.currentLocation?.site
            site?.let {
                // hide return to campus
                returnToCampusToast?.let { dismissReturnToCampusToast(mapFragment, it) }
            }
        }
    }

    override fun mapDidDetectVisibleSites(
            mapFragment: PTRMapFragment,
            site: List<Site>,
            buildings: List<Building>
    ) {}

    override fun mapDidDetectFocusedSite(
        mapFragment: PTRMapFragment,
        site: Site?,
        buildings: List<Building>
    ) {
        // Runs at the end of every path through internallyHandleFocusedSiteDetection. It logs a
        // non-null reason as a warning and rechecks wayfinding availability for the current
        // location. A queued toast is dismissed only when the reason is null and the detected site
        // equals the location's site. For example, the "No building detected" path logs a warning
        // and leaves the toast in place.
        val expectingMoreChanges: (String?) -> Unit = { reason ->
            reason?.let { Plog.w(it) }

            // In any case check the proper availability here
            val location = mapFragment.locationWorker?.currentLocation
            mapWidgetRef.get()?.locationUpdatesEventsHandler?.handleWayfindingAvailability(mapFragment.locationWorker?.currentLocation)

            returnToCampusToast?.let {
                site?.let {
                    // dismiss return to campus message once we are back in the detected site
                    if (site == location?.site && reason == null) {
                        dismissReturnToCampusToast(mapFragment, returnToCampusToast!!)
                    }
                }
            }
        }

        // Defers the decision until the map fragment is ready. Both the site and the building list
        // are captured for that later call.
        mapFragment.fragmentReadyTaskHandler.handle {
            internallyHandleFocusedSiteDetection(mapFragment, site, buildings, expectingMoreChanges)
        }
    }

    /**
     * Decides whether the focused-site change should move the map, then shows a building level,
     * the site, or queues a return-to-campus toast. On every return it calls expectingMoreChanges
     * exactly once.
     */
    private fun internallyHandleFocusedSiteDetection(
            mapFragment: PTRMapFragment,
            site: Site?,
            buildings: List<Building>,
            expectingMoreChanges: (String?) -> Unit
    ) {
        val hasSite = site != null
        val hasBuildings = buildings.isNotEmpty()

        val isCurrentlyTracking = mapFragment.trackingModeWorker?.isTracking ?: false
        val hasRecordingPath = mapFragment.currentPathSession != null

        var siteDetectionIsNeeded = true

        // Uses the do/while(false) as a block that can be exited with break@l. Each break leaves
        // siteDetectionIsNeeded set by the case that matched.
        l@ do {
            // If we are tracking and already in that site, don't trigger site detection
            if (isCurrentlyTracking && hasSite && (mapFragment.site == site)) {
                siteDetectionIsNeeded = false
                break@l
            }

            // If an element is searched for highlighted or selected, site detection is also not needed
            if (mapFragment.highlightedPoi != null || mapWidgetRef.get()?.searchFragment?.layoutState == PTRSearchLayoutState.CategoryPois) {
                // When a path is being recorded - site detection should always trigger
                siteDetectionIsNeeded = hasRecordingPath
                // While a POI is highlighted or the search shows category POIs, detection runs
                // only if a path session is being recorded.
                break@l
            }
        } while (false)

        if (!siteDetectionIsNeeded) {
            Plog.i("Site detection is not required")
            expectingMoreChanges(null)
            return
        }

        // dismiss return to campus if showing
        if (hasSite) {
            // Because any visible site ends the need for the toast, it is dismissed and the field
            // is cleared.
            Plog.v("a valid site is visible dismissing return to campus toast message")
            returnToCampusToast?.also { dismissReturnToCampusToast(mapFragment, it) }
            returnToCampusToast = null
        }

        // Read from the search fragment now, because they are used inside the showLevel completion
        // below to build the toast.
        val returnToSite: Site? = mapWidgetRef.get()?.searchFragment?.searchSite
        val returnToBuilding: Building? = mapWidgetRef.get()?.searchFragment?.categoryBuilding

        if (hasBuildings) {
            var currentBuilding = mapFragment.mapDataWorker?.currentBuilding
            // If the map data worker has no building, or there is no worker at all, this falls
            // back to the building the user selected in the widget. Only when that is also null is
            // a building chosen.
            if (mapFragment.mapDataWorker == null || currentBuilding == null) {
                // holds the user selection before loading another map
                currentBuilding = mapWidgetRef.get()?.userSelectedBuilding

                // No building is currently being shown, pick one
                if (currentBuilding == null) {
                    chooseBuilding(mapFragment, site, buildings)
                    expectingMoreChanges(null)
                    return
                }
            }

            // Keeps the current building only if it is among the detected buildings, matched by
            // equality.
            val firstLoadedBuilding = buildings.firstOrNull { it == currentBuilding }

            // If we currently hold a building that is no longer visible select a new one
            if (firstLoadedBuilding == null) {
                chooseBuilding(mapFragment, site, buildings)
                expectingMoreChanges(null)
                return
            }

            // If we have a building and it is not the outdoor building, then it takes precedence over the site
            val outdoorBuilding = Pointr.getPointr()?.siteManager?.outdoorBuilding
            // With an outdoor building configured, a non-outdoor current building is focused
            // directly. An outdoor current building is kept only when it is the sole detected
            // building.
            if (outdoorBuilding != null) {
                if (firstLoadedBuilding.internalIdentifier != outdoorBuilding.internalIdentifier) {
                    focusBuildingLevel(mapFragment, site, firstLoadedBuilding)
                    expectingMoreChanges(null)
                    return
                }

                // In this case we are not dealing with multiple buildings, if the outdoor building is the only one show it's level.
                if (buildings.size < 2) {
                    focusBuildingLevel(mapFragment, site, firstLoadedBuilding)
                    expectingMoreChanges(null)
                    return
                }

                // If we have more than one building, choose one
                chooseBuilding(mapFragment, site, buildings)
                expectingMoreChanges(null)
                return
            }

            // For any other case show the first loaded building's level
            focusBuildingLevel(mapFragment, site, firstLoadedBuilding)
            expectingMoreChanges(null)
            return
        }

        // Site, should be handled independently
        Plog.v("No buildings detected")
        // With no buildings detected, first clears the level. In the completion it either sets the
        // site or, if there is no site, queues one toast for the search site. Nothing happens if
        // mapDataWorker is null.
        mapFragment.mapDataWorker?.let { mapDataWorker ->
            mapDataWorker.showLevel(null) { _ ->
                if (site != null) {
                    Plog.v("Showing site")
                    mapDataWorker.setCurrentSite(site)
                } else {
                    Plog.v("No site detected")
                    // Queues a toast only when the search has a site to return to and no toast is
                    // already queued.
                    if (returnToSite != null && returnToCampusToast == null) {
                        Plog.v("Queueing return to campus toast message")
                        returnToCampusToast = ToastMessageModel.createReturnToCampusToastMessageModel(context = mapFragment, site = returnToSite, building = returnToBuilding)
                        (mapFragment.mapWidget?.get() as PTRMapWidgetFragment?)?.queueToastMessageModel(returnToCampusToast!!)
                    }
                }
            }
        }
        // Always passes a reason on this path, so the callback never dismisses a toast here.
        expectingMoreChanges("No building detected")
    }

    /**
     * Has no effect other than logging.
     */
    private fun checkTrackingModeToast(mapFragment: PTRMapFragment) {
        Plog.v("tracking mode: ${mapFragment.trackingModeWorker?.trackingMode}")
        if (mapFragment.trackingModeWorker?.trackingMode != MapTrackingMode.NO_TRACKING)
            return
        Plog.v("decide if we should show center my position toast message")
    }

    /**
     * Expects a non-empty list, since buildings.first() throws on an empty one. The only caller
     * path reaches this with hasBuildings true.
     */
    private fun chooseBuilding(mapFragment: PTRMapFragment, site: Site?, buildings: List<Building>) {
        val location = mapFragment.locationWorker?.currentLocation

        var nextBuilding: Building? = null

        val locBuilding = location?.building

        // Try the location's building first
        nextBuilding = buildings.firstOrNull { locBuilding != null && it.internalIdentifier == locBuilding.internalIdentifier }

        if (nextBuilding == null) {
            // If no such exists, check for any building that is not the outdoor one, pick the one.
            for (building in buildings) {
                // Otherwise picks the first building that is not the outdoor one. If no outdoor
                // building is configured, isOutdoor is false, so the first building is taken.
                val outdoorBuilding = Pointr.getPointr()?.siteManager?.outdoorBuilding
                val isOutdoor = outdoorBuilding != null && building.internalIdentifier == outdoorBuilding.internalIdentifier
                if (!isOutdoor) {
                    nextBuilding = building
                    break
                }
            }

            // If all else fails, take the first one anyway
            if (nextBuilding == null)
                // Reached only when every detected building is the outdoor building.
                nextBuilding = buildings.first()
        }

        focusBuildingLevel(mapFragment, site, nextBuilding)
    }

    /**
     * Picks a level of the building to show. If no level can be found, it animates to the site
     * instead.
     */
    private fun focusBuildingLevel(mapFragment: PTRMapFragment, site: Site?, building: Building) {
        // Does nothing if the building is already shown, even when the shown level differs from
        // the one that would be chosen.
        if (mapFragment.mapDataWorker?.currentBuilding == building) {
            return
        }

        val location = mapFragment.locationWorker?.currentLocation

        // first, try the last shown level
        var desiredLevel: Level? = building.levels?.firstOrNull {
            // Keeps the same level index as the one currently shown. For example, if index 2 is
            // shown and the new building has a level with index 2, that level is used.
            it.index == mapFragment.mapDataWorker?.currentLevel?.index
        }

        val locationBuilding = location?.building
        // Next tries the location's level, but only when the location is inside this same
        // building, matched by internalIdentifier. Otherwise it falls back to the building's
        // default level.
        if (desiredLevel == null && location != null && locationBuilding != null && building.internalIdentifier == locationBuilding.internalIdentifier) {
            desiredLevel = location.level
        } else if (desiredLevel == null) {
            desiredLevel = building.defaultLevel
        }

        // Runs even when desiredLevel is null, in which case the site call below then moves the
        // camera.
        mapFragment.mapDataWorker?.showLevel(desiredLevel, completion = null)

        // If we don't have a level to show, that means we need to animate to site's position
        if (desiredLevel == null && site != null) {
            mapFragment.mapDataWorker?.showSite(site, animationType = PTRMapAnimationType.standard, completion = null)
        }
    }

    /**
     * Dismisses the POI detail view and collapses the level selector. Taps on the map, markers and
     * features all use this.
     */
    private fun cancelSelections(mapWidgetFragment: PTRMapWidgetFragment) {
        cancelPoiSelection(mapWidgetFragment)
        collapseLevelSelections(mapWidgetFragment)
    }

    private fun cancelPoiSelection(mapWidgetFragment: PTRMapWidgetFragment) {
        // Acts only when both the view binding and a highlighted POI exist. Listeners get a
        // Dismiss action for that POI together with the details view.
        val binding = mapWidgetFragment.mapWidgetBinding ?: return
        val highlightedPoi = mapWidgetFragment.mapFragment?.highlightedPoi ?: return
        mapWidgetFragment.advertise { listener: PTRListener ->
            (listener as? PoiDetailEventsListener)?.onPoiDetailViewAction(binding.poiDetailsView, PoiDetailViewAction.Dismiss, highlightedPoi)
        }
    }

    private fun collapseLevelSelections(mapWidgetFragment: PTRMapWidgetFragment?) {
        val binding = mapWidgetFragment?.mapWidgetBinding ?: return
        // The binding is read here, but it is changed only inside the posted UI-thread block.
        mapWidgetFragment.executor.runOnUiThread {
            collapseLevelSelectionsView(binding)
        }
    }

    private fun collapseLevelSelectionsView(mapWidgetBinding: FragmentMapWidgetBinding) {
        // Collapses the selector only if it is currently expanded.
        if (mapWidgetBinding.levelSelectorView.isLevelSelectorViewExpanded) {
            mapWidgetBinding.levelSelectorView.collapseSelections()
        }
    }

    private fun dismissReturnToCampusToast(mapFragment: PTRMapFragment, toastMessageModel: ToastMessageModel) {
        (mapFragment.mapWidget?.get() as PTRMapWidgetFragment?)?.dismissToastMessage(toastMessageModel)
        // Clears the field even when the widget is gone and the dismiss call did nothing, so a
        // later detection can queue a new toast.
        returnToCampusToast = null
    }
}
