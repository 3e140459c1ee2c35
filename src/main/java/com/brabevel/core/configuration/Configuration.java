/*
 * Wraps a native configuration handle and exposes it as a set of typed, read-only section objects.
 * The constructor stores the root handle through ConfigurationWrapper, then asks native code once
 * per section for that section's own handle and wraps it in the matching section class. All
 * sections are built eagerly, so each getter only returns a field and hands back the same object
 * on every call.
 */
package com.brabevel.core.configuration;

import com.brabevel.core.util.CppSharedPtr;

public class Configuration extends ConfigurationWrapper {
    private final AppStateManagerConfiguration appStateManagerConfiguration;
    private final AugmentingRealityConfiguration augmentingRealityConfiguration;
    private final BannerConfiguration bannerConfiguration;
    private final DataManagerConfiguration dataManagerConfiguration;
    private final GeofenceManagerConfiguration geofenceManagerConfiguration;
    private final LocationSharingConfiguration locationSharingConfiguration;
    private final PathManagerConfiguration pathManagerConfiguration;
    private final PoiManagerConfiguration poiManagerConfiguration;
    private final PositionManagerConfiguration positionManagerConfiguration;
    private final SdkConfiguration sdkConfiguration;
    private final ThemeConfiguration themeConfiguration;
    private final UserInterfaceConfiguration userInterfaceConfiguration;

    /**
     * The root handle has to be stored by super before any section getter runs, because each of
     * them passes that stored handle to native code.
     */
    public Configuration(final CppSharedPtr newCppConfiguration) {
        super(newCppConfiguration);
        // Each line reads only the stored root handle, and no line uses another line's result.
        this.appStateManagerConfiguration = new AppStateManagerConfiguration(getCppAppStateManagerConfiguration());
        this.augmentingRealityConfiguration = new AugmentingRealityConfiguration(getCppAugmentedRealityManagerConfiguration());
        this.dataManagerConfiguration = new DataManagerConfiguration(getCppDataManagerConfiguration());
        this.geofenceManagerConfiguration = new GeofenceManagerConfiguration(getCppGeofenceManagerConfiguration());
        this.locationSharingConfiguration = new LocationSharingConfiguration(getCppLocationSharingConfiguration());
        this.pathManagerConfiguration = new PathManagerConfiguration(getCppPathManagerConfiguration());
        this.poiManagerConfiguration = new PoiManagerConfiguration(getCppPoiManagerConfiguration());
        this.positionManagerConfiguration = new PositionManagerConfiguration(getCppPositionManagerConfiguration());
        this.sdkConfiguration = new SdkConfiguration(getCppSdkConfiguration());
        this.userInterfaceConfiguration = new UserInterfaceConfiguration(getCppUserInterfaceConfiguration());
        this.bannerConfiguration = new BannerConfiguration(getCppBannerConfiguration());
        this.themeConfiguration = new ThemeConfiguration(getCppThemeConfiguration());
    }

    /**
     * Returns the instance built in the constructor, so no native call happens per read.
     */
    public AppStateManagerConfiguration getAppStateManagerConfiguration() {
        return this.appStateManagerConfiguration;
    }

    /**
     * The method name says AugmentedReality while the field and type say AugmentingReality; search
     * for both spellings when tracing this section.
     */
    public AugmentingRealityConfiguration getAugmentedRealityConfiguration() {
        return this.augmentingRealityConfiguration;
    }

    public BannerConfiguration getBannerConfiguration() {
        return this.bannerConfiguration;
    }

    public DataManagerConfiguration getDataManagerConfiguration() {
        return this.dataManagerConfiguration;
    }

    public GeofenceManagerConfiguration getGeofenceManagerConfiguration() {
        return this.geofenceManagerConfiguration;
    }

    public LocationSharingConfiguration getLocationSharingConfiguration() {
        return this.locationSharingConfiguration;
    }

    public PathManagerConfiguration getPathManagerConfiguration() {
        return this.pathManagerConfiguration;
    }

    public PoiManagerConfiguration getPoiManagerConfiguration() {
        return this.poiManagerConfiguration;
    }

    public PositionManagerConfiguration getPositionManagerConfiguration() {
        return this.positionManagerConfiguration;
    }

    public SdkConfiguration getSdkConfiguration() {
        return this.sdkConfiguration;
    }

    public ThemeConfiguration getThemeConfiguration() {
        return this.themeConfiguration;
    }

    public UserInterfaceConfiguration getUserInterfaceConfiguration() {
        return this.userInterfaceConfiguration;
    }
}
