package com.brabevel

import com.brabevel.core.nativecore.wrappers.Plog

/**
 * Result of a tracking camera update: only a failure message is logged.
 */
internal object TrackingCallback : (String?) -> Unit {
    override fun invoke(message: String?) {
        if (message != null) Plog.v("TrackingCallback: $message")
    }
}
