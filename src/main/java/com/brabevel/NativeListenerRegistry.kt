package com.brabevel

import android.util.ArrayMap
import com.brabevel.core.management.PTRListener
import com.brabevel.core.management.interfaces.Advertiser
import com.brabevel.core.util.CppSharedPtr

/**
 * Keeps one native handle per Kotlin listener, so that native removal gets the same handle that
 * creation returned.
 */
abstract class NativeListenerRegistry(
    @JvmField val nativeRef: CppSharedPtr
) : Advertiser {

    private val listenerMap: MutableMap<PTRListener, CppSharedPtr> = ArrayMap()

    protected abstract fun createNativeListener(nativeRef: CppSharedPtr, listener: PTRListener): CppSharedPtr

    protected abstract fun removeListener0(nativeRef: CppSharedPtr, ptr: CppSharedPtr)

    @Synchronized
    fun attachListener(listener: PTRListener) {
        // Attaching the same listener again does nothing, so a second native listener is never
        // created.
        if (!listenerMap.containsKey(listener)) {
            listenerMap[listener] = createNativeListener(nativeRef, listener)
        }
    }

    @Synchronized
    fun detachListener(listener: PTRListener) {
        // An unknown listener is ignored. The native side is told only about handles that this map
        // created.
        listenerMap.remove(listener)?.let {
            removeListener0(nativeRef, it)
        }
    }

    /**
     * Any argument that is not a PTRListener throws ClassCastException.
     */
    final override fun addListener(listener: Any) {
        attachListener(listener as PTRListener)
    }

    final override fun removeListener(listener: Any) {
        detachListener(listener as PTRListener)
    }
}
