/*
 * Resolves a route from the current position to a POI on one background thread, and through
 * requestDirections turns the result into a started path session. scheduleRequest cancels the
 * earlier task before it submits resolvePath. resolvePath checks the site, waits for a location
 * and for path data, then tries to calculate in ways that depend on whether the position has a
 * level or is in transition. Every branch ends in the callback on the executor thread. The session
 * started last is kept in pathSession, which isNavigating reads.
 */
package com.brabevel

import com.brabevel.core.pathfinding.session.PathSessionState
import com.brabevel.core.analytics.notifyGetDirectionsEvent
import com.brabevel.core.management.Pointr
import com.brabevel.core.map.models.PTRBaseError
import com.brabevel.core.map.models.PTRError
import com.brabevel.core.map.models.getAnalyticsDescription
import com.brabevel.core.map.models.error.ErrorCause
import com.brabevel.core.map.views.PTRMapWidgetFragment
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.pathfinding.model.Path
import com.brabevel.core.pathfinding.session.PathSession
import com.brabevel.core.poi.models.Poi
import com.brabevel.core.positioning.model.CalculatedLocation

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

class DirectionsManager(
) {
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()
    /**
     * Future of the latest scheduleRequest submission; null until the first request.
     */
    private var pendingTask: Future<*>? = null
    // the path session that the last directions request started
    @Volatile
    private var pathSession: PathSession? = null

    /**
     * Interrupts the task if it is running; has no effect once the task has finished.
     */
    fun cancelPending() {
        pendingTask?.cancel(true)
    }

    /**
     * False when no session has been started yet or the latest one is not Active.
     */
    fun isNavigating(): Boolean = pathSession?.getState() == PathSessionState.Active

    /**
     * A finished task cannot be cancelled, so this stays false for it; the next request replaces
     * pendingTask and resets the answer.
     */
    fun isCancelling(): Boolean {
        return pendingTask?.isCancelled == true
    }

    /**
     * The callback runs on the executor thread, not the caller's.
     */
    fun requestDirections(
        mapWidgetFragment: PTRMapWidgetFragment,
        poi: Poi,
        callback: ((err: PTRBaseError?, PathSession?) -> Unit)?
    ) {
        scheduleRequest(mapWidgetFragment, poi) { error, path ->
            when {
                // Whatever error resolvePath gave, such as NoSiteForLocation, is replaced by the
                // failure reason derived from the POI's site.
                error != null -> callback?.invoke(PTRBaseError.getPathFailureReason(poi.location.site), null)
                path == null -> {
                    Plog.w("Path is null but there is no error reported. trying to guess")
                    callback?.invoke(PTRBaseError.getPathFailureReason(poi.location.site!!), null)
                }
                else -> {
                    // The session is stored even when null, so a failed start clears the previous
                    // session and isNavigating then returns false.
                    val pathSession = Pointr.getPointr()?.pathManager?.startPathSession(path)
                    this.pathSession = pathSession
                    if (pathSession != null) {
                        callback?.invoke(null, pathSession)
                    } else {
                        Plog.w("PathSession is null but there is no error reported.")
                        callback?.invoke(PTRBaseError.getPathFailureReason(poi.location.site!!), null)
                    }
                }
            }
        }
    }

    fun scheduleRequest(
        mapWidgetFragment: PTRMapWidgetFragment,
        poi: Poi,
        callback: ((PTRBaseError?, Path?) -> Unit)?
    ) {
        // The previous Future is cancelled before it is overwritten, since afterwards it can no
        // longer be reached through pendingTask.
        pendingTask?.cancel(true)
        pendingTask = executor.submit {
            resolvePath(mapWidgetFragment, poi, callback)
        }
    }


    // resolving path flow
    private fun resolvePath(
        fragment: PTRMapWidgetFragment,
        poi: Poi,
        callback: ((PTRBaseError?, Path?) -> Unit)?
    ) {
        // A POI without a site cannot be routed, so the request ends here with NoSiteForLocation.
        val site = poi.location.site
        if (site == null) {
            val errorCause = ErrorCause.NoSiteForLocation
            Plog.e(errorCause.getMessageWithPlaceholder())
            callback?.invoke(PTRBaseError(errorCause), null)
            return
        }

        val internalDataManager = fragment.ptrMapWidgetDataManager
        // If waitForLocation(5) returns false, the request ends with a new error built from the
        // cause of the site's failure reason.
        if (!internalDataManager.waitForLocation(5)) {
            val pathFailureReason = PTRBaseError.getPathFailureReason(site)
            Plog.e(pathFailureReason.cause.description)
            callback?.invoke(PTRBaseError(pathFailureReason.cause), null)
            return
        }
        // Waits for this site's path data with a limit of 20; a false result ends the request with
        // PathManagerNotReady.
        if (internalDataManager.waitForPathReady(site, 20)) {
            val currentLocation = Pointr.getPointr()?.positionManager?.currentCalculatedLocation
            // A location that has a level is routed straight away.
            if (currentLocation?.level != null) {
                Plog.v("Current location has level: ${currentLocation.level}")
                calculateAndNotify(fragment, poi, callback)
            } else {
                Plog.v("Current location does not have level")
                val currentLocationType =
                    Pointr.getPointr()?.positionManager?.currentCalculatedLocation?.type
                // The position is read again, and only a TRANSITION type waits before the
                // calculation.
                if (currentLocationType == CalculatedLocation.LocationType.TRANSITION) {
                    Plog.v("Current location is in transition")
                    // wait for transition to complete
                    internalDataManager.isLocationLevelReady()

                    // The calculation goes ahead after the wait, whatever isLocationLevelReady
                    // returned.
                    Plog.v("Transition is done")
                    calculateAndNotify(fragment, poi, callback)
                } else {
                    Plog.v("Current location is not in transition")

                    // With no level and no transition, a first calculation is still tried; on
                    // success it reports the same way calculateAndNotify does.
                    val path = Pointr.getPointr()?.pathManager?.calculatePath(listOf(poi))
                    if (path != null) {
                        val location = fragment.mapFragment?.locationWorker?.currentLocation
                        notifyGetDirectionsEvent(
                            null,
                            location,
                            poi,
                            path
                        )
                        callback?.invoke(null, path)
                    } else {
                        Plog.e("Unable to calculate path. check if location has level")
                        // Both branches below end in calculateAndNotify, so a failed first attempt
                        // is always followed by one more calculation; they differ only in logging
                        // and an optional transition wait.
                        if (!internalDataManager.isLocationLevelReady()) {
                            Plog.v("Indoor location is not ready. ie location does not have level")
                            val currentCalculatedLocationInner =
                                Pointr.getPointr()?.positionManager?.currentCalculatedLocation
                            if (currentCalculatedLocationInner?.type == CalculatedLocation.LocationType.TRANSITION) {
                                Plog.v("Current location is in transition")
                                // wait for transition to complete
                                internalDataManager.isLocationLevelReady()
                                Plog.v("Transition is done")

                            } else {
                                Plog.v("Current location is not in transition")
                            }
                            calculateAndNotify(fragment, poi, callback)
                        } else {
                            Plog.v("Indoor location is ready. ie location has level")
                            calculateAndNotify(fragment, poi, callback)
                        }
                    }
                }
            }
        } else {
            val errorCause = ErrorCause.PathManagerNotReady
            Plog.e(errorCause.getMessageWithPlaceholder())
            callback?.invoke(PTRBaseError(errorCause), null)
        }
    }

    /**
     * Calculates the path once and sends an analytics event either way: with no description on
     * success, or with a description and no path on failure.
     */
    private fun calculateAndNotify(
        fragment: PTRMapWidgetFragment,
        poi: Poi,
        callback: ((PTRBaseError?, Path?) -> Unit)?
    ) {
        // calculate
        val path = Pointr.getPointr()?.pathManager?.calculatePath(listOf(poi))
        if (path != null) {
            val location = fragment.mapFragment?.locationWorker?.currentLocation
            notifyGetDirectionsEvent(null, location, poi, path)
            callback?.invoke(null, path)
        } else {
            val analyticsDescription = PTRError.pathFailureReason.getAnalyticsDescription()
            val location = fragment.mapFragment?.locationWorker?.currentLocation
            notifyGetDirectionsEvent(analyticsDescription,
                location,
                poi,
                null)

            // For example, a site reason whose cause is PathSessionFailed becomes
            // CouldntCalculatePath, and any other reason passes through unchanged; the !! relies
            // on the site check in resolvePath.
            val error = PTRBaseError.getPathFailureReason(poi.location.site!!).let {
                if (it.cause == ErrorCause.PathSessionFailed) {
                    PTRBaseError(ErrorCause.CouldntCalculatePath)
                } else {
                    it
                }
            }
            // path is null here, so callers receive an error and no path.
            callback?.invoke(error, path)
        }
    }
}
