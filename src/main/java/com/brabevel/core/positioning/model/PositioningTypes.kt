package com.brabevel.core.positioning.model

object PositioningTypes {
    /**
     * Value of an integer that native code has not set.
     */
    const val INVALID_INTEGER: Int = Int.MIN_VALUE

    /**
     * Value of a float that native code has not set.
     */
    const val INVALID_FLOAT: Float = -Float.MAX_VALUE

    enum class PositioningServiceState { NOT_RUNNING, RUNNING, PAUSED }
}
