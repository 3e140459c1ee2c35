/*
 * Waits on position updates until one arrives with a valid geographic fix and a known level, then
 * unregisters itself from the shared position manager and releases the semaphore it was given, so
 * a thread blocked on that semaphore can continue. Null updates, and updates with no level, are
 * ignored and the listener stays registered.
 */
package com.brabevel;

import com.brabevel.core.management.Pointr;
import com.brabevel.core.management.PositionManager;
import com.brabevel.core.management.interfaces.Advertiser;
import com.brabevel.core.positioning.model.CalculatedLocation;

import java.util.concurrent.Semaphore;

public final class LevelLocationListener implements PositionManager.Listener {
    final MapWidgetDataManager owner;
    final Semaphore semaphore;

    LevelLocationListener(MapWidgetDataManager mapWidgetDataManager, Semaphore semaphore) {
        this.owner = mapWidgetDataManager;
        this.semaphore = semaphore;
    }

    @Override
    public final void onPositionManagerCalculatedLocation(CalculatedLocation calculatedLocation) {
        if (calculatedLocation == null) {
            return;
        }
        MapWidgetDataManager mapWidgetDataManager = this.owner;
        Semaphore semaphore = this.semaphore;
        // Both conditions must hold, so a valid fix with no level keeps waiting. Unregistering
        // happens before the release, so the waiting thread resumes only after this listener has
        // asked to be removed.
        if (calculatedLocation.isGeoValid() && calculatedLocation.getLevel() != null) {
            // Throws NullPointerException here if owner is null; the returned class is discarded.
            mapWidgetDataManager.getClass();
            Pointr pointr = Pointr.getPointr();
            if (pointr != null) {
                Advertiser positionManager = pointr.getPositionManager();
                if (positionManager != null) {
                    positionManager.removeListener(this);
                }
            }
            semaphore.release();
        }
    }
}
