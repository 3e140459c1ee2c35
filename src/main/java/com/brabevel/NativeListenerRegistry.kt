/*
 * Maps each Kotlin listener to the native handle created when it was registered, so that
 * registering twice does nothing and removal can pass the same handle back to native code.
 * addListener and removeListener go through synchronized attach and detach methods, and subclasses
 * supply the native create and remove calls.
 */
package com.brabevel

import android.util.ArrayMap
import com.brabevel.core.management.PTRListener
import com.brabevel.core.management.interfaces.Advertiser
import com.brabevel.core.util.CppSharedPtr

abstract class NativeListenerRegistry<T : PTRListener>(
    @JvmField val nativeRef: CppSharedPtr
) : Advertiser<T> {

    private val listenerMap: MutableMap<PTRListener, CppSharedPtr?> = ArrayMap()

    protected open fun createNativeListener(nativeRef: CppSharedPtr, listener: T): CppSharedPtr? = a(nativeRef, listener)

    // The native registration of a listener; subclasses declare it as their external.
    protected open fun a(nativeRef: CppSharedPtr, listener: T): CppSharedPtr? = null

    protected abstract fun removeListener0(nativeRef: CppSharedPtr, ptr: CppSharedPtr)

    @Synchronized
    fun attachListener(listener: T) {
        // A listener that is already present is skipped, so the native side is never asked to
        // register it twice.
        if (!listenerMap.containsKey(listener)) {
            listenerMap[listener] = createNativeListener(nativeRef, listener)
        }
    }

    @Synchronized
    fun detachListener(listener: T) {
        // Only a non-null stored handle reaches removeListener0; a listener whose creation
        // returned null is just dropped from the map.
        listenerMap.remove(listener)?.let {
            removeListener0(nativeRef, it)
        }
    }

    final override fun addListener(listener: T) {
        attachListener(listener)
    }

    final override fun removeListener(listener: T) {
        detachListener(listener)
    }
}
