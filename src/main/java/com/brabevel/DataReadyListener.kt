package com.brabevel

import com.brabevel.core.management.DataManager
import com.brabevel.core.management.models.Site
import com.brabevel.core.management.Pointr
import java.util.concurrent.Semaphore

/**
 * One-shot listener. When the data manager completes loading the site, it unregisters and
 * releases one permit, letting the thread waiting in MapWidgetDataManager proceed.
 */
internal class DataReadyListener(
    private val site: Site?,
    private val owner: MapWidgetDataManager,
    private val readySemaphore: Semaphore
) : DataManager.Listener {

    override fun onDataManagerCompleteAllForSite(site: Site, success: Boolean, isClearing: Boolean, steps: List<InitializationStep>?) {
        if (this.site != null && this.site != site) return
        Pointr.getPointr()?.dataManager?.removeListener(this)
        readySemaphore.release()
    }
}
