/*
 * Listens for position updates until one carries a site and is not marked geo-invalid. It then
 * removes itself from the shared position manager and releases the semaphore, so a waiting thread
 * can proceed. Unlike LevelLocationListener, it requires only a site, not a level.
 */
package com.brabevel;

import com.brabevel.core.management.Pointr;
import com.brabevel.core.management.PositionManager;
import com.brabevel.core.management.interfaces.Advertiser;
import com.brabevel.core.positioning.model.CalculatedLocation;

import java.util.concurrent.Semaphore;

public final class SiteLocationListener implements PositionManager.Listener {
    final MapWidgetDataManager owner;
    final Semaphore semaphore;

    SiteLocationListener(MapWidgetDataManager mapWidgetDataManager, Semaphore semaphore) {
        this.owner = mapWidgetDataManager;
        this.semaphore = semaphore;
    }

    @Override
    public final void onPositionManagerCalculatedLocation(CalculatedLocation calculatedLocation) {
        Pointr pointr;
        Advertiser positionManager;
        // A null location makes invalid false, but the site check below still rejects it, because
        // the site expression then yields null.
        boolean invalid = calculatedLocation != null && !calculatedLocation.isGeoValid();
        if (!invalid && (calculatedLocation != null ? calculatedLocation.getSite() : null) != null) {
            // Throws NullPointerException here if owner is null; the returned class is discarded.
            this.owner.getClass();
            if ((pointr = Pointr.getPointr()) != null && (positionManager = pointr.getPositionManager()) != null) {
                positionManager.removeListener(this);
            }
            this.semaphore.release();
        }
    }
}
