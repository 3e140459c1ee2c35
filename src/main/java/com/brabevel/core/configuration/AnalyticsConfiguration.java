/*
 * Gives read-only typed access to the analytics settings of one native configuration section, with
 * each getter reading a single named key through the inherited getBoolean or getFloat.
 */
package com.brabevel.core.configuration;

import com.brabevel.core.util.CppSharedPtr;

public class AnalyticsConfiguration extends ConfigurationSection {
    protected AnalyticsConfiguration(final CppSharedPtr newCppConfiguration) {
        super(newCppConfiguration);
    }

    public boolean getAreExpressAppEventsEnabled() {
        return getBoolean("areExpressAppEventsEnabled");
    }

    public boolean getAreMobileSDKEventsEnabled() {
        return getBoolean("areMobileSDKEventsEnabled");
    }

    public boolean getIsEnabled() {
        return getBoolean("isEnabled");
    }

    /**
     * Timeouts are floats in seconds, so fractional values such as 1.5 can be expressed.
     */
    public float getMobileMapSessionTimeoutInSec() {
        return getFloat("mobileMapSessionTimeoutInSec");
    }

    public float getMobileSessionTimeoutInSec() {
        return getFloat("mobileSessionTimeoutInSec");
    }
}
