/*
 * Waits for the first usable computed location. Each call drops null, geo-invalid and transition
 * locations. On the first location that passes, the listener removes itself from the position
 * manager and releases one permit on the shared semaphore, which wakes a thread blocked acquiring
 * it.
 */
package com.brabevel;

import com.brabevel.core.management.Pointr;
import com.brabevel.core.management.PositionManager;
import com.brabevel.core.management.interfaces.Advertiser;
import com.brabevel.core.positioning.model.CalculatedLocation;

import java.util.concurrent.Semaphore;

public final class PositionManagerWaiter implements PositionManager.Listener {
    final Semaphore readySemaphore;
    final MapWidgetDataManager owner;

    PositionManagerWaiter(MapWidgetDataManager owner, Semaphore readySemaphore) {
        this.owner = owner;
        this.readySemaphore = readySemaphore;
    }

    @Override
    public final void onPositionManagerCalculatedLocation(CalculatedLocation calculatedLocation) {
        if(calculatedLocation == null || !calculatedLocation.isGeoValid() || calculatedLocation.getType() == CalculatedLocation.LocationType.TRANSITION) {
            return;
        }
        Pointr pointr = Pointr.getPointr();
        if (pointr != null) {
            // If Pointr or its position manager is null, the listener stays registered, so a later
            // usable location releases another permit.
            Advertiser positionManager = pointr.getPositionManager();
            if (positionManager != null) {
                positionManager.removeListener(this);
            }
        }
        readySemaphore.release();
    }
}
