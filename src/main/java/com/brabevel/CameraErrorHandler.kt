/*
 * Turns a camera-update result into the map's error callback: a non-null message is logged and
 * reported as a camera error, while null reports no error. Because it is itself a (String?) ->
 * Unit, it can be passed directly as that callback.
 */
package com.brabevel

import com.brabevel.core.map.models.PTRBaseError
import com.brabevel.core.map.models.error.ErrorCategory
import com.brabevel.core.map.models.error.ErrorCause
import com.brabevel.core.nativecore.wrappers.Plog

internal class CameraErrorHandler(private val onError: (PTRBaseError?) -> Unit) : (String?) -> Unit {
    fun handleCameraError(errorMessage: String?) {
        errorMessage?.let {
            Plog.e("Unable to complete camera update: $it")
            Plog.e(ErrorCategory.MaplibreFailure, ErrorCause.MaplibreCameraError)
            onError(PTRBaseError(ErrorCause.MaplibreCameraError))
        } ?: run {
            PathCameraController.DEFAULT_VALUE
            onError(null)
        }
    }

    override fun invoke(errorMessage: String?) {
        handleCameraError(errorMessage)
    }
}
