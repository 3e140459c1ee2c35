package com.brabevel.core.configuration;

import com.brabevel.core.util.CppSharedPtr;

/**
 * Adds setters to the app state manager section, each under the key its getter reads.
 */
public class MutableAppStateManagerConfiguration extends AppStateManagerConfiguration {
    protected MutableAppStateManagerConfiguration(final CppSharedPtr newCppConfiguration) {
        super(newCppConfiguration);
    }
}
