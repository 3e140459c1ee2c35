package com.brabevel.core.pathfinding.model

import com.brabevel.core.R

/**
 * The instruction for the user's next step on a path, as native code calculates it.
 */
class LiveDirection(
    val type: LiveDirectionType,
    val messageType: LiveDirectionMessageType,
    val message: String,
    val distance: Double,
    val shouldDisplayDistance: Boolean
) {
    /**
     * True when only the remaining distance differs, so a screen can update just that.
     */
    // the arrow that navigation shows for this step
    val icon: Int
        get() = when (type) {
            LiveDirectionType.Straight -> R.drawable.transit_instruction_straight
            LiveDirectionType.Left -> R.drawable.transit_instruction_turn_left
            LiveDirectionType.Right -> R.drawable.transit_instruction_turn_right
            LiveDirectionType.Back -> R.drawable.transit_instruction_uturn_left
        }

    fun isSameExceptDistance(other: LiveDirection): Boolean =
        type == other.type && messageType == other.messageType && message == other.message &&
                shouldDisplayDistance == other.shouldDisplayDistance
}
