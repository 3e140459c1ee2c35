package com.brabevel.core.configuration;

import com.brabevel.core.util.CppSharedPtr;

/**
 * Adds setters to the user interface section, each under the key its getter reads.
 */
public class MutableUserInterfaceConfiguration extends UserInterfaceConfiguration {
    protected MutableUserInterfaceConfiguration(final CppSharedPtr newCppConfiguration) {
        super(newCppConfiguration);
    }
}
