package com.brabevel.core.configuration;

import com.brabevel.core.util.CppSharedPtr;

/**
 * Read-only view of the location sharing section. Each getter reads its value by key.
 */
public class LocationSharingConfiguration extends ConfigurationSection {
    protected LocationSharingConfiguration(final CppSharedPtr newCppConfiguration) {
        super(newCppConfiguration);
    }
}
