package com.brabevel.core.pathfinding.session

import android.util.ArrayMap
import com.brabevel.core.map.models.PTRMapViewMarker
import com.brabevel.core.pathfinding.model.LiveDirection
import com.brabevel.core.pathfinding.model.LiveDirectionMessageType
import com.brabevel.core.pathfinding.model.Path
import com.brabevel.core.positioning.model.LocationAware
import com.brabevel.core.util.CppSharedPtr
import com.brabevel.core.util.JniAccess
import com.brabevel.core.util.internal.orElse

/**
 * This class wraps a c++/multiplatform PathSession.
 *
 * See [PathSessionListener] for more details. To be informed of events that happen to
 * this session, implement [PathSessionListener] which provides callbacks for important
 * events. Call [PathSession.addListener] to attach a listener to an instance of this class.
 *
 * To remove listeners use [PathSession.removeListener].
 *
 * @see PathSessionListener
 */
@JniAccess(source = ["PathManager.cpp", "PathSessionListenerWrapper.h"])
class PathSession internal constructor(private val cppRef: CppSharedPtr) {

    companion object {
        init {
            // Loads the native library before any external method of this class is invoked.
            System.loadLibrary("multiplatform")
        }
    }

    /**
     * Maps each listener to the native handle returned by addListener0. That handle is the only
     * way to detach it later.
     */
    private val listeners = ArrayMap<PathSessionListener, CppSharedPtr?>()

    /**
     * The destination [PTRMapViewMarker] object of this session.
     */
    var destinationMarker: PTRMapViewMarker? = null

    /**
     * Read once at construction. If the destination is not a PTRMapViewMarker, the cast yields
     * null. Later changes come only from assigning the var.
     */
    init {
        destinationMarker = getDestination() as? PTRMapViewMarker
    }

    /**
     * Aborts the session.
     */
    fun abort() {
        abort0(cppRef)
    }

    /**
     * Adds the given listener as an observer of this session.
     *
     * Any non-null references of the PathSessionListener need to be removed
     * with explicit calls to [removeListener] to avoid memory leaks.
     *
     * @param listener The PathSessionListener implementation to attach to
     * the session as a listener.
     * @see PathSessionListener
     * @see removeListener
     */
    @Synchronized
    fun addListener(listener: PathSessionListener) {
        // takeUnless yields null for a listener that is already registered, so a duplicate never
        // reaches addListener0. A null handle is still stored. This method is synchronized with
        // removeListener.
        listeners.takeUnless { listeners.contains(listener) }
                ?.put(listener, addListener0(cppRef, listener))
    }

    /**
     * Gets the last calculated path of this session.
     *
     * @return The last path, or null if no path has been calculated yet.
     */
    fun getCurrentPath() = getCurrentPath0(cppRef).orElse { null }

    /**
     * Gets the destination of this session.
     *
     * @return The destination.
     */
    fun getDestination() = getDestination0(cppRef)

    /**
     * Gets the error message of this session.
     *
     * @return The error message if the session is in a failed state or
     * null otherwise.
     */
    fun getFailureMessage() = getFailureMessage0(cppRef)?.takeIf { it.isNotEmpty() }

    /**
     * Gets the last calculated live direction of this session.
     *
     * @return The last live direction, or null if no live
     * direction has been calculated yet.
     */
    fun getLiveDirection() = getLiveDirection0(cppRef)

    /**
     * Gets the original source of this session.
     *
     * @return The source.
     */
    fun getSource() = getSource0(cppRef)

    /**
     * Gets the current state of the session. See [PathSessionState] for details
     * about each state.
     *
     * @see PathSessionState
     * @return The current [PathSessionState]
     */
    fun getState() = PathSessionState.getStateFromOrdinal(getState0(cppRef))

    /**
     * Checks if the live direction of this session is a level change or not.
     *
     * @return True if the live direction of this session is a level
     * change. False if it is not.
     */
    fun isLevelChange() = getLiveDirection()?.messageType == LiveDirectionMessageType.DownwardTransition
            || getLiveDirection()?.messageType == LiveDirectionMessageType.UpwardTransition

    /**
     * Removes a previously attached listener.
     *
     * @param listener The listener to remove
     */
    @Synchronized
    fun removeListener(listener: PathSessionListener) {
        // remove returns the stored handle. Native removal happens only when that handle is
        // non-null, so an unknown listener is a no-op.
        listeners.remove(listener)?.run { removeListener0(cppRef, this) }
    }

    private external fun abort0(cppRef: CppSharedPtr)
    private external fun addListener0(cppRef: CppSharedPtr, listener: PathSessionListener): CppSharedPtr?
    private external fun getCurrentPath0(cppRef: CppSharedPtr): Path?
    private external fun getDestination0(cppRef: CppSharedPtr): LocationAware
    /**
     * getFailureMessage maps an empty message to null as well as a null one.
     */
    private external fun getFailureMessage0(cppRef: CppSharedPtr): String?
    private external fun getLiveDirection0(cppRef: CppSharedPtr): LiveDirection?
    private external fun getSource0(cppRef: CppSharedPtr): LocationAware
    /**
     * getState passes this code to PathSessionState.getStateFromOrdinal, so a code with no branch
     * there throws IllegalArgumentException.
     */
    private external fun getState0(cppRef: CppSharedPtr): Int
    private external fun removeListener0(cppRef: CppSharedPtr, listenerPtr: CppSharedPtr)
}
