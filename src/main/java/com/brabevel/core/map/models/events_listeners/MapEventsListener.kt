package com.brabevel.core.map.models.events_listeners

import com.brabevel.core.geojson.Feature
import com.brabevel.core.management.PTRListener
import com.brabevel.core.management.models.Building
import com.brabevel.core.management.models.Level
import com.brabevel.core.management.models.Site
import com.brabevel.core.map.models.MapTrackingMode
import com.brabevel.core.map.models.PTRError
import com.brabevel.core.map.models.PTRMapViewBounds
import com.brabevel.core.map.models.PTRMapViewMarker
import com.brabevel.core.map.views.PTRMapFragment
import com.brabevel.core.poi.models.Poi
import com.brabevel.core.positioning.model.CalculatedLocation

/**
 * MapEventsListener is an interface that defines the contract for listening to various events
 * related to maps.
 */
interface MapEventsListener : PTRListener {
    /**
     * Called when the map widget is fully loaded and ready for interaction.
     *
     * @param mapFragment The PTRMapFragment instance that emitted the event.
     */
    fun mapDidEndLoading(mapFragment: PTRMapFragment) {}

    /**
     * Called when the map widget is starting to load.
     *
     * @param mapFragment The PTRMapFragment instance that emitted the event.
     */
    fun mapDidStartLoading(mapFragment: PTRMapFragment) {}

    /**
     * Called when the map fails to load.
     *
     * @param mapFragment The PTRMapFragment instance that emitted the event.
     * @param failure The Exception representing the failure that occurred during the loading process.
     */
    fun mapDidFailToLoad(mapFragment: PTRMapFragment, failure: Exception) {}

    /**
     * Called when the map fails to load.
     *
     * @param mapFragment The PTRMapFragment instance that emitted the event.
     * @param ptrError PTRError instance which contains related error details.
     */
    fun mapDidFailToLoad(mapFragment: PTRMapFragment, ptrError: PTRError) {}


    /**
     * Called when the tracking mode of the map changes.
     *
     * @param mapFragment The PTRMapFragment instance that emitted the event.
     * @param previousTrackingMode The previous tracking state.
     * @param newTrackingMode The new tracking state.
     */
    fun mapDidChangeTrackingMode(
        mapFragment: PTRMapFragment,
        previousTrackingMode: MapTrackingMode,
        newTrackingMode: MapTrackingMode,
    ) {}

    /**
     * Called when the map detects a focused site.
     *
     * @param mapFragment The PTRMapFragment instance that emitted the event.
     * @param site The detected focused site, or null.
     * @param buildings The list of buildings within the detected site.
     */
    fun mapDidDetectFocusedSite(mapFragment: PTRMapFragment, site: Site?, buildings: List<Building>) {}

    /**
     * Called when the map detects any visible sites(and their buildings) after a scroll, zoom or building change etc.
     *
     * @param mapFragment The PTRMapFragment instance that emitted the event.
     * @param site The detected visible site's list.
     * @param buildings The list of buildings within the detected site.
     */
    fun mapDidDetectVisibleSites(mapFragment: PTRMapFragment, site: List<Site>,  buildings: List<Building>) {}

    /**
     * Called when the map is scrolled to a new position.
     *
     * @param mapFragment The PTRMapFragment instance that emitted the event.
     * @param bounds updated bounds of map
     */
    fun mapDidScrollTo(mapFragment: PTRMapFragment, bounds: PTRMapViewBounds) {}

    /**
     * Called when the map detects a fling gesture.
     *
     * @param mapFragment The PTRMapFragment instance that emitted the event.
     */
    fun mapDidReceiveFling(mapFragment: PTRMapFragment) {}

    /**
     * Called when the map changes its current active level.
     *
     * @param mapFragment The PTRMapFragment instance that emitted the event.
     * @param level The new active level.
     * @param byUser Indicates if the level change was initiated by the user.
     */
    fun mapDidChangeLevel(mapFragment: PTRMapFragment, level: Level, byUser : Boolean) {}

    /**
     * Called when the map camera changed it's location in the same building
     *
     * @param isSiteFocused boolean value represents the pointr view is focused on a site or not
     */
    fun mapDidChangeRegion(mapFragment: PTRMapFragment, isSiteFocused: Boolean) {}

    /**
     * Called when the user taps on the PTRMapFragment.
     *
     * @param mapFragment The PTRMapFragment instance that emitted the event.
     * @param tappedLocation The location of the tapped point.
     */
    fun mapDidReceiveTap(mapFragment: PTRMapFragment, tappedLocation: CalculatedLocation) {}

    /**
     * Called when a user taps on a building on the map.
     *
     * @param mapFragment The PTRMapFragment instance that emitted the event.
     * @param building The tapped building.
     */
    fun mapDidReceiveTapOnBuilding(mapFragment: PTRMapFragment, building: Building) {}

    /**
     * Called when a user taps on a site on the map.
     *
     * @param mapFragment The PTRMapFragment instance that emitted the event.
     * @param site The tapped site.
     */
    fun mapDidReceiveTapOnSite(mapFragment: PTRMapFragment, site: Site) {}

    /**
     * Called when the map detects a tap on a Point of Interest (Poi).
     *
     * @param mapFragment The PTRMapFragment instance that emitted the event.
     * @param poi The tapped POI.
     */
    fun mapDidReceiveTapOnPoi(mapFragment: PTRMapFragment, poi: Poi) {}

    /**
     * Called when a marker is tapped in PTRMapFragment.
     *
     * @param marker The PTRMapViewMarker that was tapped.
     */
    fun mapDidReceiveTapOnMarker(marker: PTRMapViewMarker) {}

    /**
     * Called when a feature is tapped in PTRMapFragment.
     *
     * @param feature Feature that was tapped.
     */
    fun mapDidReceiveTapOnFeature(mapFragment: PTRMapFragment,feature: Feature) {}

    /**
     * Called when the map style is updated.
     *
     * @param mapFragment The PTRMapFragment instance that emitted the event.
     */
    fun mapDidUpdateStyle(mapFragment: PTRMapFragment) {}

    /**
     * Called when the map rotates.
     *
     * @param mapFragment The PTRMapFragment instance that emitted the event.
     * @param degree The degree of rotation in degrees.
     */
    fun mapDidRotate(mapFragment: PTRMapFragment, degree: Double) {}

    /**
     * Called when the zoom level of the map changes.
     *
     * @param mapFragment The PTRMapFragment instance that emitted the event.
     * @param zoomLevel The new zoom level.
     */
    fun mapDidZoom(mapFragment: PTRMapFragment, zoomLevel: Double) {}
	
	/**
	* Called when a Quick Access Marker on the map is tapped.
	*
	* @param poi The tapped POI.
	* @param index The index of the tapped Quick Access Marker.
	*/
	fun onMapDidReceiveTapOnQuickAccessMarker(poi:Poi, index: Int) {}
}
