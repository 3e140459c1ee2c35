package com.brabevel.core.management

import com.brabevel.NativeListenerRegistry
import com.brabevel.core.configuration.Configuration
import com.brabevel.core.configuration.MutableConfiguration
import com.brabevel.core.util.CppSharedPtr

/**
 * Hands out the configuration that native code merges from the content, the server and the
 * runtime overrides. Native code tells the listeners after each change.
 */
internal class ConfigurationManagerImpl(cppConfigurationManager: CppSharedPtr) :
    NativeListenerRegistry<ConfigurationManager.Listener>(cppConfigurationManager), ConfigurationManager {

    override fun getGlobalConfiguration(): Configuration = Configuration(getGlobalConfiguration0(nativeRef))

    /**
     * Native code reads the configuration's own handle out of the object.
     */
    override fun updateRuntimeConfiguration(configuration: MutableConfiguration) {
        updateRuntimeConfiguration0(nativeRef, configuration)
    }

    private external fun getGlobalConfiguration0(nativeRef: CppSharedPtr): CppSharedPtr
    private external fun updateRuntimeConfiguration0(nativeRef: CppSharedPtr, configuration: MutableConfiguration)
    protected override external fun a(nativeRef: CppSharedPtr, listener: ConfigurationManager.Listener): CppSharedPtr
    protected override external fun removeListener0(nativeRef: CppSharedPtr, ptr: CppSharedPtr)

    companion object {
        init {
            System.loadLibrary("multiplatform")
        }
    }
}
