/*
 * Writes the three float geofence periods, in seconds, through setFloat.
 */
package com.brabevel.core.configuration;

import com.brabevel.core.util.CppSharedPtr;

/**
 * Adds setters to the geofence manager section, each under the key its getter reads.
 */
public class MutableGeofenceManagerConfiguration extends GeofenceManagerConfiguration {
    protected MutableGeofenceManagerConfiguration(final CppSharedPtr newCppConfiguration) {
        super(newCppConfiguration);
    }

    /**
     * Each key string here must stay identical to its getter's key in
     * GeofenceManagerConfiguration, since nothing but the string ties the two, and a mismatch
     * still compiles.
     */
    public void setGlobalGeofenceIgnorePeriodSinceLastTriggerInSeconds(final float value) {
        setFloat("globalGeofenceIgnorePeriodSinceLastTriggerInSeconds", value);
    }

    public void setLevelGeofenceIgnorePeriodSinceLastTriggerInSeconds(final float value) {
        setFloat("levelGeofenceIgnorePeriodSinceLastTriggerInSeconds", value);
    }

    public void setGeofenceRecheckingPeriodInSeconds(final float value) {
        setFloat("geofenceRecheckingPeriodInSeconds", value);
    }
}
