package com.zaltedor.android.FCM.Analytics;

/**
 * Screen and element titles. kMapLocation differs from the rest: it is lowercase and ends with a
 * colon. Keep the exact text wherever values are compared or joined.
 */
public class FCMTitleConstants {

    public static String kLaunch = "Launch";
    public static String kSplash = "Splash";
    public static String kOnBoard = "OnBoard";
    public static String kHome = "Home";
    public static String kFavorite = "Favorite";
    public static String kFIDS = "FIDS";
    public static String kGuide = "Guide";
    public static String kMap = "Map";
    public static String kPromotions = "Promotions";
    public static String kMenu = "Menu";
    public static String kSearch = "Search";
    public static String kAirlines = "Airlines";
    public static String kFlightInfo = "FlightInfo";

    public static String kContentDetail = "ContentDetail";
    public static String kFIDSCell = "FIDSCell";
    public static String kSOS = "SOS";
    public static String kScan = "Scan";
    public static String kCrisis = "Crisis";
    public static String kSettings = "Settings";
    public static String kBanner = "Banner";
    public static String kMapLocation = "map_location:";
    public static String kCategory = "Category";
public static String kNotification = "Notification";
public static String kTweetCell = "TweetCell";
    public static String kQuickView = "QuickView";

}
