package com.renlevex.VisioSample;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The map configuration in use: configuration file, its version, and the licence URL and secret
 * it is loaded with. Kept in its own preferences file.
 */
public class VgMyConfigPreferences {
    private static final String cPreferencesName = "VgMyConfigPreferences";

    public Long mSecret = 0L;
    public String mConfigurationFile = "";
    public String mVersion = "";
    public String mLicenseURL = "";

    /**
     * Returns null when no configuration has been saved.
     */
    public static VgMyConfigPreferences getFromPreferences(Context context) {
        SharedPreferences lPreferences = context.getSharedPreferences(cPreferencesName, Context.MODE_PRIVATE);
        if (!lPreferences.contains("configurationFile")) {
            return null;
        }
        VgMyConfigPreferences lConfig = new VgMyConfigPreferences();
        lConfig.mSecret = lPreferences.getLong("secret", 0L);
        lConfig.mConfigurationFile = lPreferences.getString("configurationFile", "");
        lConfig.mVersion = lPreferences.getString("version", "");
        lConfig.mLicenseURL = lPreferences.getString("licenseURL", "");
        return lConfig;
    }

    public static void reset(Context context) {
        context.getSharedPreferences(cPreferencesName, Context.MODE_PRIVATE).edit().clear().commit();
    }

    public void save(Context context) {
        context.getSharedPreferences(cPreferencesName, Context.MODE_PRIVATE).edit()
                .putLong("secret", mSecret)
                .putString("configurationFile", mConfigurationFile)
                .putString("version", mVersion)
                .putString("licenseURL", mLicenseURL)
                .commit();
    }
}
