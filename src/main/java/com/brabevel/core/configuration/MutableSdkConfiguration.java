package com.brabevel.core.configuration;

import com.brabevel.core.util.CppSharedPtr;

/**
 * Adds setters to the SDK section, each under the key its getter reads.
 */
public class MutableSdkConfiguration extends SdkConfiguration {
    protected MutableSdkConfiguration(final CppSharedPtr newCppConfiguration) {
        super(newCppConfiguration);
    }
}
