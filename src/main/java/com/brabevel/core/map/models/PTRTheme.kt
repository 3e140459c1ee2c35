/*
 * Holds seven theme colors, each as a ColorVariant built from a color string. Every color has a
 * nullable stored value, a setter that converts a string into it, and a getter. The getter returns
 * the stored value when present, or otherwise builds one from the global theme configuration read
 * through getConfiguration. Foreground and background go through toSurfaceColorVariants, and the
 * other five go through toThemeColorVariants. Each conversion is given the matching DEFAULT_
 * constant as its second argument.
 */
package com.brabevel.core.map.models

import com.brabevel.core.configuration.ThemeConfiguration
import com.brabevel.core.management.Pointr
import com.brabevel.core.util.extensions.toSurfaceColorVariants
import com.brabevel.core.util.extensions.toThemeColorVariants

// Colors left unset fall back to the global theme configuration, then to the defaults.
class PTRTheme() {

    /**
     * Null means unset. Only the setters write these fields, and the getters read them first.
     */
    private var themeColorValue: ColorVariant? = null
    private var foregroundColorValue: ColorVariant? = null
    private var backgroundColorValue: ColorVariant? = null
    private var successColorValue: ColorVariant? = null
    private var alertColorValue: ColorVariant? = null
    private var dangerColorValue: ColorVariant? = null
    private var infoColorValue: ColorVariant? = null

    /**
     * Fallback color strings, used when the global configuration is missing or lacks a color, and
     * passed into every conversion as its second argument.
     */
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
     * Calls all seven setters, so every field is assigned at construction. An omitted argument
     * stores its DEFAULT_ constant instead of leaving the field null, which is what the empty
     * primary constructor does.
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

    /**
     * Not cached: while nothing is stored, each read queries the configuration again. Example:
     * with the field unset and no Pointr available, getConfiguration() gives null, so
     * DEFAULT_THEME_COLOR is converted with itself as the second argument.
     */
    val themeColor: ColorVariant get() {
        themeColorValue?.let { return it }

        val themeConfiguration = getConfiguration();
        val currentColor = themeConfiguration?.themeColor ?: DEFAULT_THEME_COLOR
        return currentColor.toThemeColorVariants(DEFAULT_THEME_COLOR)
    }

    /**
     * Replaces any stored value. While the stored value is non-null, the getter skips the global
     * configuration's theme color.
     */
    fun setThemeColor(colorString: String) {
        themeColorValue = colorString.toThemeColorVariants(DEFAULT_THEME_COLOR)
    }

    /**
     * Same lookup order as themeColor, but converted with toSurfaceColorVariants, as is
     * backgroundColor.
     */
    val foregroundColor: ColorVariant get() {
        foregroundColorValue?.let { return it }

        val themeConfiguration = getConfiguration();
        val currentColor = themeConfiguration?.foregroundColor ?: DEFAULT_FOREGROUND_COLOR
        return currentColor.toSurfaceColorVariants(DEFAULT_FOREGROUND_COLOR)
    }

    fun setForegroundColor(colorString: String) {
        foregroundColorValue = colorString.toSurfaceColorVariants(DEFAULT_FOREGROUND_COLOR)
    }

    val backgroundColor: ColorVariant get() {
        backgroundColorValue?.let { return it }

        val themeConfiguration = getConfiguration();
        val currentColor = themeConfiguration?.backgroundColor ?: DEFAULT_BACKGROUND_COLOR
        return currentColor.toSurfaceColorVariants(DEFAULT_BACKGROUND_COLOR)
    }

    fun setBackgroundColor(colorString: String) {
        backgroundColorValue = colorString.toSurfaceColorVariants(DEFAULT_BACKGROUND_COLOR)
    }

    val successColor: ColorVariant get() {
        successColorValue?.let { return it }

        val themeConfiguration = getConfiguration();
        val currentColor = themeConfiguration?.successColor ?: DEFAULT_SUCCESS_COLOR
        return currentColor.toThemeColorVariants(DEFAULT_SUCCESS_COLOR)
    }

    fun setSuccessColor(colorString: String) {
        successColorValue = colorString.toThemeColorVariants(DEFAULT_SUCCESS_COLOR)
    }

    val alertColor: ColorVariant get() {
        alertColorValue?.let { return it }

        val themeConfiguration = getConfiguration()
        val currentColor = themeConfiguration?.alertColor ?: DEFAULT_ALERT_COLOR
        return currentColor.toThemeColorVariants(DEFAULT_ALERT_COLOR)
    }

    fun setAlertColor(colorString: String) {
        alertColorValue = colorString.toThemeColorVariants(DEFAULT_ALERT_COLOR)
    }

    val dangerColor: ColorVariant get() {
        dangerColorValue?.let { return it }

        val themeConfiguration = getConfiguration()
        val currentColor = themeConfiguration?.dangerColor ?: DEFAULT_DANGER_COLOR
        return currentColor.toThemeColorVariants(DEFAULT_DANGER_COLOR)
    }

    fun setDangerColor(colorString: String) {
        dangerColorValue = colorString.toThemeColorVariants(DEFAULT_DANGER_COLOR)
    }

    val infoColor: ColorVariant get() {
        infoColorValue?.let { return it }

        val themeConfiguration = getConfiguration()
        val currentColor = themeConfiguration?.infoColor ?: DEFAULT_INFO_COLOR
        return currentColor.toThemeColorVariants(DEFAULT_INFO_COLOR)
    }

    fun setInfoColor(colorString: String) {
        infoColorValue = colorString.toThemeColorVariants(DEFAULT_INFO_COLOR)
    }

    /**
     * Walks from Pointr.getPointr() through its configuration manager with safe calls and returns
     * null if any link is missing. The getters treat that null like an absent color.
     */
    fun getConfiguration(): ThemeConfiguration? = Pointr.getPointr()?.configurationManager?.globalConfiguration?.themeConfiguration
}
