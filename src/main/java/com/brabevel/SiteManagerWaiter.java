/*
 * Releases one permit on the shared semaphore on the first site data change, after removing itself
 * from the site manager so later changes do not release again. What changed is not checked.
 */
package com.brabevel;

import com.brabevel.core.management.Pointr;
import com.brabevel.core.management.interfaces.Advertiser;
import com.brabevel.core.site.SiteManager;

import java.util.concurrent.Semaphore;

public final class SiteManagerWaiter implements SiteManager.Listener {
    final Semaphore readySemaphore;
    final MapWidgetDataManager owner;

    SiteManagerWaiter(MapWidgetDataManager owner, Semaphore readySemaphore) {
        this.owner = owner;
        this.readySemaphore = readySemaphore;
    }

    @Override
    public final void onSiteManagerDataChanged() {
        // Removal is skipped when Pointr or its site manager is null, which leaves the listener
        // registered.
        Pointr pointr = Pointr.getPointr();
        if (pointr != null) {
            Advertiser siteManager = pointr.getSiteManager();
            if (siteManager != null) {
                siteManager.removeListener(this);
            }
        }
        readySemaphore.release();
    }

}
