/*
 * Forwards the offline manager's region listing and its errors unchanged to a RegionCheckListener,
 * which decides whether the site's region is present.
 */
package com.brabevel

import com.mapbox.mapboxsdk.offline.OfflineManager
import com.mapbox.mapboxsdk.offline.OfflineRegion

class OfflineRegionListAdapter internal constructor(
    private val listener: RegionCheckListener
) : OfflineManager.ListOfflineRegionsCallback {

    override fun onError(error: String) {
        listener.onError(error)
    }

    override fun onList(offlineRegions: Array<out OfflineRegion>?) {
        listener.onList(offlineRegions)
    }
}
