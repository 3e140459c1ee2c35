package com.brabevel.core.pathfinding.session

import com.brabevel.core.pathfinding.model.LiveDirection
import com.brabevel.core.pathfinding.model.Path
import com.brabevel.core.util.JniAccess

/**
 * Listener implementation used by [PathSession] to convey notifications on
 * important events. Certain methods may be left optional.
 *
 * @see PathSession
 */
interface PathSessionListener {

    /**
     * Called right after the session calculates a live direction.
     *
     * @param pathSession The session that called this method.
     * @param liveDirection The live direction that the [PathSession] calculated.
     */
    @JniAccess(method = ["onPathSessionCalculatedLiveDirection"], source = ["PathSessionListenerWrapper"])
    fun onPathSessionCalculatedLiveDirection(pathSession: PathSession, liveDirection: LiveDirection) {

    }

    /**
     * Called right after the session calculates a path.
     *
     * @param pathSession The session that called this method.
     * @param calculatedPath The path that the [PathSession] calculated.
     */
    @JniAccess(method = ["onPathSessionCalculatedPath"], source = ["PathSessionListenerWrapper"])
    fun onPathSessionCalculatedPath(pathSession: PathSession, calculatedPath: Path) {

    }

    /**
     * Called every time the session has been rerouted.
     *
     * @param pathSession The session that called this method.
     */
    @JniAccess(method = ["onPathSessionRerouted"], source = ["PathSessionListenerWrapper"])
    fun onPathSessionRerouted(pathSession: PathSession) {

    }

    /**
     * Called every time the session state updates as described in [PathSessionState].
     *
     * @param pathSession The session that called this method.
     * @param sessionState The new session state.
     */
    @JniAccess(method = ["onPathSessionUpdatedState"], source = ["PathSessionListenerWrapper"])
    fun onPathSessionUpdatedState(pathSession: PathSession, sessionState: PathSessionState) {

    }
}
