/*
 * Forwards an exit-button click to a listener that handles exit button events, passing the
 * fragment and its main exit button; other listeners are ignored.
 */
package com.brabevel.core.map.views

import com.brabevel.FragmentMapWidgetBinding
import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.ExitButtonEventsListener

internal class ExitButtonClickDispatcher(
    private val fragment: PTRMapWidgetFragment,
    private val binding: FragmentMapWidgetBinding,
) : (PTRListener) -> Unit {
    override fun invoke(listener: PTRListener) {
        (listener as? ExitButtonEventsListener)?.onExitClicked(
            fragment,
            binding.exitButton
        )
    }
}
