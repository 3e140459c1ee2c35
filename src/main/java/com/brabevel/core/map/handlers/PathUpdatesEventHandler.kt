/*
 * Reacts to path-session callbacks by driving the map widget. It shows the computed path and
 * updates the navigation header and footer, queues a reroute toast, and when a session ends it
 * resets the camera, tracking mode and error dialog and clears the fragment's current path. The
 * widget is held weakly, so every callback first fetches it and does nothing once it is gone. View
 * work is moved onto the UI thread through the widget's executor, and most binding updates are
 * also deferred through mapDidEndLoadingTaskHandler. The keep-screen-on pair depends on order:
 * Init records the window's prior flag before setting it, and Failed, Aborted or Arrived clear it
 * only when that record shows this handler added it.
 */
package com.brabevel.core.map.handlers

import android.view.View
import android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
import androidx.core.content.ContextCompat
import com.brabevel.FragmentMapWidgetBinding
import com.brabevel.PathCameraController
import com.brabevel.core.R
import com.brabevel.core.management.Pointr
import com.brabevel.core.map.models.PTRButtonModel
import com.brabevel.core.map.models.PTRUIError
import com.brabevel.core.map.models.ToastMessageModel
import com.brabevel.core.map.models.events_listeners.PathUpdatesEventsListener
import com.brabevel.core.map.models.error.ErrorCategory
import com.brabevel.core.map.models.error.ErrorCause
import com.brabevel.core.map.models.error.ErrorIntent
import com.brabevel.core.map.views.PTRMapWidgetFragment
import com.brabevel.core.map.views.pathfinding.NavigationFooterView
import com.brabevel.core.map.views.tracking_mode.PTRMapTrackingModeButton
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.pathfinding.model.LiveDirection
import com.brabevel.core.pathfinding.model.Path
import com.brabevel.core.pathfinding.session.PathSession
import com.brabevel.core.pathfinding.session.PathSessionState
import com.brabevel.core.util.PointrExecutor
import java.lang.ref.WeakReference

class PathUpdatesEventHandler(mapWidget: PTRMapWidgetFragment) : PathUpdatesEventsListener {

    /**
     * A weak reference keeps this listener from holding the fragment alive, so every use must
     * tolerate get() returning null.
     */
    private val mapWidgetRef = WeakReference(mapWidget)

    // track whether the screen-on flag existed before we set it
    private var previousScreenOnFlag: Boolean? = null

    // Send a path to be displayed
    private fun applyPath(path: Path?) {
        val widget = mapWidgetRef.get()
        // The path goes to the path worker even when it is null, while the footer below is updated
        // only for a non-null path.
        widget?.mapFragment?.pathWorker?.showPath(path)

        widget?.mapWidgetBinding?.let {
            path?.let { path ->
                if (PointrExecutor.isUiThread()) {
                    // Already on the UI thread, so the footer is set directly; this is the same
                    // work setPathOnBinding does.
                    it.pathFindingView.binding.footerView.setPathModel(path)
                } else {
                    // From a background thread the footer view may not be touched directly, so the
                    // update is posted to the UI thread.
                    widget.executor.runOnUiThread {
                        setPathOnBinding(binding = it, path = path)
                    }
                }
            }
        }
    }

    // Keep screen on while navigation is active
    fun keepScreenOn() {
        // A missing configuration at any level defaults to true, so the screen is kept on unless
        // the setting is explicitly false.
        val disableScreenDim = Pointr.pointr?.configurationManager?.globalConfiguration?.userInterfaceConfiguration?.disableScreenDimDuringWayfinding ?: true
        if (!disableScreenDim) {
            return
        }
        // Window flags are read and changed on the UI thread, so the whole check-and-set runs
        // there.
        mapWidgetRef.get()?.let { widget ->
            widget.executor.runOnUiThread {
                enableScreenOnFlag(widget, this)
            }
        }
    }

    /**
     * Callers pass this handler itself; the method writes the recorded flag through that
     * parameter.
     */
    private fun enableScreenOnFlag(widget: PTRMapWidgetFragment, handler: PathUpdatesEventHandler) {
        val window = widget.activity?.window ?: return
        // Bit test on the window flags: for example, flags containing FLAG_KEEP_SCREEN_ON give a
        // non-zero AND and so true.
        val isScreenOn = (window.attributes.flags and FLAG_KEEP_SCREEN_ON) != 0
        // Recorded before the early return so restoreScreen knows when the flag was already set by
        // someone else and must be left alone.
        handler.previousScreenOnFlag = isScreenOn

        if (isScreenOn) {
            return
        }

        window.addFlags(FLAG_KEEP_SCREEN_ON) // keep screen open
    }

    // Restore the original screen-on setting
    fun restoreScreen() {
        val disableScreenDim = Pointr.pointr?.configurationManager?.globalConfiguration?.userInterfaceConfiguration?.disableScreenDimDuringWayfinding ?: true
        if (!disableScreenDim) {
            return
        }
        mapWidgetRef.get()?.let { widget ->
            widget.executor.runOnUiThread {
                // A null record means keepScreenOn never reached the window, for example because
                // it had no activity, so there is nothing to undo.
                val wasScreenOn = previousScreenOnFlag ?: return@runOnUiThread
                // The flag was on before navigation started, so it stays on.
                if (wasScreenOn) return@runOnUiThread

                clearScreenOnFlag(widget)
            }
        }
    }

    private fun clearScreenOnFlag(widget: PTRMapWidgetFragment) {
        // A detached fragment has no activity window, and the clear is then skipped.
        val window = widget.activity?.window ?: return

        window.clearFlags(FLAG_KEEP_SCREEN_ON)
    }

    // Reset tilt and restore current tracking mode
    private fun PathUpdatesEventHandler.handleIfNavigationEnded(isDestinationReached: Boolean, widget: PTRMapWidgetFragment) {
        // Reset the pitch when navigation has ended, regardless for any reason (Aborted, Failed, Arrived)
        PathCameraController.resetTilt()

        // Restore the current tracking mode depending on whether the navigation was stopped or the user has arrived
        if (isDestinationReached) {
            // On arrival the tracking worker gets its arrived hook instead of the ended hook.
            widget.mapFragment?.trackingModeWorker?.onPathArrived()
        } else {
            widget.mapFragment?.trackingModeWorker?.onPathEnded()
            // Only non-arrival endings, which are Failed and Aborted, also run the
            // close-while-in-progress handling of the path-finding events handler.
            widget.pathFindingEventsHandler?.handleDidTapCloseWhileInProgress()
        }
    }

    // Toggle visibility of the tracking mode button
    // - Show the tracking mode button when the path is ended, if it is enabled
    private fun updateTrackingModeButtonVisibility(button: PTRMapTrackingModeButton, widget: PTRMapWidgetFragment) {
        // A null widget config counts as disabled and gives GONE.
        val visible = widget.widgetConfig?.isMapTrackingModeButtonEnabled == true
        button.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun hideTrackingModeButton(binding: FragmentMapWidgetBinding) {
        // INVISIBLE keeps the button's layout space while it is hidden during navigation, unlike
        // the GONE used when it is disabled.
        binding.mapTrackingModeChangeFab.visibility = View.INVISIBLE
    }

    private fun setPathOnBinding(binding: FragmentMapWidgetBinding, path: Path) {
        binding.pathFindingView.binding.footerView.setPathModel(path)
    }

    // Display the calculated path
    override fun onPathSession(pathSession: PathSession, calculatedPath: Path) {
        // The calculated path is shown at once, whatever the session state.
        applyPath(path = calculatedPath)
    }

    // Update the navigation header with correct path information
    override fun onLiveDirectionUpdate(pathSession: PathSession, liveDirection: LiveDirection) {
        mapWidgetRef.get()?.let { widget ->
            widget.mapDidEndLoadingTaskHandler.handle {
                widget.executor.runOnUiThread {
                    val binding = widget.mapWidgetBinding ?: run {
                        Plog.e(ErrorCategory.InternalError, ErrorCause.MapViewBindingNull)
                        return@runOnUiThread
                    }

                    // With no current path, the header gets a walking distance of 0.0.
                    binding.pathFindingView.setHeaderModel(
                        liveDirection,
                        pathSession.getCurrentPath()?.walkingDistance ?: 0.0
                    )
                }
            }
        }
    }

    // Show a toast that the route was updated
    override fun onPathSessionRerouted(pathSession: PathSession) {
        val widget = mapWidgetRef.get() ?: return
        // A fragment without a context is not attached, so no toast is built.
        val context = widget.context ?: return
        val message = context.getString(R.string.route_updated)
        val backgroundColor = PTRMapWidgetFragment.theme.themeColor.baseColor
        // The tick icon is tinted with the same theme base color used as the toast background.
        val iconColored = R.drawable.ic_tick.let { icon ->
            ContextCompat.getDrawable(context, icon)?.apply {
                setTint(PTRMapWidgetFragment.theme.themeColor.baseColor)
            }
        }
        // The toast is queued on the widget under a fixed type string, with an empty trailing
        // lambda.
        widget.queueToastMessageModel(
            ToastMessageModel(
                "TOAST_MESSAGE_TYPE_ROUTE_UPDATED",
                message,
                backgroundColor,
                iconColored,
                1000L,
                10
            ) {}
        )
    }

    // Update the relevant views based on the path session state
    override fun onPathSession(pathSession: PathSession, state: PathSessionState) {
        // Active re-applies the session's current path; any state not listed falls into the empty
        // else branch.
        when (state) {
            PathSessionState.Active -> applyPath(path = pathSession.getCurrentPath())
            PathSessionState.Init -> {
                // The screen flag is requested before the loading-deferred block, so it does not
                // wait for the map to finish loading.
                keepScreenOn()
                mapWidgetRef.get()?.let { widget ->
                    widget.mapDidEndLoadingTaskHandler.handle {
                        widget.executor.runOnUiThread {
                            val binding: FragmentMapWidgetBinding = widget.mapWidgetBinding ?: run {
                                Plog.e(ErrorCategory.InternalError, ErrorCause.MapViewBindingNull)
                                return@runOnUiThread
                            }
                            // The route summary is collapsed before the navigation header and
                            // footer are shown.
                            binding.routeSummaryView.collapse()
                            val model = NavigationFooterView.NavigationFooterModel(
                                ptrMapViewMarker = pathSession?.destinationMarker
                            )
                            binding.pathFindingView.setFooterModel(model)
                            // A missing config hides the header; the footer setting controls
                            // whether the footer is expanded.
                            val showHeader = widget.widgetConfig?.isRouteHeaderViewEnabled == true
                            val showFooter = widget.widgetConfig?.isRouteFooterViewEnabled == true
                            binding.pathFindingView.show(
                                showHeader = showHeader,
                                expandFooter = showFooter
                            )

                            // Camera path tracking starts before the tracking worker is told the
                            // path started and before the camera moves to the current location.
                            PathCameraController.startPathTracking()
                            widget.mapFragment?.trackingModeWorker?.onPathStarted()

                            // Focus to location
                            widget.mapFragment?.locationWorker?.currentLocation?.let { location ->
                                PathCameraController.moveToLatLng(location.lat, location.lon, true) { error ->
                                    error?.let {
                                        // The move callback acts only on an error, which is logged
                                        // with the target coordinates.
                                        Plog.e("Unable to focus to location: ${location.lat}, ${location.lon}")
                                    }
                                }
                            }
                        }
                    }
                }

                // Hide the tracking mode button when the path is started
                mapWidgetRef.get()?.mapWidgetBinding?.let { binding ->
                    binding.mapTrackingModeChangeFab.post {
                        hideTrackingModeButton(binding)
                    }
                }
            }
            PathSessionState.Failed,
            PathSessionState.Aborted,
            PathSessionState.Arrived -> {
                // Restoring the screen flag happens right away, not after map loading.
                restoreScreen()

                // The live direction is read now, before the deferred block runs, and is later
                // used only for the arrival view.
                val liveDirection = pathSession.getLiveDirection()
                mapWidgetRef.get()?.let { widget ->
                    widget.mapDidEndLoadingTaskHandler.handle {
                        widget.executor.runOnUiThread {

                            val binding: FragmentMapWidgetBinding = widget.mapWidgetBinding ?: run {
                                Plog.e(ErrorCategory.InternalError, ErrorCause.MapViewBindingNull)
                                return@runOnUiThread
                            }

                            // Restore tilt and restore the tracking mode
                            handleIfNavigationEnded(isDestinationReached = (state == PathSessionState.Arrived), widget = widget)

                            // Only Arrived shows the destination-reached view, and it is skipped
                            // when there was no live direction.
                            if (state == PathSessionState.Arrived) {
                                liveDirection?.let { binding.pathFindingView.onDestinationReached(it) }
                            }

                            // Failed sessions show an error dialog whose two buttons both carry
                            // empty actions.
                            if (state == PathSessionState.Failed) {
                                val error = PTRUIError(errorCause = ErrorCause.PathSessionFailed)
                                error.errorIntent = ErrorIntent.NAVIGATE
                                error.messageStringId = R.string.navigation_failed_message
                                error.titleStringId = R.string.ptr_error_title_no_path
                                error.primaryButtonModel = PTRButtonModel(R.string.explore_map) {}
                                error.secondaryButtonModel = PTRButtonModel(R.string.dismiss) {}
                                widget.showErrorDialog(error)
                            }

                            // The fragment's session and path are cleared last, after the ending
                            // views have been updated.
                            widget.mapFragment?.currentPathSession = null
                            widget.mapFragment?.currentPath = null
                        }
                    }
                }

                // Restore the current tracking mode button when the path is stopped
                mapWidgetRef.get()?.let { widget ->
                    widget.mapWidgetBinding?.mapTrackingModeChangeFab?.let { button ->
                        button.post {
                            // Visibility is set from the widget config rather than from what the
                            // button showed before navigation.
                            updateTrackingModeButtonVisibility(button = button, widget = widget)
                        }
                    }
                }
            }
            else -> {}
        }
    }
}
