/*
 * Retry action that does nothing when invoked. It fills any slot that needs a () -> Unit.
 */
package com.brabevel.core.map.views

internal object PathSessionRetryAction : () -> Unit {
    override fun invoke() = Unit
}
