package com.brabevel.core.map.handlers

import com.brabevel.core.map.models.error.ErrorCategory
import com.brabevel.core.map.models.error.ErrorCause
import com.brabevel.core.map.models.events_listeners.MapWidgetEventsListener
import com.brabevel.core.map.models.events_listeners.PathFindingEventsListener
import com.brabevel.core.map.views.PTRMapAnimationType
import com.brabevel.core.map.views.PTRMapWidgetFragment
import com.brabevel.core.map.views.pathfinding.NavigationFooterView
import com.brabevel.core.analytics.model.PTRPoiEventOrigin
import com.brabevel.core.management.Pointr
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.poi.models.Poi
import java.lang.ref.WeakReference

/**
 * Holds the fragment weakly; every path returns without effect once it has been collected.
 */
open class PathFindingEventsHandler(mapWidgetFragment: PTRMapWidgetFragment) :
    PathFindingEventsListener {

    private val mapWidgetFragmentRef = WeakReference(mapWidgetFragment)

    override fun pathFindingDidShown() {
        // Once the pathfinding footer is laid out, match the map's bottom margin to its height.
        val mapWidgetFragment = mapWidgetFragmentRef.get() ?: return
        val footerView =
            mapWidgetFragment.mapWidgetBinding?.pathFindingView?.binding?.footerView ?: return

        // Posting waits for the footer's layout pass, so measuredHeight is read after measuring
        // rather than before it.
        footerView.post {
            updateBottomMargin(this, footerView)
        }
    }

    override fun pathFindingDidTapClose() {
        val mapWidgetFragment = mapWidgetFragmentRef.get() ?: return
        val viewBinding = mapWidgetFragment.mapWidgetBinding ?: return Plog.e(
            ErrorCategory.InternalError,
            ErrorCause.MapViewBindingNull
        )

        // Determine whether the destination has been reached.
        // If it has, trigger the 'close when arrived' logic.
        // Otherwise, trigger the 'close in progress' logic.
        if (viewBinding.pathFindingView.isDestinationReached) {
            handleDidTapCloseWhenArrived()
        } else {
            handleDidTapCloseWhileInProgress()
        }
    }

    private fun updateBottomMargin(handler: PathFindingEventsHandler, footerView: NavigationFooterView) {
        // Update the bottom margin of the map widget to match the height of the footer view
        val mapWidgetFragment = handler.mapWidgetFragmentRef.get() ?: return

        mapWidgetFragment.setBottomMargin(footerView.measuredHeight)
    }

    /**
     * Open so subclasses can replace the arrival close; the UI work is moved onto the UI thread.
     */
    open fun handleDidTapCloseWhenArrived() {
        val mapWidget: PTRMapWidgetFragment = mapWidgetFragmentRef.get() ?: return

        mapWidget.executor.runOnUiThread {
            closeWhenArrived(mapWidget, this)
        }
    }

    open fun handleDidTapCloseWhileInProgress() {
        val mapWidget = mapWidgetFragmentRef.get()
        // With no path session there is nothing to close; smart casting makes mapWidget non-null
        // past this check.
        if (mapWidget?.mapFragment?.currentPathSession == null) {
            return Plog.w("No path session in progress. Do not need to reset.")
        }

        mapWidget.executor.runOnUiThread {
            closeInProgressPathFinding(mapWidget, this)
        }
    }

    /**
     * Unlike the in-progress close, this keeps the path session and does not reselect the
     * destination.
     */
    private fun closeWhenArrived(
        mapWidget: PTRMapWidgetFragment,
        pathFindingEventsHandler: PathFindingEventsHandler
    ) {
        val viewBinding = mapWidget.mapWidgetBinding ?: return Plog.e(
            ErrorCategory.InternalError,
            ErrorCause.MapViewBindingNull
        )

        // Stops the wayfinding listener for location services state once the path view closes.
        Pointr.getPointr()?.permissionManager?.removeListener(mapWidget.locationServicesStateListenerForWayfinding)

        mapWidget.mapFragment?.apply {
            // Check if there is a highlighted POI and unhighlight it
            highlightedPoi?.let { unhighlightPoi(it) }
        }

        // The search bar is displayed again unless search is disabled in the widget configuration.
        if (mapWidget.widgetConfig?.isSearchEnabled != false) {
            // Also taken when widgetConfig is null, since only an explicit false skips this
            // branch.
            mapWidget.searchFragment?.apply {
                // Clear all data and the search stack, and then display the search bar.
                clear()
                clearSearchLayoutStack()
                show()
            }
        } else {
            // Reset the bottom margin to zero.
            pathFindingEventsHandler.mapWidgetFragmentRef.get()?.setBottomMargin(0)
        }

        // Hide the pathfinding view and show the level selector again
        viewBinding.pathFindingView.hide()
        viewBinding.levelSelectorView.fadeIn()

        pathFindingEventsHandler.mapWidgetFragmentRef.get()?.advertise {
            if (it is MapWidgetEventsListener) {
                it.onMapWidgetWillDismissPathfinding()
            }
        }
    }

    private fun closeInProgressPathFinding(
        mapWidget: PTRMapWidgetFragment,
        pathFindingEventsHandler: PathFindingEventsHandler
    ) {
        val viewBinding = mapWidget.mapWidgetBinding ?: return Plog.e(
            ErrorCategory.InternalError,
            ErrorCause.MapViewBindingNull
        )

        // Deselect route
        pathFindingEventsHandler.mapWidgetFragmentRef.get()?.mapFragment?.pathWorker?.updatePathSession(
            null
        )

        // Same listener removal as on arrival, done after the route is deselected.
        Pointr.getPointr()?.permissionManager?.removeListener(mapWidget.locationServicesStateListenerForWayfinding)

        viewBinding.pathFindingView.hide()
        viewBinding.levelSelectorView.fadeIn()

        // Show the search bar
        val searchFragment = mapWidget.searchFragment
        // The search bar is shown whatever the config says; only the margin depends on it.
        searchFragment?.show()

        // Here a null config leaves the margin as is, because only an explicit false resets it.
        if (mapWidget.widgetConfig?.isSearchEnabled == false) {
            pathFindingEventsHandler.mapWidgetFragmentRef.get()?.setBottomMargin(0)
        }

        // if user started this pathfinding with "Take me there"
        if (searchFragment?.isTakeMeThereTapped == true) {
            // Posted so the redirect runs after show() has reached the search layout.
            searchFragment.searchBinding?.searchLayout?.post {
                redirectSearchToLastState(mapWidget)
            }
        } else {
            // Otherwise, click the destination POI on the widget
            viewBinding.pathFindingView.binding.footerView.navigationFooterModel?.ptrMapViewMarker?.let {
                // Only a marker that is a Poi is clicked again; other marker types leave nothing
                // selected.
                val poi = it as? Poi
                if (poi != null) {
                    mapWidget.onPoiClicked(
                        poi,
                        moveCamera = true,
                        isFromSearch = false,
                        animationType = PTRMapAnimationType.standard,
                        onComplete = null,
                        origin = PTRPoiEventOrigin.Unknown
                    )
                }
            }
        }

        // Listeners hear of the dismissal only after the views and selection are updated.
        pathFindingEventsHandler.mapWidgetFragmentRef.get()?.advertise {
            if (it is MapWidgetEventsListener) {
                it.onMapWidgetWillDismissPathfinding()
            }
        }
    }

    private fun redirectSearchToLastState(mapWidget: PTRMapWidgetFragment) {
        mapWidget.searchFragment?.redirectToLastActiveState()
    }
}
