/*
 * When the region check reports offline, it marks the map as fully rendered with its style loaded.
 * It then runs the pending operations and notifies the rendered-map listener.
 */
package com.brabevel.core.map.views

import com.brabevel.core.map.helpers.PendingTasksHandler

// region INLINE FUNCTION WRAPPER
internal class RegionOfflineCheckCallback(
    private val fragment: PTRMapFragment
):  (Boolean) -> Unit {

    override fun invoke(isOffline: Boolean) {
        // A false result leaves every flag and listener untouched.
        if (isOffline) {
            fragment.mapFullyRendered.set(true)
            fragment.wasMapStyleLoaded.set(true)
            fragment.fragmentReadyTaskHandler.runPendingOperations()
            fragment.renderedMapListener.onDidFinishRenderingMap(true)
        }
    }
}
// endregion
