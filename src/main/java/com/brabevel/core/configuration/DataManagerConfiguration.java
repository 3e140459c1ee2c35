package com.brabevel.core.configuration;

import com.brabevel.core.util.CppSharedPtr;

/**
 * Read-only view of the data manager section. Each getter reads its value by key.
 */
public class DataManagerConfiguration extends ConfigurationSection {
    protected DataManagerConfiguration(final CppSharedPtr newCppConfiguration) {
        super(newCppConfiguration);
    }
}
