package com.brabevel.core.configuration;

import com.brabevel.core.util.CppSharedPtr;

/**
 * Read-only view of the app state manager section. Each getter reads its value by key.
 */
public class AppStateManagerConfiguration extends ConfigurationSection {
    protected AppStateManagerConfiguration(final CppSharedPtr newCppConfiguration) {
        super(newCppConfiguration);
    }
}
