package com.brabevel.core.configuration;

import com.brabevel.core.util.CppSharedPtr;

/**
 * Read-only view of the path manager section. Each getter reads its value by key.
 */
public class PathManagerConfiguration extends ConfigurationSection {
    protected PathManagerConfiguration(final CppSharedPtr newCppConfiguration) {
        super(newCppConfiguration);
    }
}
