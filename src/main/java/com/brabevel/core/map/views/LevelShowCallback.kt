/*
 * Completion handler for showLevelInternal. A non-null error becomes PTRError.NoLevel, carrying a
 * UI error, and goes to the fragment's handleFailure with the caller's callback. On success, the
 * callback gets null and listeners are told loading ended.
 */
package com.brabevel.core.map.views

import com.brabevel.core.map.models.PTRBaseError
import com.brabevel.core.map.models.PTRError
import com.brabevel.core.map.models.PTRUIError
import com.brabevel.core.map.models.SHOW_API_STAGES
import com.brabevel.core.map.models.error.ErrorIntent

internal class LevelShowCallback(
    private val callback: (String?) -> Unit,
    private val fragment: PTRMapWidgetFragment,
    private val retryAction: () -> Unit,
) : (PTRBaseError?) -> Unit {
    override fun invoke(error: PTRBaseError?) {
        if (error != null) {
            fragment.handleFailure(
                PTRError.NoLevel.apply {
                    // The UI error keeps the original cause, marks the SHOW_LEVEL intent and
                    // registers retryAction for the Level stage.
                    ptrUIError = PTRUIError(error.cause).apply {
                        errorIntent = ErrorIntent.SHOW_LEVEL
                        setAsShowApiError(
                            SHOW_API_STAGES.Level,
                            retryAction,
                        )
                    }
                },
                callback
            )
        } else {
            // The caller is notified before listeners receive onDidEndLoading.
            callback.invoke(null)
            fragment.advertise(LevelShowEndListener)
        }
    }
}
