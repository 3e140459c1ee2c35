package com.brabevel

import com.mapbox.mapboxsdk.offline.OfflineTilePyramidRegionDefinition
import com.brabevel.core.management.models.Site
import com.brabevel.core.map.managers.PTRMapOfflineManager

/**
 * Starts the region download when the region is not available yet, after resetting the
 * offline database, otherwise reports the download as complete.
 * @property regionDefinition the region definition for this region
 * @property site site for which this region is created
 * @property listener listener for monitoring download progress
 * @constructor create the callback to be executed after the region has been checked for existence
 */
internal class RegionDownloadHandler(
        private val regionDefinition: OfflineTilePyramidRegionDefinition,
        private val site: Site,
        private val listener: PTRMapOfflineManager.PTRMapOfflineUpdateListener?,
        private val manager: OfflineRegionManager
) : (Boolean) -> Unit {

    override fun invoke(regionExists: Boolean) {
        // A missing region first resets the offline database, and the download starts only in that
        // reset's callback. An existing region is reported to the listener as progress 100.
        if (!regionExists) {
            manager.resetOfflineDatabase(RegionDownloadStarter(regionDefinition, site, listener, manager))
        } else {
            listener?.onProgress(100.0)
        }
    }
}
