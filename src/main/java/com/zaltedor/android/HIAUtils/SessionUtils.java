/*
 * Static helpers that keep app flags, switch states, timestamps and keys in Android
 * SharedPreferences, and read a few values from the settings database. Most state lives in the
 * private "HIA_SHARED_PREF" file, which getHIASharedPreference opens. Flight timestamps and the
 * geofence flag use a separate multi-process file, and the update flag uses its own file. Getters
 * that go through getHIASharedPreference return a fixed default when the context is null, and the
 * matching setters then write nothing. Setters mix commit, which writes synchronously, with apply,
 * which writes in the background.
 */
package com.zaltedor.android.HIAUtils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zaltedor.android.Database.HIASettingsDBA;
import com.zaltedor.android.R;

import java.io.File;
import java.util.Calendar;

public class SessionUtils {


    /**
     * Name of the main preference file; the key constants below are stored in it, except
     * IS_UPDATE_AVAILABLE, which goes to the "SHARED_PREF_UPDATE" file.
     */
    protected static String SHARED_PREF = "HIA_SHARED_PREF";

    protected static String MASTER_RESET_REQ = "MASTER_RESET_REQ";

    protected static String IS_FIRST_LAUNCH = "IS_FIRST_LAUNCH";

    protected static String IS_DELETE_DB = "IS_DELETE_DB";

    protected static String PROMINENT_DISCLOSURE_SHOWN = "PROMINENT_DISCLOSURE_SHOWN";

    protected static String IS_MC_LOADED = "IS_MC_LOADED";

    protected static String IS_MAP_LAUNCH = "IS_MAP_LAUNCH";

    protected static String IS_UPDATE_AVAILABLE = "IS_UPDATE_AVAILABLE";

    /**
     * Accessor for the main file that returns null rather than throwing when the context is null,
     * which is why most callers below test the result before use.
     */
    public static SharedPreferences getHIASharedPreference(Context context) {
        if ( context != null ) {
            return context.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE);
        }
        else {
            return null;
        }
    }


    /**
     * Stores the current wall-clock time in milliseconds in the multi-process file, keyed by the
     * id turned into a string; a repeated call for the same id overwrites the earlier time.
     */
    public static void setFidsTimeStamp(int fidId, Context context)
    {
        if (context!=null)
        {
            SharedPreferences sp = context.getSharedPreferences("HIA_SHARED_PREF_FAV", Context.MODE_MULTI_PROCESS);

            String fid = String.valueOf(fidId);

            sp.edit().putLong(fid, Calendar.getInstance().getTimeInMillis()).commit();
        }
    }

    /**
     * Returns 0 when no time was stored for this id and -1 when the context is null, so callers
     * can tell the cases apart; for example id 42 reads the key "42".
     */
    public static long getFidsTimeStamp(int fidId, Context context)
    {
        if (context!=null)
        {
            SharedPreferences sp = context.getSharedPreferences("HIA_SHARED_PREF_FAV", Context.MODE_MULTI_PROCESS);

            String fid = String.valueOf(fidId);

            return sp.getLong(fid, 0);
        }
        else
        {
            return -1;
        }
    }

    /**
     * The geofence flag shares the multi-process file under key "TRANSITION"; set writes true,
     * reset writes false, and the getter reads false until the first write.
     */
    public static void setGeofenceTransitionEnter(Context context)
    {
        SharedPreferences sp = context.getSharedPreferences("HIA_SHARED_PREF_FAV", Context.MODE_MULTI_PROCESS);

        sp.edit().putBoolean("TRANSITION", true).commit();
    }

    public static void resetGeofenceTransitionEnter(Context context)
    {
        SharedPreferences sp = context.getSharedPreferences("HIA_SHARED_PREF_FAV", Context.MODE_MULTI_PROCESS);

        sp.edit().putBoolean("TRANSITION", false).commit();
    }

    public static boolean getGeofenceTransitionEnter(Context context)
    {
        SharedPreferences sp = context.getSharedPreferences("HIA_SHARED_PREF_FAV", Context.MODE_MULTI_PROCESS);

        return sp.getBoolean("TRANSITION", false);
    }

    /**
     * Reads MASTER_RESET_REQ from the main file, false when it was never written; no method in
     * this class writes that key.
     */
    public static boolean isMasterResetVersion ( Context context ) {

        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREF,
                Context.MODE_PRIVATE);

        return sharedPreferences.getBoolean(MASTER_RESET_REQ, false);

    }


    /**
     * Writes with commit, so a following isUpdateRequired call sees the new value at once.
     */
    public static void saveUpdateTest(Context context, boolean isToBeAvailable)
    {

        SharedPreferences sharedPreferences = context.getSharedPreferences("SHARED_PREF_UPDATE", Context
                .MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putBoolean(IS_UPDATE_AVAILABLE, isToBeAvailable);

        editor.commit();
    }


    /**
     * False until saveUpdateTest has stored a value in the update file.
     */
    public static boolean isUpdateRequired ( Context context ) {

        SharedPreferences shared = context.getSharedPreferences("SHARED_PREF_UPDATE", Context
                .MODE_PRIVATE);

        return shared.getBoolean( IS_UPDATE_AVAILABLE, false );

    }


    /**
     * Stores the argument under IS_FIRST_LAUNCH, the key isFirstLaunch reads back, so passing
     * false makes later launches report as not first.
     */
    public static void setAppLaunched(Context context, boolean isAppLaunched) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREF,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(IS_FIRST_LAUNCH , isAppLaunched);

        editor.apply();
    }

    public static void setProminentDisclosureShown(Context context, boolean isProminenetViewShown){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREF,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(PROMINENT_DISCLOSURE_SHOWN , isProminenetViewShown);

        editor.apply();
    }

    /**
     * Defaults to true both for an absent key and for a null context; only setDBDelete, which
     * writes false, changes the result.
     */
    public static boolean isDBDeleted(Context context) {
        boolean isDBDeleted = true;
        SharedPreferences sharedPreferences = getHIASharedPreference(context);

        if ( sharedPreferences != null ) {
            isDBDeleted = sharedPreferences.getBoolean(IS_DELETE_DB , true);
        }

        return isDBDeleted;
    }


    public static void setDBDelete(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREF,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(IS_DELETE_DB , false);

        editor.apply();
    }


    /**
     * An absent key gives true, so a fresh install reports a first launch, while a null context
     * gives false.
     */
    public static boolean isFirstLaunch ( Context context ) {

        boolean isLaunch = false;

        SharedPreferences sharedPreferences = getHIASharedPreference(context);

        if ( sharedPreferences != null ) {
            isLaunch = sharedPreferences.getBoolean(IS_FIRST_LAUNCH , true);
        }


        return isLaunch;
    }


    /**
     * False until setProminentDisclosureShown has stored true, and also false for a null context.
     */
    public static boolean isProminentDisclosureShown(Context context){

        boolean isProminentViewShown = false;

        SharedPreferences sharedPreferences = getHIASharedPreference(context);

        if(sharedPreferences != null)
        {
            isProminentViewShown = sharedPreferences.getBoolean(PROMINENT_DISCLOSURE_SHOWN , false);
        }


        return isProminentViewShown;
    }


    public static void setMobileContentLoaded ( Context context, boolean isLoaded ) {
        SharedPreferences sharedPreferences = getHIASharedPreference(context);

        if ( sharedPreferences != null ) {
            sharedPreferences.edit().putBoolean(IS_MC_LOADED, isLoaded).commit();
        }

    }

    public static boolean isMobileContentLoaded(Context context) {

        boolean isMobileContentLoaded = false;

        SharedPreferences sharedPreferences = getHIASharedPreference(context);

        if ( sharedPreferences != null ) {
            isMobileContentLoaded = sharedPreferences.getBoolean( IS_MC_LOADED, false );
        }

        return isMobileContentLoaded;
    }


    /**
     * Starts from a fixed millisecond value converted by HIAUtility.convertMilliSec2TimeStamp and
     * uses the same value when the key is absent, so the first fetch begins from that fixed point.
     */
    public static String getMobileContentTimeStamp(Context context) {

        String timeStamp = HIAUtility.convertMilliSec2TimeStamp("1689595007381"); //Some Old TimeStamp to
        // start with

        SharedPreferences sharedPreferences = getHIASharedPreference(context);

        if ( sharedPreferences != null ) {
            timeStamp = sharedPreferences.getString("TIMESTAMP", HIAUtility.convertMilliSec2TimeStamp
                    ("1689595007381"));
        }

        return timeStamp;
    }

    /**
     * Written with apply, so the value reaches disk asynchronously but is visible to getters in
     * this process at once.
     */
    public static void setMobileContentTimeStamp(Context context, String timeStamp){
        SharedPreferences sharedPreferences = getHIASharedPreference(context);

        if ( sharedPreferences != null ) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("TIMESTAMP" , timeStamp);

            editor.apply();
        }
    }

    /**
     * Same fallback as the mobile content timestamp but a separate key, so menu and mobile content
     * keep independent timestamps.
     */
    public static String getMenuServiceTimeStamp(Context context) {

        String timeStamp = HIAUtility.convertMilliSec2TimeStamp("1689595007381");

        SharedPreferences sharedPreferences = getHIASharedPreference(context);

        if ( sharedPreferences != null ) {
            timeStamp = sharedPreferences.getString("MENU_SERVICE_TIMESTAMP", HIAUtility
                    .convertMilliSec2TimeStamp("1689595007381"));
        }

        return timeStamp;
    }

    public static void setMenuServiceTimeStamp(Context context, String timeStamp){

        SharedPreferences sharedPreferences = getHIASharedPreference(context);

        if ( sharedPreferences != null ) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("MENU_SERVICE_TIMESTAMP" , timeStamp);

            editor.apply();
        }
    }

    public static void setMapLaunched(Context context, boolean isLaunched) {

        SharedPreferences sharedPreferences = getHIASharedPreference(context);

        if ( sharedPreferences != null ) {
            sharedPreferences.edit().putBoolean( IS_MAP_LAUNCH, isLaunched).commit();
        }

    }


    /**
     * Switch state under key "TOGGLE", true when unset or when the context is null; SettingsToggle
     * reads it to draw itself and flips it on each tap.
     */
    public static boolean getTravelatorState(Context context)
    {
        boolean toggleState = true;

        SharedPreferences sharedPreferences = getHIASharedPreference(context);

        if ( sharedPreferences != null ) {
            toggleState = sharedPreferences.getBoolean("TOGGLE", true); //Init default true
        }

        return toggleState;
    }


    public static void setTravelatorState(Context context,boolean state)
    {
        SharedPreferences sharedPreferences = getHIASharedPreference(context);

        if ( sharedPreferences != null ) {
            sharedPreferences.edit().putBoolean("TOGGLE", state).commit();
        }
    }


    /**
     * Kept under its own key "FIDS_TOGGLE" with the same default of true, independent of the
     * "TOGGLE" state.
     */
    public static boolean getFidsState(Context context) {

        boolean fidsState = true;

        SharedPreferences sharedPreferences = getHIASharedPreference(context);

        if ( sharedPreferences != null ) {
            fidsState = sharedPreferences.getBoolean("FIDS_TOGGLE", true); //Init default true
        }

        return fidsState;
    }

    public static void setFidsState(Context context, boolean state) {

        SharedPreferences sharedPreferences = getHIASharedPreference(context);

        if ( sharedPreferences != null ) {
            sharedPreferences.edit().putBoolean("FIDS_TOGGLE", state).commit();
        }

    }

    /**
     * Decrypts the embedded ciphertext with AESCrypt and uses the result as the default, so a
     * HASH_KEY stored by setVisioHashKey takes precedence. On any exception the trace is printed
     * and the value assigned so far is returned: the initial value if decryption throws, the
     * decrypted key if a later step throws.
     */
    public static String getVisioHashKey(Context context){
        String hashKey = "";
        String haskey = "jUFwTnSefqpdhcUHDCJzO/ACCbtqb9VjAmXziJiL8TIpbnD1coWXTAIR6cVlM+sw";

        try {
            String key = AESCrypt.decrypt(haskey);

            hashKey = key;

            SharedPreferences sharedPreferences = getHIASharedPreference(context);

            if ( sharedPreferences != null ) {
                hashKey = sharedPreferences.getString("HASH_KEY", key);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return hashKey;
    }

    public static void setVisioHashKey(Context context, String hashKey) {


        SharedPreferences sharedPreferences = getHIASharedPreference(context);

        if ( sharedPreferences != null ) {
            sharedPreferences.edit().putString("HASH_KEY", hashKey).commit();
        }

    }

    /**
     * Writes key "IS_HASH_KEY", which is separate from the "HASH_KEY" that getVisioHashKey reads.
     */
    public static void setIsHashKey (Context context, String hashKey) {
        SharedPreferences sharedPreferences = getHIASharedPreference(context);

        if ( sharedPreferences != null ) {
            sharedPreferences.edit().putString("IS_HASH_KEY", hashKey).commit();
        }
    }

    // The stored value is read but the header is always "https"
    public static String getServiceHeader(Context context){


        SharedPreferences sharedPreferences = getHIASharedPreference(context);

        if ( sharedPreferences != null ) {
            try {
                sharedPreferences.getString("IS_HTTP_ENABLED", "https");
            } catch (Exception e) {
            }

        }
        return "https";
    }
    /**
     * Stores the value under "IS_HTTP_ENABLED", the key getServiceHeader reads.
     */
    public static void setIsHttpEnabled(Context context, String isHttpEnabled) {

        SharedPreferences sharedPreferences = getHIASharedPreference(context);

        if ( sharedPreferences != null ) {
            sharedPreferences.edit().putString("IS_HTTP_ENABLED", isHttpEnabled).commit();
        }

    }
    /**
     * Reads the flag from the settings database, keyed by the AndroidForceUpdate string resource,
     * not from preferences. Only "true" or "false" in any letter case is parsed; null or any other
     * text keeps false, so "TRUE" gives true and "yes" gives false.
     */
    public static boolean isForceUpdate(Context context)
    {
        boolean force=false;
        HIASettingsDBA hiaSettingsDBA=new HIASettingsDBA(context);
        String value=hiaSettingsDBA.getDynamictextConfiguration(context.getString(R.string.AndroidForceUpdate));
        if (value!=null && (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false")))
        {
            force=Boolean.valueOf(value);
        }

        return force;
    }
    /**
     * Stores "IS_FORCE_UPDATE" in preferences; isForceUpdate takes its answer from the database,
     * not from this key.
     */
    public static void setForceUpdateStatus (Context context, boolean forceUpdateStatus) {
        SharedPreferences sharedPreferences = getHIASharedPreference(context);

        if ( sharedPreferences != null ) {
            sharedPreferences.edit().putBoolean("IS_FORCE_UPDATE", forceUpdateStatus).commit();
        }
    }

    /**
     * Returns the database value for the androidappversion resource key as the DBA returns it,
     * with no default applied.
     */
    public static String getAppversion(Context context){
        HIASettingsDBA hiaDBA=new HIASettingsDBA(context);
        String version=  hiaDBA.getDynamictextConfiguration(context.getString(R.string.androidappversion));
        return version;
    }

    /**
     * Writes "APP_VERSION" to preferences, separate from the database value getAppversion returns.
     */
    public static void setAppversion (Context context, String appVersion) {
        SharedPreferences sharedPreferences = getHIASharedPreference(context);

        if ( sharedPreferences != null ) {
            sharedPreferences.edit().putString("APP_VERSION", appVersion).commit();
        }
    }

    /**
     * Fallback is built with HIAUtility.getDeltaTimeStamp instead of convertMilliSec2TimeStamp, so
     * its format follows that helper; the same value serves a null context and an absent key.
     */
    public static String getSettingServiceTimeStamp(Context context) {
        String timeStamp = HIAUtility.getDeltaTimeStamp(Long
                .valueOf("1689595007381")); //Some Old TimeStamp to start with
        SharedPreferences sharedPreferences = getHIASharedPreference(context);

        if ( sharedPreferences != null ) {
            timeStamp = sharedPreferences.getString("SETTINGS_SERVICE_TIMESTAMP", HIAUtility
                    .getDeltaTimeStamp(Long
                            .valueOf("1689595007381")));
        }
        return timeStamp;
    }


    /**
     * Removes the cache directory's contents and then the directory itself through deleteDir; any
     * exception is printed and swallowed.
     */
    public static void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Depth-first delete, because File.delete fails on a non-empty directory. It stops at the
     * first child that cannot be removed and returns false, leaving the rest in place; null or a
     * path that is neither a directory nor a file also gives false. For cache/a/b.txt the order is
     * b.txt, then a, then cache.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if(dir!= null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

}
