/*
 * Declares the AR controller that client code asks about AR support and subscribes to, through the
 * Advertiser interface, for session updates.
 */
package com.brabevel.core.augmentedreality

import com.brabevel.core.augmentedreality.model.ARTrackingState
import com.brabevel.core.augmentedreality.model.ARTrackingStateReason
import com.brabevel.core.management.PTRListener
import com.brabevel.core.management.interfaces.Advertiser
import com.brabevel.core.pathfinding.session.PathSessionState

/**
 * Augmented-reality wayfinding. Native code tells the listeners how the AR session goes.
 */
interface ARController : Advertiser<ARController.Listener> {

    val isARSupported: Boolean

    /**
     * Every callback has an empty default body, so a listener overrides only the updates it wants.
     */
    interface Listener : PTRListener {
        fun onARControllerChangedState(state: ARControllerState, reason: ARTrackingStateReason) {}
        fun onARControllerUpdatedCameraTransform(trackingState: ARTrackingState) {}
        fun onARControllerUpdatedPathSessionState(state: PathSessionState) {}
    }
}
