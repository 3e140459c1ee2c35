/*
 * Finishes showing a level once an earlier step reports back. An error is forwarded to the caller
 * unchanged. Success refreshes the loading overlay and, through the fragment's obReadyTaskHandler,
 * asks the map fragment to show the level with the stored animated flag and animation type.
 */
package com.brabevel.core.map.views

import com.brabevel.core.management.models.Level
import com.brabevel.core.map.models.PTRBaseError
import com.brabevel.core.map.models.error.ErrorCause

/** Internal callback for showing a level. */
internal class ShowLevelInternalCallback(
    private val fragment: PTRMapWidgetFragment,
    private val callback: (PTRBaseError?) -> Unit,
    private val level: Level,
    private val animated: Boolean,
    private val animationType: PTRMapAnimationType
) : (PTRBaseError?) -> Unit {
    override fun invoke(e: PTRBaseError?) {
        if (e != null) {
            callback.invoke(e)
        } else {
            fragment.updateLoadingOverlay()
            // Nothing is shown if mapFragment is null when the handler runs this block.
            fragment.obReadyTaskHandler.handle {
                fragment.mapFragment?.show(
                    level,
                    animated,
                    animationType = animationType,
                ) {
                    // Any camera error message is reported as a camera error
                    callback.invoke(
                        if (it != null) {
                            // The camera's own message is dropped; only the cause
                            // MaplibreCameraError reaches the callback.
                            PTRBaseError(ErrorCause.MaplibreCameraError)
                        } else {
                            null
                        }
                    )
                }
            }
        }
    }
}
