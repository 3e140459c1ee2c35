package com.brabevel.core.map.handlers

import com.brabevel.core.map.models.events_listeners.ExitButtonEventsListener
import com.brabevel.core.map.views.PTRMapWidgetFragment

/**
 * Default exit button handler: the widget does not remove itself, so the host decides what exit
 * means; nothing happens by default.
 */
open class ExitButtonEventsHandler() : ExitButtonEventsListener {
    constructor(mapWidgetFragment: PTRMapWidgetFragment) : this()
}
