/*
 * Gives typed read access to the user interface section of a configuration held by native code.
 * Each getter passes one fixed key to the typed reader of ConfigurationSection it calls (getLong,
 * getInt, getFloat, getDouble, getString or getBoolean), so a getter's return type follows that
 * reader: the four map widget timeouts are long, and the tilt angles are float except the quick
 * access one. Nothing is cached here, so every call reads the value again.
 */
package com.brabevel.core.configuration;

import com.brabevel.core.util.CppSharedPtr;

/**
 * Read-only view of the user interface section. Each getter reads its value by key.
 */
public class UserInterfaceConfiguration extends ConfigurationSection {
    /**
     * The section wraps the given native handle through ConfigurationSection; being protected, the
     * constructor is reachable only from this package or from subclasses.
     */
    protected UserInterfaceConfiguration(final CppSharedPtr newCppConfiguration) {
        super(newCppConfiguration);
    }

    public long getMapWidgetLocationDataTimeoutInSeconds() {
        return getLong("mapWidgetLocationDataTimeoutInSeconds");
    }

    public long getMapWidgetPathDataTimeoutInSeconds() {
        return getLong("mapWidgetPathDataTimeoutInSeconds");
    }

    public long getMapWidgetPoiDataTimeoutInSeconds() {
        return getLong("mapWidgetPoiDataTimeoutInSeconds");
    }

    public long getMapWidgetSiteDataTimeoutInSeconds() {
        return getLong("mapWidgetSiteDataTimeoutInSeconds");
    }

    /**
     * Returned as the raw int stored under "distanceUnit"; no mapping to a unit is applied here.
     */
    public int getDistanceUnit() {
        return getInt("distanceUnit");
    }

    public float getPathDirectionThresholdInMeters() {
        return getFloat("pathDirectionThresholdInMeters");
    }

    public float getPathTrackingTiltAngleInDegrees() {
        return getFloat("pathTrackingTiltAngleInDegrees");
    }

    public float getFlyOverTiltAngleInDegrees() {
        return getFloat("flyOverTiltAngleInDegrees");
    }

    /**
     * Unlike the path tracking and fly-over tilt angles, this one is read with getDouble and
     * returned as double.
     */
    public double getQuickAccessTiltAngleInDegrees() {
        return getDouble("quickAccessTiltAngleInDegrees");
    }

    /**
     * A colour string, read like the colours of the theme section.
     */
    public String getPathColor() {
        return getString("pathColor");
    }

    public float getPathWidth() {
        return getFloat("pathWidth");
    }

    public float getTurnBackAngleThresholdInDegrees() {
        return getFloat("turnBackAngleThresholdInDegrees");
    }

    public float getRotationalTrackingCameraAngleThreshold() {
        return getFloat("rotationalTrackingCameraAngleThreshold");
    }

    public float getDisconnectedIndoorPathDistanceThresholdInMeters() {
        return getFloat("disconnectedIndoorPathDistanceThresholdInMeters");
    }

    public float getDisconnectedOutdoorPathDistanceThresholdInMeters() {
        return getFloat("disconnectedOutdoorPathDistanceThresholdInMeters");
    }

    public int getAccessibilityAnnouncePeriodInSec() {
        return getInt("accessibilityAnnouncePeriodInSec");
    }

    public boolean getDisableScreenDimDuringWayfinding() {
        return getBoolean("disableScreenDimDuringWayfinding");
    }

    public boolean getEnableDynamicMinimumZoomLevel() {
        return getBoolean("enableDynamicMinimumZoomLevel");
    }

    public boolean getShouldFocusOnFirstUserLocation() {
        return getBoolean("shouldFocusOnFirstUserLocation");
    }

    public boolean getIsSearchCategoriesEnabled() {
        return getBoolean("isSearchCategoriesEnabled");
    }
}
