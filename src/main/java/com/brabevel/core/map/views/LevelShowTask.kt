/*
 * Deferred level show. When run, it passes the stored level, animation type and animated flag to
 * showLevelInternal. It wraps callback and retryAction in a LevelShowCallback, which reports the
 * outcome.
 */
package com.brabevel.core.map.views

import com.brabevel.core.management.models.Level

internal class LevelShowTask(
    private val fragment: PTRMapWidgetFragment,
    private val level: Level,
    private val animationType: PTRMapAnimationType,
    private val animated: Boolean,
    private val callback: (String?) -> Unit,
    private val retryAction: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        fragment.showLevelInternal(
            level,
            animationType,
            animated,
            LevelShowCallback(callback, fragment, retryAction)
        )
    }
}
