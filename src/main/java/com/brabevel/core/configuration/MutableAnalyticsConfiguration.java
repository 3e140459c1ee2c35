/*
 * Adds write access to the analytics section, with each setter storing one named key through the
 * inherited setBoolean or setFloat.
 */
package com.brabevel.core.configuration;

import com.brabevel.core.util.CppSharedPtr;

public class MutableAnalyticsConfiguration extends AnalyticsConfiguration {
    protected MutableAnalyticsConfiguration(final CppSharedPtr newCppConfiguration) {
        super(newCppConfiguration);
    }

    /**
     * The key strings match those AnalyticsConfiguration reads, so renaming a key means changing
     * both the getter and the setter.
     */
    public void setAreExpressAppEventsEnabled(final boolean shouldEnabled) {
        setBoolean("areExpressAppEventsEnabled", shouldEnabled);
    }

    public void setAreMobileSDKEventsEnabled(final boolean shouldEnabled) {
        setBoolean("areMobileSDKEventsEnabled", shouldEnabled);
    }

    public void setIsEnabled(final boolean shouldEnabled) {
        setBoolean("isEnabled", shouldEnabled);
    }

    /**
     * Takes seconds as a float, and fractional values such as 0.5 are passed to setFloat
     * unchanged.
     */
    public void setMobileMapSessionTimeoutInSec(final float timedOutInSec) {
        setFloat("mobileMapSessionTimeoutInSec", timedOutInSec);
    }

    public void setMobileSessionTimeoutInSec(final float timedOutInSec) {
        setFloat("mobileSessionTimeoutInSec", timedOutInSec);
    }
}
