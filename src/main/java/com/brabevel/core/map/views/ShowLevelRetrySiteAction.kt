package com.brabevel.core.map.views

import com.brabevel.core.management.models.Level

/** Retries by showing the site of the level's building, if there is one. */
internal class ShowLevelRetrySiteAction(
    private val level: Level,
    private val fragment: PTRMapWidgetFragment,
    private val animationType: PTRMapAnimationType,
    private val callback: (String) -> Unit
) : () -> Unit {
    /**
     * Nothing happens when the level has no building or the building has no site. The callback is
     * then never called.
     */
    override fun invoke() {
        this.level.building?.site?.apply {
            fragment.showSite(
                this,
                animationType,
                callback
            )
        }
    }
}
