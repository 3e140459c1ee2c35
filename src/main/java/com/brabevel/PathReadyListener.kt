package com.brabevel

import com.brabevel.core.management.Pointr
import com.brabevel.core.management.models.Site
import com.brabevel.core.pathfinding.PathManager
import java.util.concurrent.Semaphore

/**
 * One-shot listener. When paths can be calculated in the site, it unregisters and releases one
 * permit, letting the thread waiting in MapWidgetDataManager proceed.
 */
internal class PathReadyListener(
    private val site: Site,
    private val owner: MapWidgetDataManager,
    private val readySemaphore: Semaphore
) : PathManager.Listener {

    override fun onPathManagerReadyForSite(site: Site) {
        if (this.site != site) return
        Pointr.getPointr()?.pathManager?.removeListener(this)
        readySemaphore.release()
    }
}
