package com.brabevel.core.management.models;

import java.util.EnumMap;

/**
 * The licence key of each environment, as PointrParams hands it to native code.
 */
public class LicenseKeyMap {

    private final EnumMap<PointrEnvironment, String> licenseKeyMap;

    public LicenseKeyMap(EnumMap<PointrEnvironment, String> licenseKeyMap) {
        this.licenseKeyMap = licenseKeyMap;
    }

    public EnumMap<PointrEnvironment, String> getLicenseKeyMap() {
        return licenseKeyMap;
    }
}
