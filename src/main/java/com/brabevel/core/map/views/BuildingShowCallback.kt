/*
 * Completion handler for showBuildingInternal. A non-null error becomes PTRError.NoBuilding,
 * carrying a UI error, and goes to the fragment's handleFailure along with the caller's callback.
 * On success, the callback gets null and listeners are told loading ended.
 */
package com.brabevel.core.map.views

import com.brabevel.core.map.models.PTRBaseError
import com.brabevel.core.map.models.PTRError
import com.brabevel.core.map.models.PTRUIError
import com.brabevel.core.map.models.SHOW_API_STAGES
import com.brabevel.core.map.models.error.ErrorIntent

internal class BuildingShowCallback(
    private val callback: (String?) -> Unit,
    private val fragment: PTRMapWidgetFragment,
    private val retryAction: () -> Unit,
) : (PTRBaseError?) -> Unit {
    override fun invoke(error: PTRBaseError?) {
        if (error != null) {
            fragment.handleFailure(
                PTRError.NoBuilding.apply {
                    // The UI error keeps the original cause, marks the SHOW_BUILDING intent and
                    // registers retryAction for the Building stage.
                    ptrUIError = PTRUIError(error.cause).apply {
                        errorIntent = ErrorIntent.SHOW_BUILDING
                        setAsShowApiError(
                            SHOW_API_STAGES.Building,
                            retryAction,
                        )
                    }
                },
                callback
            )
        } else {
            // The caller is notified before listeners receive onDidEndLoading.
            callback.invoke(null)
            fragment.advertise(BuildingShowEndListener)
        }
    }
}
