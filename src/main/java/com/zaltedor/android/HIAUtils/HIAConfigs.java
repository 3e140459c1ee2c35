/*
 * Shared string constants: one timestamp key name and three short codes.
 */
package com.zaltedor.android.HIAUtils;

public class HIAConfigs {
    public static String LastUpdatedTimeStamp = "LastUpdatedTimeStamp";
    public static String ALL_FAV_CLEARED = "aERR010";
    public static String ALERT = "aERR012";
    public static String OFFLINE = "aERR002";

}
