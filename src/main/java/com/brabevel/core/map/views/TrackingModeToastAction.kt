/*
 * No-argument action with an empty body, so invoking it has no effect.
 */
package com.brabevel.core.map.views

internal object TrackingModeToastAction : () -> Unit {
    override fun invoke() {
    }
}
