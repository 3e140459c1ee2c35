/*
 * Binds ARController to native code: listener bookkeeping comes from NativeListenerRegistry, and
 * the two registry functions it overrides, plus isARSupported0, are implemented natively.
 */
package com.brabevel.core.augmentedreality

import com.brabevel.NativeListenerRegistry
import com.brabevel.core.util.CppSharedPtr

internal class ARControllerImpl(cppARController: CppSharedPtr) :
    NativeListenerRegistry<ARController.Listener>(cppARController), ARController {

    /**
     * Nothing is cached: each read asks native code through the registry's handle.
     */
    override val isARSupported: Boolean
        get() = isARSupported0(nativeRef)

    private external fun isARSupported0(cppARController: CppSharedPtr): Boolean
    protected override external fun a(nativeRef: CppSharedPtr, listener: ARController.Listener): CppSharedPtr
    protected override external fun removeListener0(nativeRef: CppSharedPtr, ptr: CppSharedPtr)

    companion object {
        init {
            System.loadLibrary("multiplatform")
        }
    }
}
