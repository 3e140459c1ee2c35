/*
 * Wires the map widget fragment to its views, event handlers and map workers according to a
 * configuration, and runs as a no-argument function. For each feature flag it either shows the
 * related view and attaches a handler or worker to the fragment or its mapFragment, or hides that
 * view. Handlers are assigned with an elvis fallback, so a handler that already exists is kept if
 * setup runs again. Workers and the search fragment are created new on each call. The fragment's
 * pending operations run last, so they see the finished wiring.
 */
package com.brabevel.core.map.views

import android.view.View

import com.brabevel.ArWorker
import com.brabevel.FragmentMapWidgetBinding
import com.brabevel.PathSessionPresenter
import com.brabevel.TrackingModeWorker
import com.brabevel.core.R
import com.brabevel.core.map.handlers.ArEventsHandler
import com.brabevel.core.map.handlers.LevelSelectorEventsHandler
import com.brabevel.core.map.handlers.PathFindingEventsHandler
import com.brabevel.core.map.handlers.PathUpdatesEventHandler
import com.brabevel.core.map.handlers.PoiDetailsEventsHandler
import com.brabevel.core.map.handlers.RouteSummaryEventsHandler
import com.brabevel.core.map.handlers.SearchEventsHandler
import com.brabevel.core.map.handlers.TrackingModeEventsHandler
import com.brabevel.core.map.viewmodels.PTRMapWidgetConfiguration
import com.brabevel.core.map.views.search.SearchFragment

import java.lang.ref.WeakReference

internal class SetupComponentsAndHandlersAction(
    private val configuration: PTRMapWidgetConfiguration,
    private val fragment: PTRMapWidgetFragment,
    private val binding: FragmentMapWidgetBinding,
) : () -> Unit {
    override fun invoke() {
        // Local helper used as the AR button's click handler; it advertises a
        // MapButtonAdvertisement only when the fragment currently has a mapFragment.
        fun onMapButtonClicked(fragment: PTRMapWidgetFragment, mapWidgetBinding: FragmentMapWidgetBinding, view: View) {
            val mapFragment = fragment.mapFragment

            if (mapFragment != null) {
                fragment.advertise(MapButtonAdvertisement(mapFragment, mapWidgetBinding))
            }
        }

        // region Map Tracking Mode Button
        if (configuration.isMapTrackingModeButtonEnabled) {
            // The button is stored on the fragment only when enabled; otherwise the fab is made
            // INVISIBLE, which keeps its layout space, unlike the GONE used for other views.
            fragment.mapTrackingModeButton = binding.mapTrackingModeChangeFab
            fragment.mapTrackingModeButton?.apply {
                setComponentEnabled(true)
            }
        } else {
            binding.mapTrackingModeChangeFab.visibility = View.INVISIBLE
        }
        // The handler flag is checked apart from the button flag, so the handler and worker can
        // exist while the button is hidden.
        if (configuration.isMapTrackingModeHandlerEnabled) {
            fragment.trackingModeEventsHandler = fragment.trackingModeEventsHandler ?: TrackingModeEventsHandler(fragment)
            // When mapFragment is null, no tracking-mode worker is attached.
            fragment.mapFragment?.trackingModeWorker = TrackingModeWorker(fragment)
        }
        // endregion

        // region PoiDetailsView
        // First check the POI detail view
        if (configuration.isPoiDetailViewEnabled) {
            binding.poiDetailsView.visibility = View.VISIBLE

            // Whether or not route summary is enabled
            binding.poiDetailsView.isRouteSummaryEnabled = configuration.isRouteSummaryEnabled

            // If this is enabled, there must be an events handler to drive POI details
            fragment.poiDetailEventsHandler = fragment.poiDetailEventsHandler ?: PoiDetailsEventsHandler(fragment)
        } else {
            binding.poiDetailsView.visibility = View.GONE
        }
        // endregion

        // region Pathfinding
        fragment.routeSummaryEventsHandler = fragment.routeSummaryEventsHandler ?: RouteSummaryEventsHandler(fragment)

        if (configuration.isPathFindingEnabled) {
            // A new presenter replaces any earlier path worker and is then enabled; both steps do
            // nothing when mapFragment is null.
            fragment.mapFragment?.pathWorker = PathSessionPresenter(fragment)
            fragment.mapFragment?.pathWorker?.enable()
            fragment.pathFindingEventsHandler = fragment.pathFindingEventsHandler ?: PathFindingEventsHandler(fragment)
            fragment.pathUpdatesEventsHandler = fragment.pathUpdatesEventsHandler ?: PathUpdatesEventHandler(fragment)
            binding.pathFindingView.visibility = View.VISIBLE
            // Footer and header visibility is only set on this branch; with pathfinding off, the
            // whole pathFindingView is GONE instead.
            binding.pathFindingView.binding.footerView.visibility = if (configuration.isRouteFooterViewEnabled) {
                View.VISIBLE
            } else {
                View.GONE
            }
            binding.pathFindingView.binding.headerView.visibility = if (configuration.isRouteHeaderViewEnabled) {
                View.VISIBLE
            } else {
                View.GONE
            }
            // The view gets only a weak reference to the fragment's advertiser, so it does not
            // keep the advertiser alive.
            binding.pathFindingView.advertiser = WeakReference(fragment.advertiser)
        } else {
            binding.pathFindingView.visibility = View.GONE
        }

        // The summary view is told the pathfinding flag even when the summary itself is hidden
        // below.
        binding.routeSummaryView.updatePathFindingStatus(configuration.isPathFindingEnabled)
        if (configuration.isRouteSummaryEnabled) {
            binding.routeSummaryView.visibility = View.VISIBLE
            binding.routeSummaryView.advertiser = WeakReference(fragment.advertiser)
        } else {
            binding.routeSummaryView.visibility = View.GONE
        }
        // endregion

        // region Augmenting reality
        if (configuration.isAugmentingRealityEnabled()) {
            // A null pointr or arController counts as unsupported, because the check below
            // compares with true.
            val arController = fragment.pointr?.arController

            if (arController?.isARSupported == true) {
                fragment.mapFragment?.arWorker = ArWorker(fragment)
                // The new worker is registered as a listener on the AR controller so it receives
                // AR events.
                fragment.mapFragment?.arWorker?.let { arWorker ->
                    fragment.pointr?.arController?.addListener(arWorker)
                }
                // The button starts disabled here; its clicks go to onMapButtonClicked.
                binding.arButton.isEnabled = false
                fragment.arEventsHandler = fragment.arEventsHandler ?: ArEventsHandler()
                binding.arButton.setOnClickListener { view -> onMapButtonClicked(fragment, binding, view) }
            } else {
                binding.arButton.visibility = View.GONE
            }
        } else {
            binding.arButton.visibility = View.GONE
        }

        // Make sure it's gone if either pathfinding is not enabled,
        // or PoI details is not enabled,
        // or location tracking is not enabled
        if (!configuration.isPathFindingEnabled ||
            !configuration.isLocationEnabled ||
            !configuration.isPoiDetailViewEnabled
        ) {
            // This runs after the AR branch and overrides it: for example, with AR supported but
            // location off, the button is still GONE even though the worker and listener were
            // attached.
            binding.arButton.visibility = View.GONE
        }
        // endregion

        if (!configuration.isLocationEnabled) {
            // Turning location off hides the tracking fab even if the button flag enabled it
            // above.
            binding.mapTrackingModeChangeFab.visibility = View.INVISIBLE
        }

        if (configuration.isBuildingLevelSelectorEnabled) {
            binding.levelSelectorView.advertiser = WeakReference(fragment.advertiser)
            fragment.levelSelectorEventsHandler = fragment.levelSelectorEventsHandler ?: LevelSelectorEventsHandler(fragment)
        } else {
            // With the selector off, the view is hidden through showLevelSelectorView(false)
            // rather than by setting its visibility.
            binding.levelSelectorView.showLevelSelectorView(false)
        }

        if (configuration.isSearchEnabled) {
            // A new SearchFragment is given weak references to this widget and its advertiser
            // before it is added to searchFragmentHolder.
            fragment.searchFragment = SearchFragment()
            fragment.searchFragment?.ptrMapWidget = WeakReference(fragment)
            fragment.searchFragment?.advertiser = WeakReference(fragment.advertiser)
            // commitAllowingStateLoss lets the add commit even after the fragment state has been
            // saved, so the transaction can be lost if the state is restored.
            fragment.childFragmentManager
                .beginTransaction()
                .add(R.id.searchFragmentHolder, fragment.searchFragment!!)
                .commitAllowingStateLoss()
            fragment.searchEventsHandler = fragment.searchEventsHandler ?: SearchEventsHandler(fragment)
            fragment.searchFragment?.hide()
        } else {
            // Without search, the fragment's bottom margin is set to 0.
            fragment.setBottomMargin(0)
        }

        // Queued operations run only after every component above is set up.
        fragment.pendingTasks.runPendingOperations()
    }
}
