/*
 * Holds string identifiers as public static fields so other code can refer to them by name. Most
 * values repeat their field name exactly, but a few do not, so any lookup sees the value, not the
 * field name. The fields are not final, so assigning one anywhere changes it for every later
 * reader, and the compiler cannot inline them as constants.
 */
package com.zaltedor.android.HIAUtils;

public class HIALocalization {

    public static String MsgMoreRecentMap = "MsgMoreRecentMap";
    public static String minuteToWalk = "minuteToWalk";
    public static String NearestFacility = "NearestFacility";
    public static String NO_NETWORK_MSG = "NO_NETWORK_MSG";
    public static String permission_camera = "permission_camera";
    public static String Scan = "Scan";
    public static String HIAAppVersion = "HIAAppVersion";
    public static String ExploreHia = "ExploreHia";
    /**
     * Value is Guide_to, with an underscore that the field name lacks.
     */
    public static String Guideto = "Guide_to";

    public static String AllRightsReserved = "AllRightsReserved";
    public static String Copyright = "Copyright";



    public static String  no_camera_permission = "no_camera_permission";
    public static String messageErrorListDownload = "messageErrorListDownload";
    public static String messageErrorListInvalid = "messageErrorListInvalid";
    public static String messageErrorMapDownload = "messageErrorMapDownload";
    public static String messageMapNotFoundInList = "messageMapNotFoundInList";
    //section
    public static String kFids = "kFids";
    public static String kWayfinding = "kWayfinding";
    public static String KComputeRoute = "KComputeRoute";
    public static String KCurrentLocation = "KCurrentLocation";
    /**
     * Value starts with a lowercase k, though the field name starts with K.
     */
    public static String KAirport = "kAirport";
    public static String KBelt = "KBelt";
    public static String KGate = "KGate";
    public static String KBeltTobeDetermined="KBeltTobeDetermined";
    public static String kReadmore="kReadmore";
    public static String kReadless="kReadless";
    public static String KNoInternetShort="KNoInternetShort";
    public static String  KOK="KOK";
    public static String  KSameSourceDestination="KSameSourceDestination";
    public static String KGateTobeDetermined ="KGateTobeDetermined";
    public static String KInvalidBoardingPass="KInvalidBoardingPass";
    //screen title
    public static String Settings="Settings";
    public static String kDisclaimer="kDisclaimer";
    public static String kGetStarted="kGetStarted";
    public static String kFlightsDesc="kFlightsDesc";
    public static String kSearchDesc="kSearchDesc";
    public static String kWayfindingDesc="kWayfindingDesc";
    public static String kConfirmLocationService="kConfirmLocationService";

    //footerscreen title
    public static String Home="Home";
    public static String Dine="Dine";
    public static String Shop="Shop";
    public static String Relax="Relax";

    public static String Departures="Departures";
    public static String Arrivals="Arrivals";
    public static String KRoute="KRoute";
    public static String kSearch="kSearch";
    public static String kSearchingForBeacons="kSearchingForBeacons";
    public static String KSOS="KSOS";
    public static String kContinue="kContinue";
    public static String SOS="SOS";
    public static String  kSimilar="kSimilar";
    public static String kOrigin="kOrigin";
    public static String kDestination="kDestination";
    public static String kUpdate="kUpdate";
    public static String kCategory="kCategory";
    public static String KProminentDisclosure="KProminentDisclosure";
    public static String KDone="KDone";
    public static String KCancel="KCancel";
    public static String KYes="KYes";
    public static String KNo="KNo";
    public static String kServiceTurnedOn="kServiceTurnedOn";
    public static String kServiceTurnedOff="kServiceTurnedOff";
    public static String KLastRefreshTime="KLastRefreshTime";
    public static String KSearchPlaceholder="KSearchPlaceholder";
    public static String KCurrentLocationRefreshed="KCurrentLocationRefreshed";
    public static String KMinCharacterMsg="KMinCharacterMsg";
    public static String KWillReceiveAlerts="KWillReceiveAlerts";
    public static String KUnableToMonitor="KUnableToMonitor";
    public static String KFetchingFLightDetails="KFetchingFLightDetails";
    public static String kNoRoutes="kNoRoutes";
    public static String KScanBoardingPass="KScanBoardingPass";
    public static String KScanning="KScanning";
    public static String KChooseFrmList="KChooseFrmList";
    public static String KEmptyPromo ="KEmptyPromo";
    public static String KCompassDisable="KCompassDisable";
    public static String KCompassEnable="KCompassEnable";
    public static String KPleasePressBackToexit = "KPleasePressBackToexit";
    public static String KNearbyMessage="KNearbyMessage";
    public static String KLocationPermission="KLocationPermission";
    public static String KFlightDeRegistered="KFlightDeRegistered";
    public static String approx="approx";
    public static String kAppShareMessage = "kAppShareMessage";
    public static String KAppUpdateTitle = "KAppUpdateTitle";
    public static String KAppUpdateMessage = "KAppUpdateMessage";
   public static String KLocations ="KLocations";
    public static String KChooseDestinationPoint ="KChooseDestinationPoint";
    public static String KSearchNoResultFound = "KSearchNoResultFound";

    public static String  KHamadInternationalAirport = "KHamadInternationalAirport";
    /**
     * Value is alertTitle, without the K prefix that the field name carries.
     */
    public static String  KalertTitle = "alertTitle";
    public static String  KNoFavouritesInfo = "KNoFavouritesInfo";
    public static String KNoFavouritesInstruction = "KNoFavouritesInstruction";
    public static String KClearRouteMessage="KClearRouteMessage";
    public static String KSecondsAgo = "KSecondsAgo";

    public static String KMinutesAgo = "KMinutesAgo";
}
