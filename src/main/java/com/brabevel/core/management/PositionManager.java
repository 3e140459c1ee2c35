/*
 * Declares access to computed positions: the current and last valid calculated location and the
 * positioning service state, plus listeners registered through Advertiser. Listener implementers
 * must handle each calculated location; the service state, fading, loss and level change callbacks
 * have empty defaults, so implementers override only those they need.
 */
package com.brabevel.core.management;

import com.brabevel.core.management.interfaces.Advertiser;
import com.brabevel.core.management.models.Level;
import com.brabevel.core.positioning.model.CalculatedLocation;
import com.brabevel.core.positioning.model.PositioningTypes;

/**
 * Gives the positions that native positioning calculates, and advertises each new one.
 */
public interface PositionManager extends Advertiser<PositionManager.Listener> {

    CalculatedLocation getCurrentCalculatedLocation();

    CalculatedLocation getLastValidCalculatedLocation();

    PositioningTypes.PositioningServiceState getState();

    interface Listener extends PTRListener {

        void onPositionManagerCalculatedLocation(CalculatedLocation calculatedLocation);

        default void onPositionManagerPositioningServiceStateChangedTo(PositioningTypes.PositioningServiceState state) {
        }

        default void onPositionManagerPositionIsFading() {
        }

        default void onPositionManagerPositionIsLost() {
        }

        default void onPositionManagerDetectedPositionLevelChange(Level level) {
        }
    }
}
