/*
 * Maps a camera result onto the optional callback. Any error is replaced by the
 * MaplibreCameraError description, and success passes null.
 */
package com.brabevel.core.map.views

import com.brabevel.core.map.models.PTRBaseError
import com.brabevel.core.map.models.error.ErrorCause

//region INLINE FUNCTION WRAPERS
internal class ShowMapCameraErrorCallback(private val callback: ((Any?) -> Unit)?) : (PTRBaseError?) -> Unit {
    override fun invoke(e: PTRBaseError?) {
        // With a null callback, nothing is called in either case.
        if (e != null && callback != null) {
            callback.invoke(ErrorCause.MaplibreCameraError.description)
        } else {
            callback?.invoke(null)
        }
    }
}
// endregion
