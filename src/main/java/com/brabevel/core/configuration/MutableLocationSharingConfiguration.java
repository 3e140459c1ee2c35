package com.brabevel.core.configuration;

import com.brabevel.core.util.CppSharedPtr;

/**
 * Adds setters to the location sharing section, each under the key its getter reads.
 */
public class MutableLocationSharingConfiguration extends LocationSharingConfiguration {
    protected MutableLocationSharingConfiguration(final CppSharedPtr newCppConfiguration) {
        super(newCppConfiguration);
    }
}
