/*
 * Reports an exit click to an exit button events listener, passing the fragment and the loader's
 * exit button instead of the main one; other listeners are ignored.
 */
package com.brabevel.core.map.views

import com.brabevel.FragmentMapWidgetBinding
import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.ExitButtonEventsListener

internal class LoaderExitButtonClickDispatcher(
    private val fragment: PTRMapWidgetFragment,
    private val binding: FragmentMapWidgetBinding,
) : (PTRListener) -> Unit {
    override fun invoke(listener: PTRListener) {
        (listener as? ExitButtonEventsListener)?.onExitClicked(
            fragment,
            binding.loaderExitButton
        )
    }
}
