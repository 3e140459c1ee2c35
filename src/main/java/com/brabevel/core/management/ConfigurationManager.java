/*
 * Interface for reading the global configuration, pushing runtime overrides into it and hearing
 * through listeners when it changes.
 */
package com.brabevel.core.management;

import com.brabevel.core.configuration.Configuration;
import com.brabevel.core.configuration.MutableConfiguration;
import com.brabevel.core.management.interfaces.Advertiser;

/**
 * Hands out the merged configuration and takes runtime overrides of it.
 */
public interface ConfigurationManager extends Advertiser<ConfigurationManager.Listener> {

    Configuration getGlobalConfiguration();

    void updateRuntimeConfiguration(MutableConfiguration configuration);

    @FunctionalInterface
    interface Listener extends PTRListener {
        void onConfigurationUpdate();
    }
}
