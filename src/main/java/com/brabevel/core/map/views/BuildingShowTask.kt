/*
 * Deferred building show. When run, it passes its stored building and animation type to
 * showBuildingInternal. It wraps callback and retryAction in a BuildingShowCallback, which reports
 * the outcome.
 */
package com.brabevel.core.map.views

import com.brabevel.core.management.models.Building

internal class BuildingShowTask(
    private val fragment: PTRMapWidgetFragment,
    private val building: Building,
    private val animationType: PTRMapAnimationType,
    private val callback: (String?) -> Unit,
    private val retryAction: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        fragment.showBuildingInternal(
            building,
            animationType,
            BuildingShowCallback(callback, fragment, retryAction)
        )
    }
}
