/*
 * Reads the Android app banner settings: seven string values and a boolean that decides whether
 * the banner is shown. Each getter is one native lookup under a fixed key, with no caching, so
 * values reflect the section at the time of the call.
 */
package com.brabevel.core.configuration;

import com.brabevel.core.util.CppSharedPtr;

/**
 * Read-only view of the app banner section. Each getter reads its value by key.
 */
public class BannerConfiguration extends ConfigurationSection {
    protected BannerConfiguration(final CppSharedPtr newCppConfiguration) {
        super(newCppConfiguration);
    }

    public String getAndroidAppName() {
        return getString("androidAppName");
    }

    public String getAndroidAppId() {
        return getString("androidAppId");
    }

    public String getAndroidAppIcon() {
        return getString("androidAppIcon");
    }

    public String getAndroidAppDescription() {
        return getString("androidAppDescription");
    }

    public String getAndroidPromotionText() {
        return getString("androidPromotionText");
    }

    public String getAndroidButtonTitle() {
        return getString("androidButtonTitle");
    }

    public String getAndroidDeepLinkUrlScheme() {
        return getString("androidDeepLinkUrlScheme");
    }

    public boolean getShouldDisplayAndroidBanner() {
        return getBoolean("shouldDisplayAndroidBanner");
    }
}
