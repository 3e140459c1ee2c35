package com.brabevel.core.configuration;

import com.brabevel.core.util.CppSharedPtr;

/**
 * Adds setters to the app banner section, each under the key its getter reads.
 */
public class MutableBannerConfiguration extends BannerConfiguration {
    protected MutableBannerConfiguration(final CppSharedPtr newCppConfiguration) {
        super(newCppConfiguration);
    }
}
