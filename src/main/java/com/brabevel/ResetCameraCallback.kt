package com.brabevel

import com.brabevel.core.nativecore.wrappers.Plog

/**
 * Result of the camera reset to its default tilt and zoom: only a failure message is logged.
 */
internal object ResetCameraCallback : (String?) -> Unit {
    override fun invoke(message: String?) {
        if (message != null) Plog.v("ResetCameraCallback: $message")
    }
}
