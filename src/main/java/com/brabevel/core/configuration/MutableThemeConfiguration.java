package com.brabevel.core.configuration;

import com.brabevel.core.util.CppSharedPtr;

/**
 * Adds setters to the theme section, each under the key its getter reads.
 */
public class MutableThemeConfiguration extends ThemeConfiguration {
    protected MutableThemeConfiguration(final CppSharedPtr newCppConfiguration) {
        super(newCppConfiguration);
    }
}
