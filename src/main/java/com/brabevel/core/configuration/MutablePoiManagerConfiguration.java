package com.brabevel.core.configuration;

import com.brabevel.core.util.CppSharedPtr;

/**
 * Adds setters to the poi manager section, each under the key its getter reads.
 */
public class MutablePoiManagerConfiguration extends PoiManagerConfiguration {
    protected MutablePoiManagerConfiguration(final CppSharedPtr newCppConfiguration) {
        super(newCppConfiguration);
    }
}
