package com.zaltedor.android.FCM.Analytics;

/**
 * Custom bundle keys. logEvents sends the item description under "content".
 */
public class FCMParamsConstants {

    public static String kText = "text";
    public static String kPageFlow = "page_flow";
    public static String kAdditional = "additional";

    public static String kContent = "content";

}
