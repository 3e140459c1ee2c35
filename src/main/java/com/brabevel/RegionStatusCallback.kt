package com.brabevel

import com.mapbox.mapboxsdk.offline.OfflineRegion
import com.mapbox.mapboxsdk.offline.OfflineRegionStatus

class RegionStatusCallback internal constructor(
    private val callback: (Boolean) -> Unit
) : OfflineRegion.OfflineRegionStatusCallback {

    override fun onError(error: String?) {
        callback(false)
    }

    override fun onStatus(status: OfflineRegionStatus?) {
        // Reports true once completed and required resource counts are equal, false otherwise, so
        // an unfinished region is downloaded again.
        callback(status?.completedResourceCount == status?.requiredResourceCount)
    }
}
