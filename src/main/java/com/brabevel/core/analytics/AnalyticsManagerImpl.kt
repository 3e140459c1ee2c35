/*
 * Forwards each analytics event to native code through the handle it was built with, using one
 * private external function per event kind. Every override passes cppAnalyticsManager as the first
 * argument, so native code knows which manager gets the event. Objects travel either as themselves
 * or as their native handle, and enums travel as their ordinal.
 */
package com.brabevel.core.analytics

import com.brabevel.QuickAccessItem
import com.brabevel.core.analytics.model.PTRPoiEventOrigin
import com.brabevel.core.analytics.model.PTRPoiInteractionEventAction
import com.brabevel.core.management.models.Building
import com.brabevel.core.management.models.Level
import com.brabevel.core.management.models.Site
import com.brabevel.core.pathfinding.model.Path
import com.brabevel.core.poi.models.Poi
import com.brabevel.core.positioning.model.LocationAware
import com.brabevel.core.util.CppSharedPtr

/**
 * Hands each event to the native analytics manager, which batches and sends them.
 */
internal class AnalyticsManagerImpl(private val cppAnalyticsManager: CppSharedPtr) : AnalyticsManager {

    override fun addSDKUseEvent() = addSDKUseEvent0(cppAnalyticsManager)

    override fun addGetDirectionsEvent(placeId: String?, from: LocationAware?, to: Poi, path: Path?) =
        addGetDirectionsEvent0(cppAnalyticsManager, placeId, from, to, path)

    /**
     * The four display-map overloads share one native entry point and pass only the shown object's
     * native handle, so nothing but the handle tells the event whether a POI, site, building or
     * level was shown.
     */
    override fun addDisplayMapEvent(poi: Poi) = addDisplayMapEvent0(cppAnalyticsManager, poi.cppSharedPtr)

    override fun addDisplayMapEvent(site: Site) = addDisplayMapEvent0(cppAnalyticsManager, site.cppSharedPtr)

    override fun addDisplayMapEvent(building: Building) = addDisplayMapEvent0(cppAnalyticsManager, building.cppSharedPtr)

    override fun addDisplayMapEvent(level: Level) = addDisplayMapEvent0(cppAnalyticsManager, level.cppSharedPtr)

    /**
     * Action and origin go as ordinals. With the enums as declared, Selected and Unknown are 0 and
     * Details and MapClick are 1, so reordering or inserting constants changes what native code
     * receives.
     */
    override fun addPoiInteractionEvent(poi: Poi, action: PTRPoiInteractionEventAction, origin: PTRPoiEventOrigin) =
        addPoiInteractionEvent0(cppAnalyticsManager, poi, action.ordinal, origin.ordinal)

    /**
     * Nullable Ints reach native code as boxed Integer objects or null, not as primitives, so a
     * missing zoom, level or building is passed as null.
     */
    override fun addMapInteractionEvent(zoomLevel: Int?, levelId: Int?, buildingId: Int?) =
        addMapInteractionEvent0(cppAnalyticsManager, zoomLevel, levelId, buildingId)

    override fun addBannerTappedEvent(campaignName: String?) = addBannerTappedEvent0(cppAnalyticsManager, campaignName)

    override fun addBannerDismissedEvent(campaignName: String?) = addBannerDismissedEvent0(cppAnalyticsManager, campaignName)

    override fun addPathSessionFailedToInitialise(placeId: String, from: LocationAware?, to: LocationAware) =
        addPathSessionFailedToInitialise0(cppAnalyticsManager, placeId, from, to)

    /**
     * The same ordinal rule holds here: the item's position in QuickAccessItem is what native code
     * sees, next to its original index.
     */
    override fun addQuickAccessEvent(item: QuickAccessItem, poiId: String, originalIndex: Int) =
        addQuickAccessEvent0(cppAnalyticsManager, item.ordinal, poiId, originalIndex)

    private external fun addSDKUseEvent0(cppAnalyticsManager: CppSharedPtr)
    private external fun addGetDirectionsEvent0(cppAnalyticsManager: CppSharedPtr, placeId: String?, from: LocationAware?, to: Poi, path: Path?)
    private external fun addDisplayMapEvent0(cppAnalyticsManager: CppSharedPtr, displayed: CppSharedPtr)
    private external fun addPoiInteractionEvent0(cppAnalyticsManager: CppSharedPtr, poi: Poi, action: Int, origin: Int)
    private external fun addMapInteractionEvent0(cppAnalyticsManager: CppSharedPtr, zoomLevel: Int?, levelId: Int?, buildingId: Int?)
    private external fun addBannerTappedEvent0(cppAnalyticsManager: CppSharedPtr, campaignName: String?)
    private external fun addBannerDismissedEvent0(cppAnalyticsManager: CppSharedPtr, campaignName: String?)
    private external fun addPathSessionFailedToInitialise0(cppAnalyticsManager: CppSharedPtr, placeId: String, from: LocationAware?, to: LocationAware)
    private external fun addQuickAccessEvent0(cppAnalyticsManager: CppSharedPtr, item: Int, poiId: String, originalIndex: Int)

    /**
     * The companion's init runs when the class is initialised, so the native library is loaded
     * before any external function here is called. Without it, those calls fail with
     * UnsatisfiedLinkError.
     */
    companion object {
        init {
            System.loadLibrary("multiplatform")
        }
    }
}
