/*
 * Wraps an optional error callback as a function; when no callback is given, errors are dropped.
 */
package com.brabevel

import com.brabevel.core.map.models.PTRBaseError

class ErrorForwarder(
        private val errorCallback: ((PTRBaseError?) -> Unit)?
) : (PTRBaseError?) -> Unit {

    override fun invoke(error: PTRBaseError?) {
        errorCallback?.invoke(error)
    }
}
