package com.zaltedor.android.HIAUtils;

/**
 * This class will be used to hold the commonly used strings in the app.
 * Note that these strings will be static so it will be loaded upon the initialization of the app
 */
public class HIAStringConstants {

    /**
     * The fields are public and not final, so any code can reassign them at runtime.
     */
    public static String PUSH_USER="push_notifications_webservice_user";

    public static String SERVER_HASH = "YOUR_SERVER_HASH";


    public static String SETTINGS = "SETTINGS";

    public static String SHOP="shop";

}
