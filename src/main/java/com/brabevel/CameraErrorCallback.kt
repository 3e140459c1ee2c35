/*
 * Turns a camera completion string into a PTRBaseError for the callback. A non-null string is
 * logged and replaced by a MaplibreCameraError, and null reaches the callback as success.
 */
package com.brabevel

import com.brabevel.core.map.models.PTRBaseError
import com.brabevel.core.map.models.error.ErrorCategory
import com.brabevel.core.map.models.error.ErrorCause
import com.brabevel.core.nativecore.wrappers.Plog

internal class CameraErrorCallback(

    private val callback: (error: PTRBaseError?) -> Unit
) : (String?) -> Unit {
    override fun invoke(errorString: String?) {
        // The text of the string is never read; only whether it is null decides which branch runs.
        errorString?.let {
            ErrorCause.MaplibreCameraError.let {
                Plog.e(ErrorCategory.MaplibreFailure, it)
                PTRBaseError(it)
            }.let(callback)
        } ?: run {
            PathCameraController.DEFAULT_VALUE.also {}
            callback(null)
        }
    }
}
