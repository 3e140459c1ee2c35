/*
 * Holds the switches that turn parts of the map widget on or off and passes them between Android
 * components as a Parcelable. Map fragment flags live in a nested MapFragmentConfiguration, and
 * the matching outer properties read and write that one instance, so both views always agree. Some
 * settings stay unset until a caller sets them. Until then they fall back to the global
 * configuration reached through Pointr.getPointr(), or to a fixed value when any link of that
 * chain is null. Companion factories build presets by starting from the defaults and switching off
 * chosen flags.
 */
package com.brabevel.core.map.viewmodels

import android.os.Parcel
import android.os.Parcelable

import com.brabevel.core.management.Pointr

class PTRMapWidgetConfiguration() : Parcelable {

    var isSearchEnabled: Boolean = true

    /**
     * Null means no caller has chosen, so isQuickAccessEnabled derives the value instead.
     */
    private var quickAccessEnabled: Boolean? = null

    var isRouteSummaryEnabled: Boolean = true

    var isBuildingLevelSelectorEnabled: Boolean = true

    var isLoadingViewEnabled: Boolean = true


    var isExitButtonShown: Boolean = true

    private var augmentingRealityEnabled: Boolean = true

    /**
     * Set for good by setAugmentingRealityEnabled. While it is false, augmentingRealityEnabled is
     * ignored and the global setting is used.
     */
    private var augmentingRealityOverridden:  Boolean = false

    private var _shouldFocusOnFirstUserLocation: Boolean? = null

    /**
     * Returns the local value once set. Otherwise it returns the global user interface setting, or
     * true when Pointr or any configuration step is null. The return inside let exits the getter
     * itself.
     */
    val shouldFocusOnFirstUserLocation: Boolean
        get() {
            _shouldFocusOnFirstUserLocation.let {
                if (it != null)
                    return it

                return Pointr.getPointr()?.configurationManager?.globalConfiguration?.userInterfaceConfiguration?.shouldFocusOnFirstUserLocation ?: true
            }
        }

    fun setShouldFocusOnFirstUserLocation(value: Boolean){
        _shouldFocusOnFirstUserLocation = value
    }

    /**
     * Single flag store for the map fragment, shared with the outer pass-through properties. The
     * joystick starts off and every other flag starts on.
     */
    class MapFragmentConfiguration() : Parcelable {

        var isJoystickEnabled: Boolean = false

        var isLocationEnabled: Boolean = true

        var isPathFindingEnabled: Boolean = true

        var isPoiDetailViewEnabled: Boolean = true

        var isAppBannerEnabled: Boolean = true

        var isRouteHeaderViewEnabled: Boolean = true

        var isRouteFooterViewEnabled: Boolean = true

        var isMapTrackingModeButtonEnabled: Boolean = true

        var isMapTrackingModeHandlerEnabled: Boolean = true

        /**
         * Reads in the exact order writeToParcel writes, which is not declaration order: the app
         * banner comes last. Any nonzero byte reads as true. Changing one order without the other
         * shifts every later flag.
         */
        constructor(parcel: Parcel) : this() {
            isJoystickEnabled = parcel.readByte() != 0.toByte()
            isLocationEnabled = parcel.readByte() != 0.toByte()
            isPathFindingEnabled = parcel.readByte() != 0.toByte()
            isPoiDetailViewEnabled = parcel.readByte() != 0.toByte()
            isRouteHeaderViewEnabled = parcel.readByte() != 0.toByte()
            isRouteFooterViewEnabled = parcel.readByte() != 0.toByte()
            isMapTrackingModeButtonEnabled = parcel.readByte() != 0.toByte()
            isMapTrackingModeHandlerEnabled = parcel.readByte() != 0.toByte()
            isAppBannerEnabled = parcel.readByte() != 0.toByte()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeByte(if (isJoystickEnabled) 1 else 0)
            parcel.writeByte(if (isLocationEnabled) 1 else 0)
            parcel.writeByte(if (isPathFindingEnabled) 1 else 0)
            parcel.writeByte(if (isPoiDetailViewEnabled) 1 else 0)
            parcel.writeByte(if (isRouteHeaderViewEnabled) 1 else 0)
            parcel.writeByte(if (isRouteFooterViewEnabled) 1 else 0)
            parcel.writeByte(if (isMapTrackingModeButtonEnabled) 1 else 0)
            parcel.writeByte(if (isMapTrackingModeHandlerEnabled) 1 else 0)
            parcel.writeByte(if (isAppBannerEnabled) 1 else 0)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<MapFragmentConfiguration> {
            override fun createFromParcel(parcel: Parcel): MapFragmentConfiguration {
                return MapFragmentConfiguration(parcel)
            }

            override fun newArray(size: Int): Array<MapFragmentConfiguration?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Has no backing field. Like the route, tracking, joystick, location, path finding and POI
     * detail properties below, it forwards to mapFragmentConfiguration.
     */
    var isAppBannerEnabled: Boolean
        get() {
            return mapFragmentConfiguration.isAppBannerEnabled
        }
        set(value) {
            mapFragmentConfiguration.isAppBannerEnabled = value
        }

    /**
     * Once an override exists, the stored choice wins. Until then the global augmented reality
     * setting decides, and it gives true when Pointr or any link is null.
     */
    fun isAugmentingRealityEnabled(): Boolean {
        if(augmentingRealityOverridden)
            return augmentingRealityEnabled

        return Pointr.getPointr()?.configurationManager?.globalConfiguration?.augmentedRealityConfiguration?.isEnabled ?: true
    }
    fun setAugmentingRealityEnabled(enabled: Boolean) {
        augmentingRealityEnabled = enabled
        augmentingRealityOverridden =  true
    }

    var isRouteHeaderViewEnabled: Boolean
        get() {
            return mapFragmentConfiguration.isRouteHeaderViewEnabled
        }
        set(value) {
            mapFragmentConfiguration.isRouteHeaderViewEnabled = value
        }

    var isRouteFooterViewEnabled: Boolean
        get() {
            return mapFragmentConfiguration.isRouteFooterViewEnabled
        }
        set(value) {
            mapFragmentConfiguration.isRouteFooterViewEnabled = value
        }

    var isMapTrackingModeButtonEnabled: Boolean
        get() {
            return mapFragmentConfiguration.isMapTrackingModeButtonEnabled
        }
        set(value) {
            mapFragmentConfiguration.isMapTrackingModeButtonEnabled = value
        }

    /**
     * An explicit choice wins. Otherwise this is true only when the global search categories
     * setting is true and the POI manager holds at least one category. A null anywhere gives
     * false, for example while Pointr is unavailable.
     */
    fun isQuickAccessEnabled(): Boolean {
        return quickAccessEnabled
                ?: (Pointr.getPointr()?.configurationManager?.globalConfiguration?.userInterfaceConfiguration?.isSearchCategoriesEnabled == true && Pointr.getPointr()?.poiManager?.categories?.isNotEmpty() == true)
    }

    fun setQuickAccessEnabled(isEnabled: Boolean) {
        quickAccessEnabled = isEnabled
    }

    var isMapTrackingModeHandlerEnabled: Boolean
    get() {
        return mapFragmentConfiguration.isMapTrackingModeHandlerEnabled
    }
    set(value) {
        mapFragmentConfiguration.isMapTrackingModeHandlerEnabled = value
    }

    var isJoystickEnabled: Boolean
        get() {
            return mapFragmentConfiguration.isJoystickEnabled
        }
        set(value) {
            mapFragmentConfiguration.isJoystickEnabled = value
        }

    var isToastMessagesEnabled : Boolean = true

    internal var mapFragmentConfiguration = MapFragmentConfiguration()

    var isLocationEnabled: Boolean
        get() {
            return mapFragmentConfiguration.isLocationEnabled
        }
        set(value) {
            mapFragmentConfiguration.isLocationEnabled = value
        }

    var isPathFindingEnabled: Boolean
        get() {
            return mapFragmentConfiguration.isPathFindingEnabled
        }
        set(value) {
            mapFragmentConfiguration.isPathFindingEnabled = value
        }

    var isPoiDetailViewEnabled: Boolean
        get() {
            return mapFragmentConfiguration.isPoiDetailViewEnabled
        }
        set(value) {
            mapFragmentConfiguration.isPoiDetailViewEnabled = value
        }

    /**
     * Written with writeParcelable, so a null value comes back as null.
     */
    var onBoardingConfiguration: PTRMapOnBoardingConfiguration? = null

    /**
     * Calls this() first so that mapFragmentConfiguration exists before the forwarding setters
     * run. Reads 14 flag bytes and then the onboarding object, in writeToParcel's order. The
     * augmented reality byte is restored through setAugmentingRealityEnabled, so it counts as an
     * override. Quick access, focus on first user location, toast messages and the tracking mode
     * handler are not in the parcel, so a restored copy has their defaults or fallbacks.
     */
    constructor(parcel: Parcel) : this() {
        isSearchEnabled = parcel.readByte() != 0.toByte()
        isRouteSummaryEnabled = parcel.readByte() != 0.toByte()
        isRouteHeaderViewEnabled = parcel.readByte() != 0.toByte()
        isRouteFooterViewEnabled = parcel.readByte() != 0.toByte()
        isBuildingLevelSelectorEnabled = parcel.readByte() != 0.toByte()
        isLoadingViewEnabled = parcel.readByte() != 0.toByte()
        isPathFindingEnabled = parcel.readByte() != 0.toByte()
        isPoiDetailViewEnabled = parcel.readByte() != 0.toByte()
        setAugmentingRealityEnabled(parcel.readByte() != 0.toByte())
        isExitButtonShown = parcel.readByte() != 0.toByte()
        isJoystickEnabled = parcel.readByte() != 0.toByte()
        isLocationEnabled = parcel.readByte() != 0.toByte()
        isMapTrackingModeButtonEnabled = parcel.readByte() != 0.toByte()
        isAppBannerEnabled = parcel.readByte() != 0.toByte()
        onBoardingConfiguration = parcel.readParcelable(PTRMapOnBoardingConfiguration::class.java.classLoader)
    }

    /**
     * Writes the effective augmented reality value. For example, with no override and a global
     * setting of false, false is written and the restored copy keeps false even if the global
     * setting changes later.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeByte(if (isSearchEnabled) 1 else 0)
        parcel.writeByte(if (isRouteSummaryEnabled) 1 else 0)
        parcel.writeByte(if (isRouteHeaderViewEnabled) 1 else 0)
        parcel.writeByte(if (isRouteFooterViewEnabled) 1 else 0)
        parcel.writeByte(if (isBuildingLevelSelectorEnabled) 1 else 0)
        parcel.writeByte(if (isLoadingViewEnabled) 1 else 0)
        parcel.writeByte(if (isPathFindingEnabled) 1 else 0)
        parcel.writeByte(if (isPoiDetailViewEnabled) 1 else 0)
        parcel.writeByte(if (isAugmentingRealityEnabled()) 1 else 0)
        parcel.writeByte(if (isExitButtonShown) 1 else 0)
        parcel.writeByte(if (isJoystickEnabled) 1 else 0)
        parcel.writeByte(if (isLocationEnabled) 1 else 0)
        parcel.writeByte(if (isMapTrackingModeButtonEnabled) 1 else 0)
        parcel.writeByte(if (isAppBannerEnabled) 1 else 0)
        parcel.writeParcelable(onBoardingConfiguration, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PTRMapWidgetConfiguration> = object : Parcelable.Creator<PTRMapWidgetConfiguration> {
            override fun createFromParcel(parcel: Parcel): PTRMapWidgetConfiguration {
                return PTRMapWidgetConfiguration(parcel)
            }

            override fun newArray(size: Int): Array<PTRMapWidgetConfiguration?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * All flags keep their initial values: on except the joystick, with the global fallbacks
         * left in place.
         */
        @JvmStatic
        fun defaultConfiguration() = PTRMapWidgetConfiguration()

        @JvmStatic
        fun locationDisabledConfiguration(): PTRMapWidgetConfiguration {
            return PTRMapWidgetConfiguration().apply {
                isLocationEnabled = false
                isPathFindingEnabled = false
                isRouteSummaryEnabled = false
                isMapTrackingModeButtonEnabled = false
                isMapTrackingModeHandlerEnabled = false
                isRouteHeaderViewEnabled = false
                isRouteFooterViewEnabled = false
            }
        }

        @JvmStatic
        fun mapOnlyConfiguration(): PTRMapWidgetConfiguration {
            return PTRMapWidgetConfiguration().apply {
                isSearchEnabled = false
                isRouteSummaryEnabled = false
                isBuildingLevelSelectorEnabled = false
                isLoadingViewEnabled = false
                isPoiDetailViewEnabled = false
                isRouteHeaderViewEnabled = false
                isRouteFooterViewEnabled = false
                isMapTrackingModeButtonEnabled = false
            }
        }

        @JvmStatic
        fun pathFindingDisabledConfiguration(): PTRMapWidgetConfiguration {
            return PTRMapWidgetConfiguration().apply {
                isPathFindingEnabled = false
                isRouteSummaryEnabled = false
                isRouteHeaderViewEnabled = false
                isRouteFooterViewEnabled = false
            }
        }
    }
}
