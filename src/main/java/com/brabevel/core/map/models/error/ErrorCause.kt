/*
 * Defines the fixed catalogue of map errors, where each enum entry pairs a numeric error code and
 * a default English description with an ErrorCategory. getErrorCode joins three parts with dots:
 * the category's categoryCode, the entry's own code and, when an ErrorIntent is given, its
 * intentCode. getMessageWithPlaceholder returns the description unchanged unless arguments are
 * passed and the entry has a templated variant, in which case only the first argument is spliced
 * in. The entries hold only constant fields, so both methods give the same result for the same
 * input whenever they are called.
 */
package com.brabevel.core.map.models.error

/** TO ADD NEW ERROR CAUSE
 * [1] create an error cause name with unique error code and a [ErrorCategory]
 * [2] if there is a placeholder for [getMessageWithPlaceholder],
 * add description in when statement for error cause. Placeholder = [args]
 */
enum class ErrorCause(val errorCode: Int, val description: String, val errorCategory: ErrorCategory) {
    /**
     * Data-loading causes take codes 1 through 9. Nothing in the enum checks that codes are
     * unique, so a new entry must pick an unused number. The category, not this code, supplies the
     * first segment of getErrorCode's result.
     */
    InvalidSiteId(1, "Incoming site id is not valid integer", ErrorCategory.DataLoadingErrors),
    CouldntFetchSite(2, "Data manager did not return site", ErrorCategory.DataLoadingErrors),
    CouldntFetchBuilding(3, "Data manager did not return building", ErrorCategory.DataLoadingErrors),
    CouldntFetchLevel(4, "Data manager did not return level", ErrorCategory.DataLoadingErrors),
    CouldntFetchPoi(5, "Data manager did not return poi", ErrorCategory.DataLoadingErrors),
    CouldntFetchPathSession(6, "Data manager did not return path session", ErrorCategory.DataLoadingErrors),
    PathManagerNotReady(7, "Path Manager is not ready for pathfinding", ErrorCategory.DataLoadingErrors),
    PositionManagerNull(8, "Position Manager is null", ErrorCategory.DataLoadingErrors),
    CouldntFetchCategory(9, "Data Manager did not return category", ErrorCategory.DataLoadingErrors),

    /**
     * Configuration causes use codes 10 through 19.
     */
    NoDefaultLevel(10, "Building doesn't have a default level", ErrorCategory.ConfigurationErrors),
    NoSiteForLocation(11, "There is no site attached to location property", ErrorCategory.ConfigurationErrors),
    NoBuildingForLocation(12, "There is no building attached to location property", ErrorCategory.ConfigurationErrors),
    NoLevelForLocation(13, "There is no building attached to level property", ErrorCategory.ConfigurationErrors),
    NoSiteForDestinationLocation(14, "Destination location doesn't have site", ErrorCategory.ConfigurationErrors),
    NoStyleJsonUrl(15, "Since no style json url is found in configuration, map can not be loaded", ErrorCategory.ConfigurationErrors),
    NoMapBaseUrl(16, "Since no map base url is found in configuration, map can not be loaded", ErrorCategory.ConfigurationErrors),
    /**
     * Shares its description with MapBaseUrlInvalid, so when a message falls back to description,
     * only errorCode or the entry name tells the two apart.
     */
    StyleJsonUrlInvalid(17, "Incoming url is invalid", ErrorCategory.ConfigurationErrors),
    MapBaseUrlInvalid(18, "Incoming url is invalid", ErrorCategory.ConfigurationErrors),
    NoBuildingZoomLevel(19, "Building doesn't have a zoom level", ErrorCategory.ConfigurationErrors),

    /**
     * Codes 20 through 37 belong to MaplibreFailure, including this level-lookup cause, whose
     * templated message reads the first argument as a level index.
     */
    NoLevelForBuilding(20, "Building doesn't have a level", ErrorCategory.MaplibreFailure),
    MapNotLoaded(21, "No Internet Connection", ErrorCategory.MaplibreFailure),
    MaplibreCameraError(22, "Camera cannot focus to given geometry", ErrorCategory.MaplibreFailure),
    SourcesAlreadySet(23, "Since sources already set, maplibre couldn't be initialized", ErrorCategory.MaplibreFailure),
    MapNotRenderedFully(24, "Map tiles couldn't be rendered in timeout", ErrorCategory.MaplibreFailure),
    MapDidNotStartRender(25, "Map tiles didn't start rendering",ErrorCategory.MaplibreFailure),
    MapDidNotFinishLoading(26, "Map tiles didn't finish loading",ErrorCategory.MaplibreFailure),
    NoValidLocationToFocus(27, "Invalid coordinate to focus", ErrorCategory.MaplibreFailure),
    NoMaplibreStyle(28, "Maplibre map doesn't have a style", ErrorCategory.MaplibreFailure),
    NoSourceSelected(29, "There is no source for selected layer", ErrorCategory.MaplibreFailure),
    NoQuickAccessLayer(30, "There is no quick access layer", ErrorCategory.MaplibreFailure),
    NoQuickAccessSource(31, "There is no quick access source", ErrorCategory.MaplibreFailure),
    NoSourcePath(32, "There is no path source", ErrorCategory.MaplibreFailure),
    NoLayerPath(33, "There is no path layer", ErrorCategory.MaplibreFailure),
    NoSourceTransitions(34, "There is no transitions layer source", ErrorCategory.MaplibreFailure),
    NoSourceCustomAnnotation(35, "There is no custom annotations layer source", ErrorCategory.MaplibreFailure),
    NoSourceCustomFeatures(36, "There is no custom features layer source", ErrorCategory.MaplibreFailure),
    LayerAlreadyExists(37, "Layer already exists", ErrorCategory.MaplibreFailure),

    /**
     * Wayfinding causes take codes 38 through 42, the single blue-dot cause takes 43 and Pointr
     * startup causes take 44 through 49.
     */
    CouldntCalculatePathSession(38, "Path session couldn't be calculated", ErrorCategory.WayFindingFailure),
    ActivePathSession(39, "Since there is an active path session, cannot focus POI", ErrorCategory.WayFindingFailure),
    PathSessionFailed(40, "Path session is failed", ErrorCategory.WayFindingFailure),
    WayFindingOnlyWorksOnSite(41, "Wayfinding only works within campus", ErrorCategory.WayFindingFailure),
    CouldntCalculatePath(42, "Couldn't calculate path", ErrorCategory.WayFindingFailure),

    NoPosition(43, "No valid current location", ErrorCategory.BlueDotFailure),

    PointrFailedToStart(44, "Pointr is failed to start", ErrorCategory.PointrFailure),
    PointrNotRunning(45, "Pointr state turned not running while it should be running", ErrorCategory.PointrFailure),
    ValidationFailed(46, "Key validations are failed during Pointr start", ErrorCategory.PointrFailure),
    RegistrationFailed(47, "Registrations are failed during Pointr start", ErrorCategory.PointrFailure),
    NoInternet(48, "User doesn't have internet connection during Pointr start", ErrorCategory.PointrFailure),
    InvalidDeeplinkUrl(49, "Deeplink is invalid during Pointr start", ErrorCategory.PointrFailure),

    /**
     * Permission causes take codes 50 through 53. One more permission cause,
     * AccuracyAuthorizationNotGranted, sits after the QR entry with code 76, so category cannot be
     * inferred from numeric ranges alone.
     */
    LocationServicesNotEnabled(50, "Since location services is not enabled, we can't find the position", ErrorCategory.PermissionError),
    LocationPermissionsNotGranted(51, "Since location permission is not granted, we can't find the position", ErrorCategory.PermissionError),
    BluetoothPermissionsNotGranted(52, "Since Bluetooth permission is not granted, we can't find the position", ErrorCategory.PermissionError),
    BluetoothNotEnabled(53, "Since Bluetooth is not enabled, we can't find the position", ErrorCategory.PermissionError),

    /**
     * Internal errors take codes 54 through 63.
     */
    CouldntFetchPoiDetails(54, "POI details couldn't be fetched", ErrorCategory.InternalError),
    GivenSiteNull(55, "Given site is null while it shouldn't", ErrorCategory.InternalError),
    GivenBuildingNull(56, "Given building is null while it shouldn't", ErrorCategory.InternalError),
    CouldntCreateSiteBounds(57, "Couldn't create bounding box for site with location", ErrorCategory.InternalError),
    CameraBoundsNotCreated(58, "Camera bounds could not be created", ErrorCategory.InternalError),
    HighAltitudeCameraBoundsNotCreated(59, "High Altitude Camera For Bounds could not be created", ErrorCategory.InternalError),
    OverviewCameraBoundsNotCreated(60, "Overview Camera For Bounds could not be created", ErrorCategory.InternalError),
    MapWidgetObjectNotLoaded(61, "Map widget object is not loaded while it should", ErrorCategory.InternalError),
    MapViewBindingNull(62, "View is null due to Android Lifecycle issues", ErrorCategory.InternalError),
    CouldntCreateBuildingBounds(63, "Couldn't create bounding box for the building", ErrorCategory.InternalError),

    QrCodeNotComplete(64, "Token or site id is missing in URL", ErrorCategory.QRError),
    /**
     * Uses code 76 rather than the next number, 65, leaving 65 through 75 unassigned, so
     * declaration order and ordinal stop tracking errorCode here.
     */
    AccuracyAuthorizationNotGranted(76, "Since location accuracy authorization is not granted, we can't find the position", ErrorCategory.PermissionError)
    ;

    /**
     * With an intent the result has three dot-separated parts, and without one it has two. For
     * NoPosition (code 43) and an intent whose intentCode is 2, the result is the BlueDotFailure
     * categoryCode followed by ".43.2".
     */
    fun getErrorCode(intent: ErrorIntent? = null): String {
        return if (intent != null) {
            "${errorCategory.categoryCode}.$errorCode.${intent.intentCode}"
        } else {
            "${errorCategory.categoryCode}.$errorCode"
        }
    }

    /**
     * With no arguments the vararg defaults to an empty array and description is returned. Every
     * templated branch reads only args[0], so extra arguments are ignored. Entries missing from
     * the when below return description even when arguments are given.
     */
    fun getMessageWithPlaceholder(vararg args: Any = arrayOf()): String {
        if (args.isEmpty()) {
            return description
        }
        // Each templated branch interpolates args[0] through its toString. For example,
        // CouldntFetchSite called with 42 yields "Data manager did not return site with id : 42".
        return when(this) {
            InvalidSiteId -> "Incoming site : ${args[0]} is not valid integer"
            CouldntFetchSite -> "Data manager did not return site with id : ${args[0]}"
            CouldntFetchBuilding -> "Data manager did not return building with id : ${args[0]}"
            // Here args[0] is shown as a level index rather than an id, the same index wording
            // CouldntFetchLevel uses.
            NoLevelForBuilding -> "Building doesn't have a level at index : ${args[0]}"
            CouldntFetchLevel -> "Data manager did not return level for index : ${args[0]}"
            CouldntFetchCategory -> "Data Manager didn't return category : ${args[0]}"
            CouldntFetchPoi -> "Data manager did not return poi with id : ${args[0]}"
            // No space follows the colon in this template or the next, so a building id of 7
            // renders as "Building id :7 doesn't have a default level".
            NoDefaultLevel -> "Building id :${args[0]} doesn't have a default level"
            NoBuildingZoomLevel -> "Building id :${args[0]} doesn't have a zoom level"
            CouldntFetchPoiDetails -> "POI details couldn't be fetched for poi id : ${args[0]}"
            CouldntCreateSiteBounds -> "Couldn't create bounding box for the returned site with id : ${args[0]}"
            CouldntCreateBuildingBounds -> "Couldn't create bounding box for the building for level  : ${args[0]}"
            else -> description
        }
    }
}
