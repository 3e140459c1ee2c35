package com.brabevel.core.map.handlers

import android.view.View
import com.brabevel.core.map.models.events_listeners.ExitButtonEventsListener
import com.brabevel.core.map.views.PTRMapWidgetFragment

/**
 * Default exit button handler: the widget does not remove itself; exit goes back in its host
 * activity, so the host decides what leaving means (by default the activity finishes).
 */
open class ExitButtonEventsHandler() : ExitButtonEventsListener {
    constructor(mapWidgetFragment: PTRMapWidgetFragment) : this()

    override fun onExitClicked(mapWidgetFragment: PTRMapWidgetFragment, view: View) {
        mapWidgetFragment.activity?.onBackPressedDispatcher?.onBackPressed()
    }
}
