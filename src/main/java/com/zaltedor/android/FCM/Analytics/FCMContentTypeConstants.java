package com.zaltedor.android.FCM.Analytics;

/**
 * Content type values. These fields are not final, so any class can reassign them.
 */
public class FCMContentTypeConstants {

    public static String kTile = "Tile";
    public static String kMap = "Map";
    public static String kScan = "Scan";
    public static String kFlight = "Flight";
    public static String kBanner = "Banner";
    public static String kSearch = "Search";

    public static String kNotification = "Notification";
    public static String kTweet = "Tweet";

}
