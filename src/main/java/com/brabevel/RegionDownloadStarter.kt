/*
 * Creates a Mapbox offline region for the site from the stored definition, with metadata encoded
 * from "ptr_site_" plus the site's internal identifier. As a (Boolean) -> Unit, it serves as the
 * callback run after the offline database reset; the flag is ignored and the region is always
 * created.
 */
package com.brabevel

import com.mapbox.mapboxsdk.offline.OfflineManager
import com.mapbox.mapboxsdk.offline.OfflineTilePyramidRegionDefinition
import com.brabevel.core.management.models.Site
import com.brabevel.core.map.managers.PTRMapOfflineManager

internal class RegionDownloadStarter(
        private val regionDefinition: OfflineTilePyramidRegionDefinition,
        private val site: Site,
        private val listener: PTRMapOfflineManager.PTRMapOfflineUpdateListener?,
        private val manager: OfflineRegionManager
) : (Boolean) -> Unit {

    internal fun createOfflineRegion() {
        // When encoding returns null, empty metadata is used, so region creation still goes ahead.
        val metadata = OfflineRegionManager.encodeRegionMetadata("ptr_site_${site.internalIdentifier}") ?: ByteArray(0)
        val offlineManager = OfflineManager.getInstance(manager.context)

        offlineManager.createOfflineRegion(
                regionDefinition,
                metadata,
                OfflineRegionCreator(site, listener)
        )
    }

    override fun invoke(isReset: Boolean) {
        createOfflineRegion()
    }

}
