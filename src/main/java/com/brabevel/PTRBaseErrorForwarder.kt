/*
 * Relays every received error to the optional callback, skipping the call when none is set.
 */
package com.brabevel

import com.brabevel.core.map.models.PTRBaseError

internal class PTRBaseErrorForwarder(private val callback: ((e: PTRBaseError?) -> Unit)?) : (PTRBaseError?) -> Unit {
    override fun invoke(e: PTRBaseError?) {
        callback?.invoke(e)
    }
}
