/*
 * Implements PoiManager by forwarding each query to the native POI manager held in cppPoiManager.
 * Scope reaches native code as a site id and a building id, with PositioningTypes.INVALID_INTEGER
 * passed wherever no site or no building is given. The companion's init loads the multiplatform
 * library before any external function can run.
 */
package com.brabevel.core.management

import com.brabevel.core.analytics.notifySDKUse
import com.brabevel.core.management.models.Building
import com.brabevel.core.management.models.Site
import com.brabevel.core.poi.models.Poi
import com.brabevel.core.poi.models.PoiCategory
import com.brabevel.core.poi.models.PoiContainer
import com.brabevel.core.positioning.model.CalculatedLocation
import com.brabevel.core.positioning.model.PositioningTypes
import com.brabevel.core.util.CppSharedPtr

/**
 * Each query reports SDK use, then asks native code, which searches the loaded POI content.
 */
internal class PoiManagerImpl(private val cppPoiManager: CppSharedPtr) : PoiManager {

    override fun getCategories(): List<PoiCategory> {
        notifySDKUse()
        // Native code may return null; callers then get an empty list, while every other query
        // passes null through.
        return getCategories0(cppPoiManager) ?: emptyList()
    }

    override fun getPois(site: Site): PoiContainer? {
        notifySDKUse()
        // Only the site is known, so the building id is INVALID_INTEGER.
        return getPois0(cppPoiManager, site.internalIdentifier, PositioningTypes.INVALID_INTEGER)
    }

    override fun getPois(building: Building): PoiContainer? {
        notifySDKUse()
        // The site id comes from the building's site; a building whose site is null sends
        // INVALID_INTEGER as the site id, with its own identifier as the building id.
        return getPois0(cppPoiManager, building.site?.internalIdentifier ?: PositioningTypes.INVALID_INTEGER, building.internalIdentifier)
    }

    /**
     * A null building gives the category's POIs of the whole site.
     */
    override fun getPois(site: Site, building: Building?, category: PoiCategory): List<Poi>? {
        notifySDKUse()
        // Only the category's title crosses to native code, not the category object.
        return getPoisOfCategory0(cppPoiManager, site.internalIdentifier, building?.internalIdentifier ?: PositioningTypes.INVALID_INTEGER, category.title)
    }

    override fun searchPois(site: Site, text: String): PoiContainer? {
        notifySDKUse()
        return searchPois0(cppPoiManager, site.internalIdentifier, PositioningTypes.INVALID_INTEGER, text)
    }

    override fun searchPois(building: Building, text: String): PoiContainer? {
        notifySDKUse()
        // Scoped like getPois(building): site id from the building's site, or INVALID_INTEGER when
        // it has none.
        return searchPois0(cppPoiManager, building.site?.internalIdentifier ?: PositioningTypes.INVALID_INTEGER, building.internalIdentifier, text)
    }

    override fun getPoiByIdentifier(site: Site, identifier: String): Poi? {
        notifySDKUse()
        return getPoiByIdentifier0(cppPoiManager, site.internalIdentifier, identifier)
    }

    override fun getPoiByExternalIdentifier(site: Site, externalIdentifier: String): Poi? {
        notifySDKUse()
        return getPoiByExternalIdentifier0(cppPoiManager, site.internalIdentifier, externalIdentifier)
    }

    override fun getFarthestPoi(location: CalculatedLocation): Poi? {
        notifySDKUse()
        // The whole location object goes to native code, which picks the POI.
        return getFarthestPoi0(cppPoiManager, location)
    }

    /**
     * Each external takes the shared pointer first, so native code acts on the POI manager this
     * instance wraps.
     */
    private external fun getCategories0(cppPoiManager: CppSharedPtr): List<PoiCategory>?
    private external fun getPois0(cppPoiManager: CppSharedPtr, siteId: Int, buildingId: Int): PoiContainer?
    private external fun getPoisOfCategory0(cppPoiManager: CppSharedPtr, siteId: Int, buildingId: Int, categoryTitle: String): List<Poi>?
    private external fun searchPois0(cppPoiManager: CppSharedPtr, siteId: Int, buildingId: Int, text: String): PoiContainer?
    private external fun getPoiByIdentifier0(cppPoiManager: CppSharedPtr, siteId: Int, identifier: String): Poi?
    private external fun getPoiByExternalIdentifier0(cppPoiManager: CppSharedPtr, siteId: Int, externalIdentifier: String): Poi?
    private external fun getFarthestPoi0(cppPoiManager: CppSharedPtr, location: CalculatedLocation): Poi?

    companion object {
        // Runs when PoiManagerImpl is first loaded, so the library is in place before the first
        // external call.
        init {
            System.loadLibrary("multiplatform")
        }
    }
}
