/*
 * Completion handler for a POI show. It mirrors the building and level handlers, but the caller's
 * callback may be null. A non-null error becomes PTRError.NoPoi with the SHOW_POI intent and the
 * Poi stage retry. Success advertises the end of loading.
 */
package com.brabevel.core.map.views

import com.brabevel.core.map.models.PTRBaseError
import com.brabevel.core.map.models.PTRError
import com.brabevel.core.map.models.PTRUIError
import com.brabevel.core.map.models.SHOW_API_STAGES
import com.brabevel.core.map.models.error.ErrorIntent

internal class PoiShowCallback(
    private val callback: ((String?) -> Unit)?,
    private val fragment: PTRMapWidgetFragment,
    private val retryAction: () -> Unit,
) : (PTRBaseError?) -> Unit {
    override fun invoke(error: PTRBaseError?) {
        if (error != null) {
            // handleFailure needs a callback, so a null one is replaced by PoiShowNoopCallback.
            fragment.handleFailure(
                PTRError.NoPoi.apply {
                    ptrUIError = PTRUIError(error.cause).apply {
                        errorIntent = ErrorIntent.SHOW_POI
                        setAsShowApiError(
                            SHOW_API_STAGES.Poi,
                            retryAction,
                        )
                    }
                },
                callback ?: PoiShowNoopCallback
            )
        } else {
            // When there is no callback, success still advertises the end of loading to listeners.
            callback?.invoke(null)
            fragment.advertise(PoiShowEndListener)
        }
    }
}
