package com.brabevel.core.map.handlers

import com.brabevel.core.map.models.events_listeners.ArEventsListener
import com.brabevel.core.map.views.PTRMapWidgetFragment

/**
 * Default AR button handler: the AR screen belongs to the host, so nothing happens by default.
 */
open class ArEventsHandler() : ArEventsListener {
    constructor(mapWidgetFragment: PTRMapWidgetFragment) : this()
}
