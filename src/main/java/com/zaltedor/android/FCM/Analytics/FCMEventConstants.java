package com.zaltedor.android.FCM.Analytics;

/**
 * Event names passed to logEvents. They are lowercased before logging, so "Menu_Tapped" arrives as
 * "menu_tapped".
 */
public class FCMEventConstants {

    public static String kCellTapped = "cell_tapped";
    public static String kButtonTapped = "button_tapped";
    public static String kSwipeToDelete = "swipe_delete";
    public static String kShareBtnTapped = "share_tapped";
    public static String kSearchText = "search_text";
    public static String kMenuTapped = "Menu_Tapped";
    public static String kCardTapped = "card_tapped";
    public static String kTabbarTapped = "tabbar_tapped";
    public static String kScreenView = "screen_viewed";
    public static String kMapPoiTapped = "map_poi_tapped";
    public static String kScan = "scan";
}
