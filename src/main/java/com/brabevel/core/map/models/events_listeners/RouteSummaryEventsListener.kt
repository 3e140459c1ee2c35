/*
 * A listener of route summary view actions that overrides this single empty-default method to
 * react to NAVIGATE, DISMISS or SHOWN.
 */
package com.brabevel.core.map.models.events_listeners

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.RouteSummaryViewAction
import com.brabevel.core.map.views.route.RouteSummaryView

/**
 * Hears the actions of the route summary view.
 */
interface RouteSummaryEventsListener : PTRListener {
    fun onRouteSummaryViewAction(routeSummaryViewAction: RouteSummaryViewAction, routeSummaryView: RouteSummaryView) {}
}
