package com.brabevel.core.map.models.events_listeners

import com.brabevel.core.management.PTRListener
import com.brabevel.core.management.PtrDataLoadState
import com.brabevel.core.map.models.PTRError

/**
 * Unlike the other listeners here, no member has a default body, so every implementer must define
 * all seven methods. Default argument values on onDidEndLoading and onDidShowComponents are
 * declared here and inherited by overrides, which cannot redeclare them.
 */
interface MapWidgetEventsListener : PTRListener {
    /**
     * Called when the map widget is fully loaded and ready for interaction.
     *
     */
    fun onDidEndLoading(message: String? = null)

    /**
     * Called when the map widget shows its components and contents.
     *
     */
    fun onDidShowComponents(showHiddenContainerCallBack: (() -> Unit)? = null)

    /**
     * Called when the map widget is starting to load.
     *
     */
    fun onDidStartLoading()

    /**
     * Called when the map widget's view is created, before it is themed.
     */
    fun onMapWidgetViewCreated() {}

    /**
     * Called when the map widget dismisses any active pathfinding processes.
     *
     */
    fun onMapWidgetWillDismissPathfinding()

    /**
     * Called when the map widget triggers something related to pathfinding.
     *
     */
    fun onMapWidgetWillDisplayPathfinding()

    /**
     * Called when any failure occurs within the map widget.
     *
     * @param ptrError The PTRError representing the failure that occurred.
     */
    fun onFailure(ptrError: PTRError)

    /**
     * Called when the loading state of the map data changes.
     *
     * @param state The new loading state of the map data.
     */
    fun onMapLoadStateUpdate(state: PtrDataLoadState)
}
