/*
 * Adapts a camera callback that receives an error string into one that reports a PTRBaseError. Any
 * non-null string, whatever its content, is logged and turned into a MaplibreCameraError, while
 * null is passed on as success.
 */
package com.brabevel

import com.brabevel.core.map.models.PTRBaseError
import com.brabevel.core.map.models.error.ErrorCategory
import com.brabevel.core.map.models.error.ErrorCause
import com.brabevel.core.nativecore.wrappers.Plog

internal class CameraCallbackWrapper(
    spotId: SiteFocusController,
    private val callback: ((error: PTRBaseError?) -> Unit)?
) : (String?) -> Unit {
    override fun invoke(errorString: String?) {
        errorString
            ?.also {
                Plog.e(ErrorCategory.MaplibreFailure, ErrorCause.MaplibreCameraError)
                callback?.invoke(PTRBaseError(ErrorCause.MaplibreCameraError))

                // This return leaves invoke from inside the also block, so the success call below
                // runs only for a null string; a null callback means nothing is reported either
                // way.
                return
            }
        callback?.invoke(null)
    }
}
