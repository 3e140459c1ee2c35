package com.brabevel.core.map.models

import com.brabevel.core.configuration.ThemeConfiguration
import com.brabevel.core.management.Pointr
import com.brabevel.core.util.extensions.toSurfaceColorVariants
import com.brabevel.core.util.extensions.toThemeColorVariants

// Colors left unset fall back to the global theme configuration, then to the defaults.
class PTRTheme() {

    /**
     * Null means unset, and the getters then fall back. No setter can restore null, so once a
     * color is set it ignores the global configuration.
     */
    private var themeColor: ColorVariant? = null
    private var foregroundColor: ColorVariant? = null
    private var backgroundColor: ColorVariant? = null
    private var successColor: ColorVariant? = null
    private var alertColor: ColorVariant? = null
    private var dangerColor: ColorVariant? = null
    private var infoColor: ColorVariant? = null

    companion object {
        const val DEFAULT_THEME_COLOR = "#346DF1"
        const val DEFAULT_FOREGROUND_COLOR = "#17191C"
        const val DEFAULT_BACKGROUND_COLOR = "#FFFFFF"
        const val DEFAULT_SUCCESS_COLOR = "#28CC7A"
        const val DEFAULT_ALERT_COLOR = "#FAB735"
        const val DEFAULT_DANGER_COLOR = "#E43458"
        const val DEFAULT_INFO_COLOR = "#42A5D7"
    }

    /**
     * Every parameter has a default, yet a bare PTRTheme() resolves to the no-argument constructor
     * and keeps the global fallback. Passing even one argument here sets all seven colors, pinning
     * the rest to the defaults.
     */
    constructor(themeColor: String = DEFAULT_THEME_COLOR,
                foregroundColor: String = DEFAULT_FOREGROUND_COLOR,
                backgroundColor: String = DEFAULT_BACKGROUND_COLOR,
                successColor: String = DEFAULT_SUCCESS_COLOR,
                alertColor: String = DEFAULT_ALERT_COLOR,
                dangerColor: String = DEFAULT_DANGER_COLOR,
                infoColor: String = DEFAULT_INFO_COLOR) : this() {
        setThemeColor(themeColor)
        setForegroundColor(foregroundColor)
        setBackgroundColor(backgroundColor)
        setSuccessColor(successColor)
        setAlertColor(alertColor)
        setDangerColor(dangerColor)
        setInfoColor(infoColor)
    }

    fun getThemeColor(): ColorVariant {
        // A locally set color wins. Otherwise the value is rebuilt from the configuration on every
        // call, so configuration changes show up without any caching.
        themeColor?.let { return it }

        val themeConfiguration = getConfiguration();
        val currentColor = themeConfiguration?.themeColor ?: DEFAULT_THEME_COLOR
        return currentColor.toThemeColorVariants(DEFAULT_THEME_COLOR)
    }

    fun setThemeColor(colorString: String) {
        themeColor = colorString.toThemeColorVariants(DEFAULT_THEME_COLOR)
    }

    /**
     * Foreground and background use surface variants, while the other colors use theme variants.
     * Each getter and its setter must use the same conversion.
     */
    fun getForegroundColor(): ColorVariant {
        foregroundColor?.let { return it }

        val themeConfiguration = getConfiguration();
        val currentColor = themeConfiguration?.foregroundColor ?: DEFAULT_FOREGROUND_COLOR
        return currentColor.toSurfaceColorVariants(DEFAULT_FOREGROUND_COLOR)
    }

    fun setForegroundColor(colorString: String) {
        foregroundColor = colorString.toSurfaceColorVariants(DEFAULT_FOREGROUND_COLOR)
    }

    fun getBackgroundColor(): ColorVariant {
        backgroundColor?.let { return it }

        val themeConfiguration = getConfiguration();
        val currentColor = themeConfiguration?.backgroundColor ?: DEFAULT_BACKGROUND_COLOR
        return currentColor.toSurfaceColorVariants(DEFAULT_BACKGROUND_COLOR)
    }

    fun setBackgroundColor(colorString: String) {
        backgroundColor = colorString.toSurfaceColorVariants(DEFAULT_BACKGROUND_COLOR)
    }

    fun getSuccessColor(): ColorVariant {
        successColor?.let { return it }

        val themeConfiguration = getConfiguration();
        val currentColor = themeConfiguration?.successColor ?: DEFAULT_SUCCESS_COLOR
        return currentColor.toThemeColorVariants(DEFAULT_SUCCESS_COLOR)
    }

    fun setSuccessColor(colorString: String) {
        successColor = colorString.toThemeColorVariants(DEFAULT_SUCCESS_COLOR)
    }

    fun getAlertColor(): ColorVariant {
        alertColor?.let { return it }

        val themeConfiguration = getConfiguration()
        val currentColor = themeConfiguration?.alertColor ?: DEFAULT_ALERT_COLOR
        return currentColor.toThemeColorVariants(DEFAULT_ALERT_COLOR)
    }

    fun setAlertColor(colorString: String) {
        alertColor = colorString.toThemeColorVariants(DEFAULT_ALERT_COLOR)
    }

    fun getDangerColor(): ColorVariant {
        dangerColor?.let { return it }

        val themeConfiguration = getConfiguration()
        val currentColor = themeConfiguration?.dangerColor ?: DEFAULT_DANGER_COLOR
        return currentColor.toThemeColorVariants(DEFAULT_DANGER_COLOR)
    }

    fun setDangerColor(colorString: String) {
        dangerColor = colorString.toThemeColorVariants(DEFAULT_DANGER_COLOR)
    }

    fun getInfoColor(): ColorVariant {
        infoColor?.let { return it }

        val themeConfiguration = getConfiguration()
        val currentColor = themeConfiguration?.infoColor ?: DEFAULT_INFO_COLOR
        return currentColor.toThemeColorVariants(DEFAULT_INFO_COLOR)
    }

    fun setInfoColor(colorString: String) {
        infoColor = colorString.toThemeColorVariants(DEFAULT_INFO_COLOR)
    }

    /**
     * This is null if getPointr() or any step of the chain yields null, and the getters then use
     * the built-in defaults.
     */
    fun getConfiguration(): ThemeConfiguration? = Pointr.getPointr()?.configurationManager?.globalConfiguration?.themeConfiguration
}
