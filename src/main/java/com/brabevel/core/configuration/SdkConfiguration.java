package com.brabevel.core.configuration;

import com.brabevel.core.util.CppSharedPtr;

import java.util.List;

/**
 * Read-only view of the SDK section. Each getter reads its value by key.
 */
public class SdkConfiguration extends ConfigurationSection {
    protected SdkConfiguration(final CppSharedPtr newCppConfiguration) {
        super(newCppConfiguration);
    }

    public List<String> getUuidList() {
        return getStringList("uuidList");
    }

    public String getStyleJsonUrl() {
        return getString("styleJsonUrl");
    }
}
