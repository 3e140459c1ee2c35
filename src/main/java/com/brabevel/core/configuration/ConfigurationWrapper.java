/*
 * Holds the native root configuration handle and lets subclasses fetch per-section handles from
 * it. The native library is loaded during class initialisation, before any constructor can call a
 * native method. A subclass either adopts an existing root or has a default one created natively,
 * then calls the protected section getters, each a thin pass-through to a native method that is
 * given the stored root.
 */
package com.brabevel.core.configuration;

import com.brabevel.core.util.CppSharedPtr;
import com.brabevel.core.util.JniAccess;

/**
 * Package-private, so only classes in this package can extend it.
 */
class ConfigurationWrapper {

    /**
     * The annotation records a native function and C++ source linked to this field, so keep the
     * field's name and type stable.
     */
    @JniAccess(
            method = "Java_com_brabevel_core_nativecore_wrappers_ConfigurationSection_updateRuntimeConfiguration0",
            source = "ConfigurationManager.cpp")
    private final CppSharedPtr cppConfiguration;

    static {
        // Runs once when the class is initialised; if the library cannot be found,
        // System.loadLibrary throws UnsatisfiedLinkError and the class cannot be used.
        System.loadLibrary("multiplatform");
    }

    /**
     * Used by subclasses that have no handle of their own, such as MutableConfiguration, whose
     * implicit super() call lands here.
     */
    protected ConfigurationWrapper() {
        this.cppConfiguration = createDefaultConfiguration0();
    }

    /**
     * Stores the given handle as is, with no native call.
     */
    protected ConfigurationWrapper(final CppSharedPtr newConfiguration) {
        this.cppConfiguration = newConfiguration;
    }

    /**
     * Every section getter passes the stored root handle to its own native method and returns that
     * method's handle unchanged.
     */
    protected CppSharedPtr getCppAppStateManagerConfiguration() {
        return getAppStateManagerConfiguration0(this.cppConfiguration);
    }

    protected CppSharedPtr getCppAugmentedRealityManagerConfiguration() {
        return getAugmentedRealityConfiguration0(this.cppConfiguration);
    }

    protected CppSharedPtr getCppBannerConfiguration() {
        return getBannerConfiguration0(this.cppConfiguration);
    }

    protected CppSharedPtr getCppDataManagerConfiguration() {
        return getDataManagerConfiguration0(this.cppConfiguration);
    }

    protected CppSharedPtr getCppGeofenceManagerConfiguration() {
        return getGeofenceManagerConfiguration0(this.cppConfiguration);
    }

    protected CppSharedPtr getCppLocationSharingConfiguration() {
        return getLocationSharingConfiguration0(this.cppConfiguration);
    }

    protected CppSharedPtr getCppPathManagerConfiguration() {
        return getPathManagerConfiguration0(this.cppConfiguration);
    }

    protected CppSharedPtr getCppPoiManagerConfiguration() {
        return getPoiManagerConfiguration0(this.cppConfiguration);
    }

    protected CppSharedPtr getCppPositionManagerConfiguration() {
        return getPositionManagerConfiguration0(this.cppConfiguration);
    }

    protected CppSharedPtr getCppSdkConfiguration() {
        return getSdkConfiguration0(this.cppConfiguration);
    }

    protected CppSharedPtr getCppThemeConfiguration() {
        return getThemeConfiguration0(this.cppConfiguration);
    }

    protected CppSharedPtr getCppUserInterfaceConfiguration() {
        return getUserInterfaceConfiguration0(this.cppConfiguration);
    }

    /**
     * These are instance methods that still take the root explicitly; every caller here passes
     * cppConfiguration.
     */
    private native CppSharedPtr getAppStateManagerConfiguration0(final CppSharedPtr newCppConfiguration);

    private native CppSharedPtr getAugmentedRealityConfiguration0(final CppSharedPtr newCppConfiguration);

    private native CppSharedPtr getBannerConfiguration0(final CppSharedPtr newCppConfiguration);

    private native CppSharedPtr getDataManagerConfiguration0(final CppSharedPtr newCppConfiguration);

    private native CppSharedPtr getGeofenceManagerConfiguration0(final CppSharedPtr newCppConfiguration);

    private native CppSharedPtr getLocationSharingConfiguration0(final CppSharedPtr newCppConfiguration);

    private native CppSharedPtr getPathManagerConfiguration0(final CppSharedPtr newCppConfiguration);

    private native CppSharedPtr getPoiManagerConfiguration0(final CppSharedPtr newCppConfiguration);

    private native CppSharedPtr getPositionManagerConfiguration0(final CppSharedPtr newCppConfiguration);

    private native CppSharedPtr getSdkConfiguration0(final CppSharedPtr newCppConfiguration);

    private native CppSharedPtr getThemeConfiguration0(final CppSharedPtr newCppConfiguration);

    private native CppSharedPtr getUserInterfaceConfiguration0(final CppSharedPtr newCppConfiguration);

    private native CppSharedPtr createDefaultConfiguration0();

}
