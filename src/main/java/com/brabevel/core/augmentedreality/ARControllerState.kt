/*
 * Converts an integer controller state code into Stopped or Started; @JvmStatic makes the lookup a
 * static method on the enum class.
 */
package com.brabevel.core.augmentedreality

import com.brabevel.core.util.JniAccess

enum class ARControllerState(val state: Int) {

    Stopped(0),
    Started(1),
    ;

    companion object {

        @JvmStatic
        @JniAccess(["onARControllerChangedState"], ["ARControllerListenerWrapper.cpp"])
        fun getStateFromOrdinal(ordinal: Int): ARControllerState {
            // This matches the given number, not Enum.ordinal. For example, 1 yields Started, and
            // any unlisted value such as 2 throws IllegalArgumentException.
            return when (ordinal) {
                0 -> Stopped
                1 -> Started
                else -> throw IllegalArgumentException(
                    "Undefined ${ARControllerState::class.java} ordinal. Given ordinal = $ordinal"
                )
            }
        }
    }
}
