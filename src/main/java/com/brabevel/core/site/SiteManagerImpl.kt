/*
 * Exposes site, building and mapped-beacon lookups that run in the native "multiplatform" library.
 * Each public method calls notifySDKUse, passes nativeRef and the query to an external function,
 * and wraps each returned CppSharedPtr handle in a Site, Building or MappedBeacon. Where the
 * lookups for sites, a site or a building get no handle, the null is passed to orElse together
 * with a fallback object built from the query. Listener registration comes from
 * NativeListenerRegistry, which uses the external a and removeListener0 functions here.
 */
package com.brabevel.core.site

import com.brabevel.NativeListenerRegistry
import com.brabevel.core.analytics.notifySDKUse
import com.brabevel.core.management.Pointr
import com.brabevel.core.management.models.Building
import com.brabevel.core.management.models.MappedBeacon
import com.brabevel.core.management.models.Site
import com.brabevel.core.positioning.model.PositioningTypes
import com.brabevel.core.util.CppSharedPtr
import com.brabevel.core.util.internal.orElse

internal class SiteManagerImpl internal constructor(cppSharedPtr: CppSharedPtr) :
    NativeListenerRegistry<SiteManager.Listener>(cppSharedPtr), SiteManager {

    /**
     * A null native array gives null rather than an empty set, and this lookup passes no fallback
     * to orElse.
     */
    override fun getMappedBeacons(
        buildingId: Int,
        floorId: Int,
        levelId: Int
    ): Set<MappedBeacon>? {
        notifySDKUse()
        return getMappedBeacons0(nativeRef, buildingId, floorId, levelId)?.map {
            MappedBeacon(
                it
            )
        }?.toSet()
    }

    /**
     * Any null link in the configuration chain, or an identifier equal to
     * PositioningTypes.INVALID_INTEGER, gives null. Otherwise the lookup goes through
     * getBuilding(Int), so it gets that method's fallback too.
     */
    override fun getOutdoorBuilding(): Building? {
        notifySDKUse()
        return Pointr.getPointr()?.configurationManager?.globalConfiguration?.positionManagerConfiguration
            ?.outdoorFacilityInternalIdentifier
            ?.takeIf { PositioningTypes.INVALID_INTEGER != it }
            ?.let {
                getBuilding(it)
            }
    }

    override fun getSites(): Set<Site> {
        notifySDKUse()
        // The value returned by orElse is asserted non-null with !!, so this method never returns
        // null.
        return getSites0(nativeRef)?.map { Site(it) }?.toSet().orElse(EmptySitesFallback)!!
    }

    /**
     * Both getSite overloads use the same pattern and differ only in whether the key is the
     * internal Int or the external String.
     */
    override fun getSite(internalIdentifier: Int): Site? {
        notifySDKUse()
        return getSiteFromInternalIdentifier0(nativeRef, internalIdentifier)?.let { Site(it) }
            .orElse(SiteByIdFallback(internalIdentifier))
    }

    override fun getSite(siteExternalIdentifier: String): Site? {
        notifySDKUse()
        return getSiteFromExternalIdentifier0(nativeRef, siteExternalIdentifier)?.let { Site(it) }
            .orElse(SiteByExternalIdFallback(siteExternalIdentifier))
    }

    override fun getBuilding(buildingExternalIdentifier: String): Building? {
        notifySDKUse()
        return getBuildingFromExternalIdentifier0(nativeRef, buildingExternalIdentifier)?.let { Building(it) }
            .orElse(BuildingByExternalIdFallback(buildingExternalIdentifier))
    }

    override fun getBuilding(internalIdentifier: Int): Building? {
        notifySDKUse()
        return getBuildingFromInternalIdentifier0(nativeRef, internalIdentifier)?.let { Building(it) }
            .orElse(BuildingByIdFallback(internalIdentifier))
    }

    /**
     * These external functions are resolved in the library loaded by the companion object and take
     * the handle from nativeRef as ptr.
     */
    external fun getSites0(ptr: CppSharedPtr): Array<CppSharedPtr>?

    external fun getMappedBeacons0(
        ptr: CppSharedPtr,
        buildingId: Int,
        floorId: Int,
        levelId: Int
    ): Array<CppSharedPtr>?

    external fun getSiteFromInternalIdentifier0(
        ptr: CppSharedPtr,
        internalIdentifier: Int
    ): CppSharedPtr?

    external fun getSiteFromExternalIdentifier0(
        ptr: CppSharedPtr,
        externalIdentifier: String
    ): CppSharedPtr?

    external fun getBuildingFromExternalIdentifier0(
        ptr: CppSharedPtr,
        externalIdentifier: String
    ): CppSharedPtr?

    external fun getBuildingFromInternalIdentifier0(
        ptr: CppSharedPtr,
        internalIdentifier: Int
    ): CppSharedPtr?

    // Registers a listener natively and returns the native handle of the registration
    protected override external fun a(ptr: CppSharedPtr, listener: SiteManager.Listener): CppSharedPtr

    /**
     * listenerPtr takes a registration handle of the kind returned by a.
     */
    protected override external fun removeListener0(ptr: CppSharedPtr, listenerPtr: CppSharedPtr)

    companion object {
        // The companion is initialized with the class, so the library is loaded before any
        // external method can be called.
        init {
            System.loadLibrary("multiplatform")
        }
    }
}
