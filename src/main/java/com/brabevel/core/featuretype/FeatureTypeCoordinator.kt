package com.brabevel.core.featuretype

import com.brabevel.NativeListenerRegistry
import com.brabevel.core.management.PTRListener
import com.brabevel.core.util.CppSharedPtr
import com.brabevel.core.util.JniAccess

/**
 * Provides the feature type definitions and notifies registered [Listener]s when they change.
 */
open class FeatureTypeCoordinator internal constructor(nativeRef: CppSharedPtr) :
    NativeListenerRegistry<FeatureTypeCoordinator.Listener>(nativeRef) {

  /**
   * Final so subclasses cannot replace this registration step. They can change it only by
   * overriding addListener0.
   */
  final override fun createNativeListener(
      ptr: CppSharedPtr,
      listener: Listener
  ): CppSharedPtr? = addListener0(ptr, listener)

  /** Interface for receiving notifications when feature type definitions are updated. */
  @JniAccess(method = ["constructor"], source = ["FeatureTypeCoordinatorListenerWrapper"])
  interface Listener: PTRListener {

    /** Called whenever feature type definitions change. */
    fun onFeatureTypeCoordinatorFeatureTypesChanged()
  }

  /** Native class check for the given code and identifier. */
  external fun isOfClass0(
      ptr: CppSharedPtr,
      cityCode: String,
      id: Int
  ): Boolean

  /**
   * May return null. Its result is what createNativeListener hands back as the native listener
   * handle.
   */
  protected open external fun addListener0(ptr: CppSharedPtr, listener: Listener): CppSharedPtr?

  protected external override fun removeListener0(ptr: CppSharedPtr, listenerPtr: CppSharedPtr)

  companion object {
    init {
      // Loads the native library when the companion is first initialised. Every external function
      // here depends on it.
      System.loadLibrary("multiplatform")
    }
  }
}
