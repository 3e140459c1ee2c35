package com.brabevel.core.configuration;

import com.brabevel.core.util.CppSharedPtr;

/**
 * Read-only view of the theme section; colours are strings such as "#346DF1". Each getter reads its value by key.
 */
public class ThemeConfiguration extends ConfigurationSection {
    protected ThemeConfiguration(final CppSharedPtr newCppConfiguration) {
        super(newCppConfiguration);
    }

    public String getThemeColor() {
        return getString("themeColor");
    }

    public String getForegroundColor() {
        return getString("foregroundColor");
    }

    public String getBackgroundColor() {
        return getString("backgroundColor");
    }

    public String getSuccessColor() {
        return getString("successColor");
    }

    public String getAlertColor() {
        return getString("alertColor");
    }

    public String getDangerColor() {
        return getString("dangerColor");
    }

    public String getInfoColor() {
        return getString("infoColor");
    }
}
