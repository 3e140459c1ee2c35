/*
 * Reads the position manager's switches for core location and GPS, the beacon silence time and the
 * outdoor facility identifier. Each is one native lookup under its key, with nothing cached.
 */
package com.brabevel.core.configuration;

import com.brabevel.core.util.CppSharedPtr;

/**
 * Read-only view of the position manager section. Each getter reads its value by key.
 */
public class PositionManagerConfiguration extends ConfigurationSection {
    protected PositionManagerConfiguration(final CppSharedPtr newCppConfiguration) {
        super(newCppConfiguration);
    }

    public boolean getIsCoreLocationEnabled() {
        return getBoolean("isCoreLocationEnabled");
    }

    public boolean getIsGpsEnabled() {
        return getBoolean("isGpsEnabled");
    }

    public boolean getIsGpsTrackingEnabled() {
        return getBoolean("isGpsTrackingEnabled");
    }

    public boolean getIsGpsTrackingEnabledInForeground() {
        return getBoolean("isGpsTrackingEnabledInForeground");
    }

    public boolean getIsGpsTrackingEnabledInBackground() {
        return getBoolean("isGpsTrackingEnabledInBackground");
    }

    public float getBeaconSilenceTimeInSeconds() {
        return getFloat("beaconSilenceTimeInSeconds");
    }

    /**
     * Read as an int, the only int value in this section. It has no setter in
     * MutablePositionManagerConfiguration.
     */
    public int getOutdoorFacilityInternalIdentifier() {
        return getInt("outdoorFacilityInternalIdentifier");
    }
}
