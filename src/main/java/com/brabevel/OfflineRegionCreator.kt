/*
 * When Mapbox creates the offline region, it attaches a PTRMapOfflineRegionObserver built from the
 * site, the listener and the region, and then activates the region to start downloading. A
 * creation failure is logged with the site title and passed to the listener when one is present.
 */
package com.brabevel

import com.mapbox.mapboxsdk.offline.OfflineManager
import com.mapbox.mapboxsdk.offline.OfflineRegion
import com.brabevel.core.management.models.Site
import com.brabevel.core.map.managers.PTRMapOfflineManager
import com.brabevel.core.nativecore.wrappers.Plog

/**
 * Callback for the creation of an offline region
 */
internal class OfflineRegionCreator(
        private val site: Site,
        private val listener: PTRMapOfflineManager.PTRMapOfflineUpdateListener?
) : OfflineManager.CreateOfflineRegionCallback {
    override fun onCreate(offlineRegion: OfflineRegion) {
        // The observer is attached before the region is activated.
        offlineRegion.setObserver(PTRMapOfflineRegionObserver(site, listener, offlineRegion))

        // Start the download
        offlineRegion.setDownloadState(OfflineRegion.STATE_ACTIVE)
    }

    override fun onError(error: String) {
        Plog.w("PTRMapOfflineManager region creation failed with '$error' for site : ${site.title}")
        listener?.onError(error)
    }
}
