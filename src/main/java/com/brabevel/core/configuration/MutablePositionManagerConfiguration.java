/*
 * Writes five GPS and location flags through setBoolean, and the beacon silence time through
 * setFloat.
 */
package com.brabevel.core.configuration;

import com.brabevel.core.util.CppSharedPtr;

/**
 * Adds setters to the position manager section, each under the key its getter reads.
 */
public class MutablePositionManagerConfiguration extends PositionManagerConfiguration {
    protected MutablePositionManagerConfiguration(final CppSharedPtr newCppConfiguration) {
        super(newCppConfiguration);
    }

    /**
     * The keys repeat those in PositionManagerConfiguration and must stay identical. The outdoor
     * facility identifier has no setter, since ConfigurationSection has no int setter.
     */
    public void setIsCoreLocationEnabled(final boolean value) {
        setBoolean("isCoreLocationEnabled", value);
    }

    public void setIsGpsEnabled(final boolean value) {
        setBoolean("isGpsEnabled", value);
    }

    public void setIsGpsTrackingEnabled(final boolean value) {
        setBoolean("isGpsTrackingEnabled", value);
    }

    public void setIsGpsTrackingEnabledInForeground(final boolean value) {
        setBoolean("isGpsTrackingEnabledInForeground", value);
    }

    public void setIsGpsTrackingEnabledInBackground(final boolean value) {
        setBoolean("isGpsTrackingEnabledInBackground", value);
    }

    /**
     * Stored as a float, matching getBeaconSilenceTimeInSeconds, so a fraction such as 2.5 is
     * kept.
     */
    public void setBeaconSilenceTimeInSeconds(final float value) {
        setFloat("beaconSilenceTimeInSeconds", value);
    }
}
