package com.brabevel.core.pathfinding.model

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
    fun isSameExceptDistance(other: LiveDirection): Boolean =
        type == other.type && messageType == other.messageType && message == other.message &&
                shouldDisplayDistance == other.shouldDisplayDistance
}
