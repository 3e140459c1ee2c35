/*
 * Tracks an offline map region's download for one site, logging progress and failures and
 * reporting them to an optional listener. Once the status reports completion, the region is set
 * inactive and this observer detaches itself, so no further callbacks reach it.
 */
package com.brabevel

import com.mapbox.mapboxsdk.offline.OfflineRegion
import com.mapbox.mapboxsdk.offline.OfflineRegionError
import com.mapbox.mapboxsdk.offline.OfflineRegionStatus
import com.brabevel.core.management.models.Site
import com.brabevel.core.map.managers.PTRMapOfflineManager.PTRMapOfflineUpdateListener
import com.brabevel.core.nativecore.wrappers.Plog
import kotlin.math.roundToInt

class PTRMapOfflineRegionObserver internal constructor(private val site: Site, private val listener: PTRMapOfflineUpdateListener?, private val region: OfflineRegion) : OfflineRegion.OfflineRegionObserver {

    override fun mapboxTileCountLimitExceeded(limit: Long) {
        Plog.w("PTRMapOfflineManager tile count limit exceeded by $limit for site : ${site.title}")
    }

    override fun onError(error: OfflineRegionError) {
        Plog.w("PTRMapOfflineManager offline region download failed with error : '${error.message}' for site : ${site.title}")
        listener?.onError(error.message)
    }

    override fun onStatusChanged(status: OfflineRegionStatus) {

        // Share of resources completed, so 30 of 120 gives 25.0; zero required resources yields
        // 0.0 instead of dividing by zero.
        val percentage = if (status.requiredResourceCount > 0) 100.0 * status.completedResourceCount / status.requiredResourceCount else 0.0
        if (status.isComplete) {
            Plog.v("PTRMapOfflineManager Region downloaded successfully for site : ${site.title}")
            region.setDownloadState(OfflineRegion.STATE_INACTIVE)
            region.setObserver(null)
            return
        } else if (status.isRequiredResourceCountPrecise) {
            Plog.v("PTRMapOfflineManager ${percentage.roundToInt()}% of region downloaded for site : ${site.title}")
        }
        listener?.onProgress(percentage)
    }
}
