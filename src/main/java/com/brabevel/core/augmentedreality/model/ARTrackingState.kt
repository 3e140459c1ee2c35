/*
 * Converts an integer tracking state code into NotAvailable, Limited or Normal through a static
 * companion lookup.
 */
package com.brabevel.core.augmentedreality.model

import com.brabevel.core.util.JniAccess

enum class ARTrackingState(val state: Int) {

    NotAvailable(0),
    Limited(1),
    Normal(2),
    ;

    companion object {

        @JvmStatic
        @JniAccess(["onARControllerUpdatedCameraTransform"], ["ARControllerListenerWrapper"])
        fun getStateFromOrdinal(ordinal: Int): ARTrackingState {
            // This matches the given number rather than Enum.ordinal. For example, 2 yields
            // Normal, and any value outside 0 to 2 throws IllegalArgumentException.
            return when (ordinal) {
                0 -> NotAvailable
                1 -> Limited
                2 -> Normal
                else -> throw IllegalArgumentException(
                    "Undefined ${ARTrackingState::class.java} ordinal. Given ordinal = $ordinal"
                )
            }
        }
    }
}
