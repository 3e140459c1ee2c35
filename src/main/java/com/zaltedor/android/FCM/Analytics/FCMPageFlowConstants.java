package com.zaltedor.android.FCM.Analytics;

/**
 * Values sent under the "page_flow" parameter, mostly named as source_target. The string value,
 * not the constant name, is what gets logged, so changing a value splits one flow into two names
 * in the reports. The tab and screen values below use upper case.
 */
public class FCMPageFlowConstants {

    public static String kHometoFids = "home_Flight_Info";
    public static String kHometoBannerCard = "home_Banner_Card";
    public static String kHometoCategory = "home_category";
    public static String kHometoMenuCard = "home_menucard";
    public static String kHometoScanCard = "home_scancard";
    public static String kHometoMapCard = "home_mapcard";

    public static String kFavtoFlightInfo = "fav_flightInfo";
    public static String kFavtoContentDetail = "fav_contentDetail";


    public static String kcontentDetailtoMap = "contentDeatil_map";

    public static String kMenutoCategory = "menu_category";
    public static String kSubMenutoCategory = "submenu_category";
    public static String kFlightSearchtoFlightInfo = "flightsearch_flightInfo";
    public static String kContentSearchtoContentDetail = "contentsearch_contentDetail";
    public static String kRecentSearchtoContentDetail = "recentsearch_contentDetail";
    public static String kPopularSearchtoContentDetail = "popsearch_contentDetail";

    public static String kFIDStoFlightInfo = "fids_flightInfo";

    //TABS
    public static String kTab_FIDS = "TAB_FIDS";
    public static String kTab_MAP = "TAB_MAP";
    public static String kTab_Home = "TAB_HOME";
    public static String kTab_Guide = "TAB_GUIDE";
    public static String kTab_Promotion = "TAB_PROMOTION";
    public static String kTab_Favorite = "TAB_FAVORITE";

    public static String kFlightInfo_Map = "FLIGHTINFO_MAP";
    public static String kGuide_Map = "GUIDE_MAP";

    public static String kQuickView_Detail = "QUICKVIEW_DETAIL";

    public static String kPromotionDetail = "promotionDetail";

}
