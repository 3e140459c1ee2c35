package com.brabevel.core.configuration;

import com.brabevel.core.util.CppSharedPtr;

/**
 * Adds setters to the data manager section, each under the key its getter reads.
 */
public class MutableDataManagerConfiguration extends DataManagerConfiguration {
    protected MutableDataManagerConfiguration(final CppSharedPtr newCppConfiguration) {
        super(newCppConfiguration);
    }
}
