/*
 * Sets up the app and holds process-wide state. At startup it loads a localization JSON object and
 * five Roboto typefaces from assets, initialises the Pointr SDK with fixed parameters, and
 * registers a connectivity receiver that is never unregistered. Static fields hold whether an
 * activity is in the foreground and a pending notification count, both set from outside through
 * the static methods. getAppString prefers text from the settings database and falls back to a
 * resource string.
 */
package com.zaltedor.android.Application;

import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.ConnectivityManager;

import androidx.multidex.MultiDexApplication;

import com.zaltedor.android.Broadcast.ConnectivityChangeReceiver;
import com.zaltedor.android.Database.HIASettingsDBA;
import com.zaltedor.android.HIAUtils.FontUtils;
import com.zaltedor.android.HIAUtils.HIAUtility;
import com.brabevel.core.management.Pointr;
import com.brabevel.core.management.models.PTRParams;
import com.brabevel.core.management.models.PointrEnvironment;
import com.brabevel.core.nativecore.wrappers.Plog;

import org.json.JSONObject;

public class HIAApplication extends MultiDexApplication {
    JSONObject localizationString = null;

    private Typeface robotoLightFont,robotoRegularFont,robotoMedFont,robotoBoldFont,robotoThinFont;

    /**
     * check if app is currently running in foreground
     */
    public static boolean activityVisible;
    /**
     * Reports whatever activityResumed or activityPaused last set; false until either is called.
     */
    public static boolean isActivityVisible() {
        return activityVisible;
    }
    public static void activityResumed() {
        activityVisible = true;
    }
    public static void activityPaused() {
        activityVisible = false;
    }

    /**
     * check pending notification count
     */
    private static int pendingNotificationsCount;

    /**
     * Holds only what setPendingNotificationsCount last stored; 0 before any call.
     */
    public static int getPendingNotificationsCount(){
        return pendingNotificationsCount;
    }

    public static void setPendingNotificationsCount(int pNoti){
        pendingNotificationsCount = pNoti;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        localizationString = HIAUtility.getJsonObject(this);
        // Each typeface is created once here and then shared through the getters, not reloaded per
        // screen.
        robotoLightFont = Typeface.createFromAsset(getAssets(), FontUtils.FONT_ROBOTO);
        this.robotoRegularFont = Typeface.createFromAsset(getAssets(),  FontUtils.FONT_ROBOTO_REGULAR);
        this.robotoMedFont = Typeface.createFromAsset(getAssets(), FontUtils.FONT_ROBOTO_MEDIUM);
        this.robotoBoldFont = Typeface.createFromAsset(getAssets(), FontUtils.FONT_ROBOTO_BOLD);
        this.robotoThinFont = Typeface.createFromAsset(getAssets(),FontUtils.FONT_ROBOTO_THIN);

        Pointr.with(this, getPtrParams());
        // Apps targeting API 24+ get the connectivity broadcast only through a registered receiver
        registerReceiver(new ConnectivityChangeReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION), RECEIVER_NOT_EXPORTED);
    }

    private static PTRParams getPtrParams() {
        PTRParams ptrParams = new PTRParams(
                "POINTR_CLIENT_ID_PLACEHOLDER",
                "POINTR_LICENSE_KEY_PLACEHOLDER",
                "https://indoor-api.example/");

        // Points the SDK at its development environment and limits its logging to errors.
        ptrParams.setEnvironment(PointrEnvironment.DEV);
        ptrParams.setLogLevel(Plog.LogLevel.ERROR);

        return ptrParams;
    }

    /**
     * Only an empty value from the database, for the same key, makes this fall back to the
     * resource string.
     */
    public String getAppString(String s){
        String dynamictext = new HIASettingsDBA(this).getDynamictext( s);
        if(dynamictext.isEmpty())
            return HIAUtility.getResourceString(s,this);
        return dynamictext;
    }

    public Typeface getRobotoLightFont(){
        return robotoLightFont;
    }

    public Typeface getRobotoRegular(){
        return this.robotoRegularFont;
    }

    public Typeface getRobotoMediumFont(){
        return this.robotoMedFont;
    }

    public Typeface getRobotoBoldFont(){
        return this.robotoBoldFont;
    }

}
