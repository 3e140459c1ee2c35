/*
 * Converts an integer reason code into one of five tracking state reasons, from None to
 * Relocalizing, through a static companion lookup.
 */
package com.brabevel.core.augmentedreality.model

import com.brabevel.core.util.JniAccess

enum class ARTrackingStateReason(val state: Int) {

    None(0),
    Initializing(1),
    ExcessiveMotion(2),
    InsufficientFeatures(3),
    Relocalizing(4),
    ;

    companion object {

        @JvmStatic
        @JniAccess(["onARControllerChangedState"], ["ARControllerListenerWrapper.cpp"])
        fun getStateFromOrdinal(ordinal: Int): ARTrackingStateReason {
            // Each code maps to the entry with the same state value, so 3 yields
            // InsufficientFeatures. Codes outside 0 to 4, including negative ones, throw
            // IllegalArgumentException.
            return when (ordinal) {
                0 -> None
                1 -> Initializing
                2 -> ExcessiveMotion
                3 -> InsufficientFeatures
                4 -> Relocalizing
                else -> throw IllegalArgumentException(
                    "Undefined ${ARTrackingStateReason::class.java} ordinal. Given ordinal = $ordinal"
                )
            }
        }
    }
}
