/*
 * Holds the strings "true" and "false" as shared, reassignable static fields.
 */
package com.zaltedor.android.FCM.Analytics;

public class FCMAdditionalParamsConstants {
    public static String kTrue = "true";
    public static String kFalse = "false";

}
