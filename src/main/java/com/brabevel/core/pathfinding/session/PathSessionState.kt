package com.brabevel.core.pathfinding.session

import com.brabevel.core.util.JniAccess

/**
 * An enum class that define [PathSession] states.
 */
enum class PathSessionState(val state: Int) {

    /**
     * Path session has been requested and initialized but not yet running.
     */
    Init(0),

    /**
     * Path session is running.
     */
    Active(1),

    /**
     * Path session is a backup session and it is not running.
     * Can be faded in if the current path session is aborted.
     */
    Faded(2),

    /**
     * Path session has been completed and the user has arrived to the destination.
     */
    Arrived(3),

    /**
     * Path session has been aborted.
     */
    Aborted(4),

    /**
     * Path session has failed.
     */
    Failed(5);

    /**
     * Native listener wrappers call into this companion, so an exception thrown here surfaces
     * inside those native callbacks.
     */
    companion object {

        /**
         * @param ordinal The integer value of the PathSessionState.
         * @return The resolved PathSessionState.
         * @throws IllegalArgumentException if the given ordinal is not found.
         */
        @JvmStatic
        @JniAccess(
                method = ["onPathSessionUpdatedState", "onARControllerUpdatedPathSessionState"],
                source = ["PathSessionListenerWrapper", "ARControllerListenerWrapper"])
        @Throws(IllegalArgumentException::class)
        fun getStateFromOrdinal(ordinal: Int) = when (ordinal) {
            Init.state -> Init
            Active.state -> Active
            Faded.state -> Faded
            Arrived.state -> Arrived
            Aborted.state -> Aborted
            PathSessionState.Failed.state -> PathSessionState.Failed
            else -> throw IllegalArgumentException("Undefined ${PathSessionState::class.java} ordinal." +
                    " Given ordinal = $ordinal")
        }
    }
}
