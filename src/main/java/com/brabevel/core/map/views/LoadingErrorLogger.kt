/*
 * Logs a loading error's message at error level; a null error logs nothing.
 */
package com.brabevel.core.map.views

import com.brabevel.core.map.models.PTRBaseError
import com.brabevel.core.nativecore.wrappers.Plog

internal object LoadingErrorLogger : (PTRBaseError?) -> Unit {
    override fun invoke(error: PTRBaseError?) {
        error?.let {
            Plog.e(it.message)
        }
    }
}
