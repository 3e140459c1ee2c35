/*
 * Handles the result of showing a level for a focus-on-coordinate request. On success it passes a
 * zoom to the stored coordinate to the ready-task handler and announces that loading ended. On
 * failure it reports NoLevel through the caller's callback.
 */
package com.brabevel.core.map.views

import com.brabevel.core.map.models.PTRBaseError
import com.brabevel.core.map.models.PTRError
import com.brabevel.core.map.models.PTRUIError
import com.brabevel.core.map.models.SHOW_API_STAGES
import com.brabevel.core.map.models.error.ErrorIntent

internal class FocusOnCoordinateResultCallback(
    private val fragment: PTRMapWidgetFragment,
    private val callback: (PTRBaseError?) -> Unit,
    private val cancel: () -> Unit,
    private val lat: Double,
    private val lng: Double
) : (PTRBaseError?) -> Unit {

    override fun invoke(showLevelError: PTRBaseError?) {
        if (showLevelError == null) {
            // The caller's callback goes to the zoom action, so zoom errors reach the caller from
            // there.
            fragment.obReadyTaskHandler.handle(
                ShowLevelZoomAction(
                    fragment,
                    lat,
                    lng,
                    callback
                )
            )
            fragment.advertise(MapWidgetLoadingEndedListener)
        } else {
            fragment.handleFailure(
                PTRError.NoLevel.apply {
                    // Failures here are always tagged at the Level stage, with the cause taken
                    // from the show-level error.
                    ptrUIError = PTRUIError(showLevelError.cause).apply {
                        errorIntent = ErrorIntent.SHOW_LEVEL
                        setAsShowApiError(
                            SHOW_API_STAGES.Level,
                            cancel
                        )
                    }
                },
                callback
            )
        }
    }
}
