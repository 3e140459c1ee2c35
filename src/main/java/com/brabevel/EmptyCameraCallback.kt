package com.brabevel

import com.brabevel.core.nativecore.wrappers.Plog

/**
 * Result of a camera update whose result nobody waits for: only a failure message is logged.
 */
internal object EmptyCameraCallback : (String?) -> Unit {
    override fun invoke(message: String?) {
        if (message != null) Plog.v("EmptyCameraCallback: $message")
    }
}
