package com.brabevel

import com.brabevel.core.management.Pointr
import com.brabevel.core.management.models.Building
import com.brabevel.core.management.models.Site
import com.brabevel.core.map.models.PTRDetection
import com.brabevel.core.map.models.PTRDetectionStrength
import com.brabevel.core.map.models.PTRMapViewBounds

class VisibleSiteFocusResolver(private val siteBuildingGeometryManager: MapSiteBoundsManager) {
    /**
     * Reports visible sites and buildings and picks the focused ones based on how much of the map view bounds
     * intersects with each building. Buildings covering 2% or less of the map view region are ignored.
     * Focus prefers detections of [PTRDetectionStrength.High], then [PTRDetectionStrength.Medium],
     * then [PTRDetectionStrength.Low].
     *
     *  [onVisible] triggers with all sites that intersect with map view bounds and the buildings that were not ignored.
     *  [onFocused] triggers once with a single focused site and its buildings, or with null when no site is visible.
     * @param onVisible Callback with list of visible sites and buildings removing duplicates
     * @param onFocused Callback that triggers for single focused site and buildings based on intersection with Map View bounds
     * */
    fun notifyVisibleAndFocused(
        onVisible: (sites: Iterable<Site>, buildings: List<Building>) -> Unit,
        onFocused: (site: Site?, buildings: List<Building>) -> Unit
    ) {
        // Returns before either callback fires when the map or its projection is unavailable, so
        // callers get neither onVisible nor onFocused.
        val viewBounds = siteBuildingGeometryManager.getVisibleBounds() ?: return
        // Area is measured in squared degrees. For example, a view 0.01 by 0.02 degrees gives
        // 0.0002.
        val viewBoundsSpan: Double = viewBounds.latitudeSpan * viewBounds.longitudeSpan

        val detections: MutableList<PTRDetection> = mutableListOf()
        val visibleSites: MutableList<Site> = mutableListOf()

        Pointr.getPointr()?.siteManager?.sites?.forEach { site: Site ->
            val siteBounds: PTRMapViewBounds = PTRMapViewBounds.ofSite(site) ?: return@forEach
            // Sites outside the view are skipped, and their buildings are never measured.
            val siteViewIntersection: PTRMapViewBounds = viewBounds.intersect(siteBounds) ?: return@forEach
            visibleSites.add(site)
            site.buildings.forEach { building: Building ->
                val buildingBounds: PTRMapViewBounds = PTRMapViewBounds.ofBuilding(building) ?: return@forEach

                var encompass: Float = 0f

                // Share of the map view region covered by the building
                viewBounds.intersect(buildingBounds)?.run {
                    // For example, an overlap of 0.001 by 0.004 gives 0.000004, and over 0.0002
                    // that is 0.02.
                    encompass = (this.latitudeSpan * this.longitudeSpan / viewBoundsSpan).toFloat()
                }

                // Exactly 2% is still dropped. A building whose bounds miss the view keeps 0 and
                // is dropped too.
                if (encompass <= 0.02) return@forEach

                val buildingSpan: Double = buildingBounds.latitudeSpan * buildingBounds.longitudeSpan
                // Share of the building covered by the map view region
                val buildingEncompass: Float = buildingBounds.intersect(viewBounds)?.run {
                    (this.latitudeSpan * this.longitudeSpan / buildingSpan).toFloat()
                } ?: 0f
                detections.add(PTRDetection(building, encompass, buildingEncompass))
            }
        }

        // Buildings are deduplicated by internalIdentifier. Sites are reported once each, in site
        // manager order.
        onVisible(visibleSites, detections.map(PTRDetection::building).distinctBy { it.internalIdentifier })

        // A single detection is focused whatever its strength, even when it is the outdoor
        // building.
        if (detections.size == 1) {
            onFocused(detections.first().site, listOf(detections.first().building))
            return
        }

        // The outdoor building is left out of High and Medium focus and only comes back in the Low
        // tier.
        val visibleDetections: MutableList<PTRDetection> = (siteBuildingGeometryManager.outdoorBuilding?.let { detections.filter { it.building != siteBuildingGeometryManager.outdoorBuilding } } ?: detections).toMutableList()

        // Focus goes to the first site in detection order. The building list covers every High
        // detection.
        visibleDetections.filter { it.strength == PTRDetectionStrength.High }.run {
            if (isNotEmpty()) {
                onFocused(this.map(PTRDetection::site).distinctBy { it.internalIdentifier }.first(), this.map(PTRDetection::building).distinct())
                return
            }
        }
        visibleDetections.filter { it.strength == PTRDetectionStrength.Medium }.run {
            if (isNotEmpty()) {
                onFocused(this.map(PTRDetection::site).distinctBy { it.internalIdentifier }.first(), this.map(PTRDetection::building).distinct())
                return
            }
        }
        visibleDetections.filter { it.strength == PTRDetectionStrength.Low }.run {
            // The outdoor building is appended when it was detected at any strength above the 2%
            // threshold.
            val buildings = this.map(PTRDetection::building).toMutableList().apply {
                (siteBuildingGeometryManager.outdoorBuilding)?.let {
                    detections.firstOrNull { it.building == siteBuildingGeometryManager.outdoorBuilding }?.let {
                        add(detections.first { it.building == siteBuildingGeometryManager.outdoorBuilding }.building)
                    }
                }
            }

            if (isNotEmpty()) {
                onFocused(this.map(PTRDetection::site).distinctBy { it.internalIdentifier }.first(), buildings)
                return
            } else {
                // With no Low detections, the first visible site gets focus with an empty building
                // list.
                if (visibleSites.size > 0) {
                    onFocused(visibleSites.first(), listOf())
                    return
                }
            }
        }

        // Reached only when no site intersects the view.
        onFocused(null, listOf())
    }
}
