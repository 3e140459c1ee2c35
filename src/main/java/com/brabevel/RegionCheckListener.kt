package com.brabevel

import com.mapbox.mapboxsdk.offline.OfflineRegion
import com.brabevel.core.map.managers.PTRMapOfflineManager.PTRMapOfflineRegionListener

class RegionCheckListener internal constructor(
    private val callback: (Boolean) -> Unit,
    private val regionManager: OfflineRegionManager,
    private val siteId: Int
) : PTRMapOfflineRegionListener {

    override fun onError(error: String) {
        callback(false)
    }

    /**
     * A region belongs to this site when its decoded metadata name contains ptr_site_ followed by
     * siteId; each match starts its own status check.
     */
    override fun onList(offlineRegions: Array<out OfflineRegion>?) {
        var found = false
        offlineRegions?.forEach {
            if (OfflineRegionManager.decodeRegionName(it.metadata).contains("ptr_site_$siteId")) {
                // a region for this site exists, check its status
                found = true
                it.getStatus(RegionStatusCallback(callback))
            }
        }
        // This false is sent only when no region in the listing matched, since a status check
        // reports separately.
        if (!found) callback(false)
    }
}
