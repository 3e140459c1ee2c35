package com.brabevel.core.map.models.events_listeners

import com.brabevel.core.management.PTRListener

/**
 * Hears the path finding view being shown and closed.
 */
interface PathFindingEventsListener : PTRListener {
    fun pathFindingDidShown() {}

    fun pathFindingDidTapClose() {}
}
