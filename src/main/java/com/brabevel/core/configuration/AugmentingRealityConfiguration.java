package com.brabevel.core.configuration;

import com.brabevel.core.util.CppSharedPtr;

/**
 * Read-only view of the augmented reality section. Each getter reads its value by key.
 */
public class AugmentingRealityConfiguration extends ConfigurationSection {
    protected AugmentingRealityConfiguration(final CppSharedPtr newCppConfiguration) {
        super(newCppConfiguration);
    }

    public boolean getIsEnabled() {
        return getBoolean("isEnabled");
    }
}
