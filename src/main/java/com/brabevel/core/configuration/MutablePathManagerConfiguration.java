package com.brabevel.core.configuration;

import com.brabevel.core.util.CppSharedPtr;

/**
 * Adds setters to the path manager section, each under the key its getter reads.
 */
public class MutablePathManagerConfiguration extends PathManagerConfiguration {
    protected MutablePathManagerConfiguration(final CppSharedPtr newCppConfiguration) {
        super(newCppConfiguration);
    }
}
