package com.brabevel.core.map.views

import com.brabevel.core.map.models.error.ErrorCategory
import com.brabevel.core.map.models.error.ErrorCause
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.pathfinding.session.PathSession

/**
* Applies a started [PathSession] in [PTRMapWidgetFragment.startNavigation].
*
* Usage:
* - Switches to the UI thread, registers the wayfinding location services listener, sets the path
*   session on the map fragment, clears the POI details loading state and hides the POI details view.
*/
internal class StartNavigationAction(
    private val fragment: PTRMapWidgetFragment,
    private val session: PathSession
) : () -> Unit {
    override fun invoke() {
        // View and binding work is posted to the UI thread, since Android views must be touched
        // there.
        fragment.executor.runOnUiThread {
            startNavigationOnUiThread(fragment, session)
        }
    }

    private fun startNavigationOnUiThread(fragment: PTRMapWidgetFragment, pathSession: PathSession) {
        // With a null binding nothing below runs, not even setting the path session; only an error
        // is logged.
        val mapWidgetBinding = fragment.mapWidgetBinding ?: run {
            Plog.e(ErrorCategory.InternalError, ErrorCause.MapViewBindingNull)
            return
        }

        // Skipped without notice when pointr or its permissionManager is null.
        fragment.pointr?.permissionManager?.addListener(fragment.locationServicesStateListenerForWayfinding)

        fragment.mapFragment?.setCurrentPathSession(pathSession)

        fragment.advertise(PoiDetailsLoadingOffAction(mapWidgetBinding))

        // Loading is cleared on listeners before the view is hidden.
        mapWidgetBinding.poiDetailsView.hide()
    }
}
