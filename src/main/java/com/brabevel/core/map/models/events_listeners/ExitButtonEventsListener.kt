package com.brabevel.core.map.models.events_listeners

import android.view.View
import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.views.PTRMapWidgetFragment

/**
 * Hears the exit buttons of the map widget; the widget does not remove itself.
 */
interface ExitButtonEventsListener : PTRListener {
    fun onExitClicked(mapWidgetFragment: PTRMapWidgetFragment, view: View) {}
}
