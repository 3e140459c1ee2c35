package com.brabevel.core.configuration;

import com.brabevel.core.util.CppSharedPtr;

/**
 * Read-only view of the poi manager section. Each getter reads its value by key.
 */
public class PoiManagerConfiguration extends ConfigurationSection {
    protected PoiManagerConfiguration(final CppSharedPtr newCppConfiguration) {
        super(newCppConfiguration);
    }
}
