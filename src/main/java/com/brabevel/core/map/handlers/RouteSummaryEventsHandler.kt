/*
 * Handles route summary view actions for a map widget fragment held through a weak reference.
 * NAVIGATE starts navigation to the POI in the summary's model. DISMISS is posted to the UI
 * thread, re-shows the current POI details model through every advertised POI details listener,
 * and then collapses the summary.
 */
package com.brabevel.core.map.handlers

import com.brabevel.core.analytics.model.PTRPoiEventOrigin
import com.brabevel.core.map.models.RouteSummaryViewAction
import com.brabevel.core.map.models.events_listeners.PoiDetailEventsListener
import com.brabevel.core.map.models.error.ErrorCategory
import com.brabevel.core.map.models.error.ErrorCause
import com.brabevel.core.map.models.events_listeners.RouteSummaryEventsListener
import com.brabevel.core.map.views.PTRMapWidgetFragment
import com.brabevel.core.map.views.route.RouteSummaryView
import com.brabevel.core.nativecore.wrappers.Plog
import java.lang.ref.WeakReference

internal class RouteSummaryEventsHandler(mapWidgetFragment: PTRMapWidgetFragment) :
    RouteSummaryEventsListener {

    private val fragmentRef: WeakReference<PTRMapWidgetFragment> = WeakReference(mapWidgetFragment)

    override fun onRouteSummaryViewAction(
        routeSummaryViewAction: RouteSummaryViewAction,
        routeSummaryView: RouteSummaryView
    ) {
        // Actions other than NAVIGATE and DISMISS are ignored.
        when (routeSummaryViewAction) {
            RouteSummaryViewAction.NAVIGATE -> {
                // A summary model without a POI starts nothing.
                routeSummaryView.routeSummaryModel.poi?.let { poi ->
                    fragmentRef.get()?.startNavigation(poi)
                }
            }

            RouteSummaryViewAction.DISMISS -> fragmentRef.get()?.let { fragment ->
                fragment.executor.runOnUiThread {
                    dismissRouteSummary(fragment, routeSummaryView)
                }
            }

            else -> { }
        }
    }

    private fun dismissRouteSummary(
        fragment: PTRMapWidgetFragment,
        routeSummaryView: RouteSummaryView
    ) {

        // Without a binding the error is logged and the method returns, so the summary is not
        // collapsed.
        val binding = fragment.mapWidgetBinding ?: run {
            Plog.e(ErrorCategory.InternalError, ErrorCause.MapViewBindingNull)
            return
        }

        // Runs only when the details view still holds a model. Each advertised listener that is a
        // PoiDetailEventsListener gets both calls with animated true and origin Unknown; other
        // listeners are skipped. For PoiDetailsEventsHandler the second call only logs a warning.
        binding.poiDetailsView.poiDetailsModel?.let { model ->
            fragment.advertise { listener ->
                val isPoiDetailListener = listener is PoiDetailEventsListener
                val originListener: PoiDetailEventsListener? = if (isPoiDetailListener) listener as PoiDetailEventsListener else null
                originListener?.setModelAndShowWithOrigin(binding.poiDetailsView, model, true, PTRPoiEventOrigin.Unknown)

                val legacyListener: PoiDetailEventsListener? = if (isPoiDetailListener) listener as PoiDetailEventsListener else null
                legacyListener?.setModelAndShow(binding.poiDetailsView, model, true)
            }
        }

        // The summary collapses whether or not a details model was found.
        routeSummaryView.collapse()
    }
}
