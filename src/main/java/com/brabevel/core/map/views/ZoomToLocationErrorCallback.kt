/*
 * Like the camera error callback but with a required callback: an error becomes the
 * MaplibreCameraError description, and success passes null.
 */
package com.brabevel.core.map.views

import com.brabevel.core.map.models.PTRBaseError
import com.brabevel.core.map.models.error.ErrorCause

// region INLINE FUNCTION WRAPPER
internal class ZoomToLocationErrorCallback(
    private val callback: (Any?) -> Unit
):  (PTRBaseError?) -> Unit {

    override fun invoke(e: PTRBaseError?) {
        // The error object itself is never passed on.
        if (e != null) {
            callback.invoke(ErrorCause.MaplibreCameraError.description)
        } else {
            callback.invoke(null)
        }
    }
}
// endregion
