/*
 * Schedules the route summary on the UI thread. If the view binding still exists, listeners are
 * notified, the POI details panel is hidden, and the route summary view gets a model built from
 * the path and POI, then expands.
 */
package com.brabevel.core.map.views

import com.brabevel.core.map.models.error.ErrorCategory
import com.brabevel.core.map.models.error.ErrorCause
import com.brabevel.core.map.viewmodels.route.RouteSummaryViewModel
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.pathfinding.model.Path
import com.brabevel.core.poi.models.Poi

internal class ShowRouteSummaryAction(private val fragment: PTRMapWidgetFragment, private val path: Path, private val poi: Poi) : () -> Unit {
    override fun invoke() {
        // Views are touched only inside this posted block, which the executor runs on the UI
        // thread.
        fragment.executor.runOnUiThread { showRouteSummary(fragment, path, poi) }
    }

    companion object {
        private fun showRouteSummary(fragment: PTRMapWidgetFragment, path: Path, poi: Poi) {
            val binding = fragment.mapWidgetBinding
            // With no binding nothing is shown; the case is logged as an internal error.
            if (binding == null) {
                Plog.e(ErrorCategory.InternalError, ErrorCause.MapViewBindingNull)
                return
            }
            // Listeners are told first, so the details view's loading state is cleared before it
            // hides.
            fragment.advertise(ShowRouteSummaryListener(binding))
            binding.poiDetailsView.hide()
            binding.routeSummaryView.setModel(RouteSummaryViewModel(path, poi, fragment.requireContext()))
            binding.routeSummaryView.expand()
        }
    }
}
