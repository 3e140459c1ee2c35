/*
 * Exposes the geofence manager's timing values: four scan periods read as long milliseconds and
 * three periods in seconds read as float. The units differ, so a caller mixing them must convert;
 * for example, a scan period of 1500 is 1.5 seconds.
 */
package com.brabevel.core.configuration;

import com.brabevel.core.util.CppSharedPtr;

/**
 * Read-only view of the geofence manager section; scan periods are in milliseconds. Each getter reads its value by key.
 */
public class GeofenceManagerConfiguration extends ConfigurationSection {
    protected GeofenceManagerConfiguration(final CppSharedPtr newCppConfiguration) {
        super(newCppConfiguration);
    }

    public long getScanPeriodForeground() {
        return getLong("scanPeriodForeground");
    }

    public long getScanPeriodBackground() {
        return getLong("scanPeriodBackground");
    }

    public long getBetweenScanPeriodForeground() {
        return getLong("betweenScanPeriodForeground");
    }

    public long getBetweenScanPeriodBackground() {
        return getLong("betweenScanPeriodBackground");
    }

    /**
     * Only these three float values have setters in MutableGeofenceManagerConfiguration; the scan
     * periods are read-only.
     */
    public float getGlobalGeofenceIgnorePeriodSinceLastTriggerInSeconds() {
        return getFloat("globalGeofenceIgnorePeriodSinceLastTriggerInSeconds");
    }

    public float getLevelGeofenceIgnorePeriodSinceLastTriggerInSeconds() {
        return getFloat("levelGeofenceIgnorePeriodSinceLastTriggerInSeconds");
    }

    public float getGeofenceRecheckingPeriodInSeconds() {
        return getFloat("geofenceRecheckingPeriodInSeconds");
    }
}
