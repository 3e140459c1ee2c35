/*
 * Creates a fresh default native configuration and exposes it as writable section objects. The
 * constructor relies on the implicit no-argument super call, which has ConfigurationWrapper create
 * the root natively, then fetches each section handle from that root and wraps it in a mutable
 * section class. Sections are built once, so each getter returns the same object on every call,
 * and every section was fetched from this one root.
 */
package com.brabevel.core.configuration;

public class MutableConfiguration extends ConfigurationWrapper {
    private final MutableAppStateManagerConfiguration appStateManagerConfiguration;
    private final MutableBannerConfiguration bannerConfiguration;
    private final MutableDataManagerConfiguration dataManagerConfiguration;
    private final MutableGeofenceManagerConfiguration geofenceManagerConfiguration;
    private final MutableLocationSharingConfiguration locationSharingConfiguration;
    private final MutablePathManagerConfiguration pathManagerConfiguration;
    private final MutablePoiManagerConfiguration poiManagerConfiguration;
    private final MutablePositionManagerConfiguration positionManagerConfiguration;
    private final MutableSdkConfiguration sdkConfiguration;
    private final MutableThemeConfiguration themeConfiguration;
    private final MutableUserInterfaceConfiguration userInterfaceConfiguration;

    /**
     * No constructor takes a handle, so every MutableConfiguration starts from native defaults
     * rather than from an existing Configuration.
     */
    public MutableConfiguration() {
        // Unlike Configuration, this class neither creates nor exposes an augmented-reality
        // section.
        this.appStateManagerConfiguration = new MutableAppStateManagerConfiguration(getCppAppStateManagerConfiguration());
        this.dataManagerConfiguration = new MutableDataManagerConfiguration(getCppDataManagerConfiguration());
        this.geofenceManagerConfiguration = new MutableGeofenceManagerConfiguration(getCppGeofenceManagerConfiguration());
        this.locationSharingConfiguration = new MutableLocationSharingConfiguration(getCppLocationSharingConfiguration());
        this.pathManagerConfiguration = new MutablePathManagerConfiguration(getCppPathManagerConfiguration());
        this.poiManagerConfiguration = new MutablePoiManagerConfiguration(getCppPoiManagerConfiguration());
        this.positionManagerConfiguration = new MutablePositionManagerConfiguration(getCppPositionManagerConfiguration());
        this.sdkConfiguration = new MutableSdkConfiguration(getCppSdkConfiguration());
        this.userInterfaceConfiguration = new MutableUserInterfaceConfiguration(getCppUserInterfaceConfiguration());
        this.bannerConfiguration = new MutableBannerConfiguration(getCppBannerConfiguration());
        this.themeConfiguration = new MutableThemeConfiguration(getCppThemeConfiguration());
    }

    /**
     * Each getter returns the Mutable section object built in the constructor, the same instance
     * on every call.
     */
    public MutableAppStateManagerConfiguration getAppStateManagerConfiguration() {
        return this.appStateManagerConfiguration;
    }

    public MutableBannerConfiguration getBannerConfiguration() {
        return this.bannerConfiguration;
    }

    public MutableDataManagerConfiguration getDataManagerConfiguration() {
        return this.dataManagerConfiguration;
    }

    public MutableGeofenceManagerConfiguration getGeofenceManagerConfiguration() {
        return this.geofenceManagerConfiguration;
    }

    public MutableLocationSharingConfiguration getLocationSharingConfiguration() {
        return this.locationSharingConfiguration;
    }

    public MutablePathManagerConfiguration getPathManagerConfiguration() {
        return this.pathManagerConfiguration;
    }

    public MutablePoiManagerConfiguration getPoiManagerConfiguration() {
        return this.poiManagerConfiguration;
    }

    public MutablePositionManagerConfiguration getPositionManagerConfiguration() {
        return this.positionManagerConfiguration;
    }

    public MutableSdkConfiguration getSdkConfiguration() {
        return this.sdkConfiguration;
    }

    public MutableThemeConfiguration getThemeConfiguration() {
        return this.themeConfiguration;
    }

    public MutableUserInterfaceConfiguration getUserInterfaceConfiguration() {
        return this.userInterfaceConfiguration;
    }
}
