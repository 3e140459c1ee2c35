package com.brabevel.core.map.views

import com.brabevel.core.map.models.PTRBaseError

/** Error callback that ignores its result. */
internal object NoOpErrorCallback : (PTRBaseError?) -> Unit {
    /**
     * Drops every error, including null, so nothing passed here is reported.
     */
    override fun invoke(e: PTRBaseError?) = Unit
}
