/*
 * Handles the actions raised by the POI details view on behalf of a map widget fragment. The
 * fragment is held through a weak reference, and each step reads it through get(). Button actions
 * turn the button's intentInformation into a phone call, a web link or an email from the
 * fragment's activity. View actions either dismiss the details, start navigation directly, or
 * close the overlays and compute a route summary first. Dismissal and loading changes are posted
 * to the UI thread, while showing a model hands the fragment's workers to the view before setting
 * the model.
 */
package com.brabevel.core.map.handlers

import com.brabevel.core.analytics.model.PTRPoiEventOrigin
import com.brabevel.core.map.models.PoiDetailButton
import com.brabevel.core.map.models.PoiDetailButtonAction
import com.brabevel.core.map.models.PoiDetailViewAction
import com.brabevel.core.map.models.PoiDetailsModel
import com.brabevel.core.map.models.events_listeners.PoiDetailEventsListener
import com.brabevel.core.map.views.PTRMapWidgetFragment
import com.brabevel.core.map.views.poi.PoiDetailsView
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.poi.models.Poi
import com.brabevel.core.util.PointrExecutor
import com.brabevel.core.util.Utils
import java.lang.ref.WeakReference

internal class PoiDetailsEventsHandler (fragment: PTRMapWidgetFragment) :
    PoiDetailEventsListener {

    /**
     * get() returns null once the fragment has been collected, so every step that reads the
     * fragment through this reference then does nothing.
     */
    private val fragmentRef: WeakReference<PTRMapWidgetFragment> = WeakReference(fragment)
    /**
     * Only setLoading posts through this executor; dismissal and route summary work use the
     * fragment's own executor instead.
     */
    private val executor = PointrExecutor(PoiDetailsEventsHandler::class.java.toString())

    // Dismisses the POI details unless its bottom sheet is already fully hidden (peek height 0)
    private fun dismissPoiDetails(
        fragment: PTRMapWidgetFragment,
        poiDetailsView: PoiDetailsView,
        poi: Poi?
    ) {
        // If the binding or any link in this chain is null, the left side is null, and null != 0
        // is true, so the dismissal still runs.
        if (fragment.mapWidgetBinding?.poiDetailsView?.bottomSheet?.behavior?.peekHeight != 0) {
            // Cancels any pending route work before the views are hidden.
            fragment.mapFragment?.routeWorker?.cancelPending()

            poiDetailsView.hide()
            
            fragment.mapWidgetBinding?.pathFindingView?.hide()
            fragment.advertise { }

            fragment.mapWidgetBinding?.routeSummaryView?.collapse()

            // The highlight is removed only when both the POI and the map fragment exist; a null
            // POI skips just this step.
            if (poi != null && fragment.mapFragment != null) {
                fragment.mapFragment!!.unhighlightPoi(poi)
            }
            fragment.searchFragment?.redirectToLastActiveState()
        }
    }

    override fun onPoiDetailButtonAction(
        poiDetailsView: PoiDetailsView,
        poiDetailButton: PoiDetailButton,
        poi: Poi?
    ) {
        // Only tel, href and mailto have a default action, each using the button's
        // intentInformation; any other action is only logged at verbose level.
        when (poiDetailButton.action) {
            PoiDetailButtonAction.tel -> {
                // If the fragment is gone or has no activity, the Elvis branch logs an error
                // instead of dispatching.
                @Suppress("DEPRECATION")
                fragmentRef.get()?.activity?.let { activity ->
                    Utils.callPhoneNumber(
                        activity,
                        poiDetailButton.intentInformation
                    )
                } ?: Plog.e("Could not call phone number, activity is null.")
            }

            PoiDetailButtonAction.href -> {
                @Suppress("DEPRECATION")
                fragmentRef.get()?.activity?.let { activity ->
                    Utils.openWebLink(
                        activity,
                        poiDetailButton.intentInformation
                    )
                } ?: Plog.e("Could not open web link, activity is null.")
            }

            PoiDetailButtonAction.mailto -> {
                @Suppress("DEPRECATION")
                fragmentRef.get()?.activity?.let { activity ->
                    Utils.sendEmail(
                        activity,
                        poiDetailButton.intentInformation
                    )
                } ?: Plog.e("Could not send email, activity is null.")
            }

            else -> Plog.v("No default action defined for: ${poiDetailButton.action}")
        }
    }

    override fun onPoiDetailViewAction(
        poiDetailsView: PoiDetailsView,
        poiDetailViewAction: PoiDetailViewAction,
        poi: Poi?
    ) {


        when (poiDetailViewAction) {

            // Posted to the UI thread because dismissal hides views; nothing is posted if the
            // fragment has already been collected.
            PoiDetailViewAction.Dismiss -> fragmentRef.get()?.let { fragment ->
                fragment.executor.runOnUiThread {
                    dismissPoiDetails(fragment, poiDetailsView, poi)
                }
            }

            // Navigation starts at once, with no route summary step; a null POI is ignored.
            PoiDetailViewAction.NavigateWithoutRouteSummary -> {
                if (poi != null) {
                    fragmentRef.get()?.startNavigation(poi)
                }
            }

            // Closes the overlays, these details among them, then calculates a route summary; the
            // calculation is posted after the dismissal, which cancels pending route work.
            // Navigation starts later, from that summary's NAVIGATE action.
            PoiDetailViewAction.Navigate -> {
                if (poi != null) {
                    fragmentRef.get()?.closeOverlays()
                    fragmentRef.get()?.executor?.runOnUiThread { fragmentRef.get()?.calculateRouteSummaryForPoi(poi) }
                }
            }

            else -> { }
        }
    }

    /**
     * Runs on the caller's thread, unlike setLoading, which posts to the UI thread.
     */
    override fun setBottomButtonEnabled(poiDetailsView: PoiDetailsView, enabled: Boolean) {
        poiDetailsView.setBottomButtonEnabled(enabled)

    }

    override fun setLoading(poiDetailsView: PoiDetailsView, isLoading: Boolean) {
        executor.runOnUiThread {
            setLoadingState(poiDetailsView, isLoading)
        }
    }

    override fun setModelAndShow(
        poiDetailsView: PoiDetailsView,
        poiDetailsModel: PoiDetailsModel,
        animated: Boolean?
    ) {
        // Only logs a warning; the view's model is left unchanged.
        Plog.w("This method will be removed in the future versions. Please use [setModelAndShowWithOrigin]")
    }

    override fun setModelAndShowWithOrigin(poiDetailsView: PoiDetailsView, poiDetailsModel: PoiDetailsModel, animated: Boolean?, origin: PTRPoiEventOrigin){
        // The view gets weak references to the workers; if the fragment or a worker is null, the
        // view's existing reference is left as it was.
        fragmentRef.get()?.mapDataWorker?.let {
            poiDetailsView.mapDataWorker = WeakReference(it)
        }

        fragmentRef.get()?.mapFragment?.locationWorker?.let {
            poiDetailsView.locationWorker = WeakReference(it)
        }

        // The interaction flag is set before the model is applied to the view.
        fragmentRef.get()?.userInteractionOccurred = true
        poiDetailsView.setModel(poiDetailsModel, origin)

        animated?.let { it }
    }

    private fun setLoadingState(
        poiDetailsView: PoiDetailsView,
        isLoading: Boolean
    ) {
        if (isLoading) {
            poiDetailsView.setLoading(true)
        } else {
            poiDetailsView.setLoading(false)
        }
    }
}
