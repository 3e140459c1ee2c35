/*
 * Runs after a building load: an error goes straight to the callback, while success refreshes the
 * loading overlay and then uses obReadyTaskHandler to show the building on the mapFragment with
 * the same animation and callback.
 */
package com.brabevel.core.map.views

import com.brabevel.core.management.models.Building
import com.brabevel.core.map.models.PTRBaseError

internal class ShowBuildingInternalCallback(
    private val fragment: PTRMapWidgetFragment,
    private val building: Building,
    private val animationType: PTRMapAnimationType,
    private val callback: (PTRBaseError) -> Unit,
) : (PTRBaseError?) -> Unit {
    override fun invoke(error: PTRBaseError?) {
        if (error != null) {
            callback(error)
        } else {
            fragment.updateLoadingOverlay()

            fragment.obReadyTaskHandler.handle {
                fragment.mapFragment?.show(building, animationType, callback)
            }
        }
    }
}
