package com.brabevel

import com.mapbox.mapboxsdk.camera.CameraUpdateFactory
import com.brabevel.core.management.Pointr
import com.brabevel.core.management.models.Building
import com.brabevel.core.management.models.Site
import com.brabevel.core.map.models.PTRMapViewBounds
import com.brabevel.core.map.views.PTRMapFragment
import java.lang.ref.WeakReference

/**
 * Calculates zoom levels and visible bounds of sites and buildings
 * with consideration of the current Map View surface.
 */
class MapSiteBoundsManager(private val mapFragment: WeakReference<PTRMapFragment>) {

    /**
     * Read once when this manager is created. Later changes in the site manager are not seen here.
     */
    val outdoorBuilding: Building? = Pointr.getPointr()?.siteManager?.outdoorBuilding

    /**
     * Get suggested zoom level to display the building bounds in the map view.
     * Falls back to the minimum zoom level of the map fragment.
     * @param building whose bounds are displayed
     * @return suggested zoom level as [Double] that can be used as argument for Mapbox Map CameraUpdate
     * @see [Building]
     * @see [PTRMapViewBounds]
     * */
    fun getZoomForBuilding(building: Building): Double {
        // A building without bounds falls back to the fragment's minimum zoom, or the default once
        // the fragment is gone.
        val bounds: PTRMapViewBounds = PTRMapViewBounds.ofBuilding(building) ?: return mapFragment.get()?.minimumZoomLevel
            ?: PTRMapFragment.defaultMinimumZoomLevel

        // Zoom is computed for zero bearing, zero tilt and no padding. A missing map or camera
        // position uses the same fallback as missing bounds.
        return mapFragment.get()
            ?.mapBoxMap
            ?.get()
            ?.let { PathCameraController.getCameraPosition2(it, CameraUpdateFactory.newLatLngBounds(bounds.latLngBounds, 0.0, 0.0, 0))
                ?.zoom }
            ?: return mapFragment.get()?.minimumZoomLevel ?: PTRMapFragment.defaultMinimumZoomLevel
    }

    /**
     * Get suggested zoom level to display the site bounds in the map view.
     * Falls back to the minimum zoom level of the map fragment.
     * @param site whose bounds are displayed
     * @return suggested zoom level as [Double] that can be used as argument for Mapbox Map CameraUpdate
     * @see [Site]
     * @see [PTRMapViewBounds]
     * */
    fun getZoomForSite(site: Site): Double {
        // A site without bounds falls back to the fragment's minimum zoom, or the default once the
        // fragment is gone.
        val bounds: PTRMapViewBounds = PTRMapViewBounds.ofSite(site) ?: return mapFragment.get()?.minimumZoomLevel
            ?: PTRMapFragment.defaultMinimumZoomLevel

        // Same calculation as for a building: zero bearing, zero tilt and no padding, with the
        // same fallbacks.
        return mapFragment.get()
            ?.mapBoxMap
            ?.get()
            ?.let { PathCameraController.getCameraPosition2(it, CameraUpdateFactory.newLatLngBounds(bounds.latLngBounds, 0.0, 0.0, 0))
                ?.zoom }
            ?: return mapFragment.get()?.minimumZoomLevel ?: PTRMapFragment.defaultMinimumZoomLevel
    }

    /**
     * Get bounds of visible map area as [PTRMapViewBounds] taken from the Mapbox map projection.
     * @return bounds as [PTRMapViewBounds], or null when the map is not available
     * @see [PTRMapViewBounds]
     * */
    fun getVisibleBounds(): PTRMapViewBounds? = mapFragment.get()
        ?.mapBoxMap
        ?.get()
        ?.run { this.projection?.getVisibleRegion(false) }
        ?.run { this.latLngBounds }
        ?.run(PTRMapViewBounds.Companion::ofLatLngBounds)
}
