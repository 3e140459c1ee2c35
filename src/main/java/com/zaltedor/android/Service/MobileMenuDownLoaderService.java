/*
 * Downloads the mobile menu on a background task, saves a non-empty parsed menu to the local
 * database and advances the saved menu timestamp, then stores the outcome in shared preferences
 * and broadcasts it. onStartCommand reads METHOD_TYPE and starts MobileMenuFetcherTask. Its
 * doInBackground picks one of two request variants and returns a FetchResult. onPostExecute then
 * passes that result to allDone or fetchFailed on the main thread, and both of those stop the
 * service. An empty JSON array counts as success without touching the database or the timestamp.
 */
package com.zaltedor.android.Service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.IBinder;

import com.zaltedor.android.Database.HIAMobileMenuDBA;
import com.zaltedor.android.HIAUtils.HIAUtility;
import com.zaltedor.android.HIAUtils.SessionUtils;
import com.zaltedor.android.Model.HIANavigationResponseModel;
import com.zaltedor.android.Parser.HIANavigationParser;
import com.zaltedor.android.WebServices.HIARequest;

import java.io.BufferedReader;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Service to fetch the mobile menu from the server
 *
 */
public class MobileMenuDownLoaderService extends Service {

    /**
     * Name of the SharedPreferences file; the settings service uses the same name, so both
     * services' status flags live in one file under different keys.
     */
    protected static String SERVICES_STATUS = "SERVICE_DATA_DOWNLOADING_STATUS";
    private final String FILE_NAME = "mobile_menu.json";
    BufferedReader in = null;
    String data = null;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Every start command launches its own task, and each task ends by calling allDone or
     * fetchFailed, which call stopSelf.
     */
    private void fetchMobileMenu(int methodType) {
        new MobileMenuFetcherTask().execute(methodType);
    }

    /**
     * Runs the request, the parse and the database write off the main thread; the single Integer
     * argument is the method type from onStartCommand.
     */
    private class MobileMenuFetcherTask extends AsyncTask<Integer, Integer, FetchResult> {

        @Override
        protected FetchResult doInBackground(Integer... arg0) {
            try {
                String mobileMenuInfo;

                // Type 3 sends the timestamp saved after the last successful update; any other
                // value, including the default 2, sends a delta computed from a fixed literal.
                if (3 == arg0[0])
                    mobileMenuInfo = callMobileMenuApi();
                else
                    mobileMenuInfo = callMobileMenuApiForNewVersion();

                // A null response is a failure with no message.
                if (null == mobileMenuInfo)
                    return new FetchResult(false, null);

                // "[]" means nothing to update; it is reported as success, and the saved timestamp
                // stays unchanged, so the next type-3 request asks from the same point.
                if (!mobileMenuInfo.equalsIgnoreCase("[]")) {
                    ArrayList<HIANavigationResponseModel> naviList = extractMobileMenuFromResponse(mobileMenuInfo);
                    // The timestamp advances only after the insert returns, so if parsing or
                    // inserting throws, the old timestamp is kept for the next request.
                    if (null != naviList && naviList.size() > 0) {
                        updateMobileMenuInDatabase(naviList);
                        SessionUtils.setMenuServiceTimeStamp(getApplicationContext(), HIAUtility.getCurrentTimestampPattern());
                        return new FetchResult(true, null);
                    } else {
                        return new FetchResult(false, null);
                    }
                } else
                    return new FetchResult(true, null);
            } catch (Exception e) {
                e.printStackTrace();
                return new FetchResult(false, e.getMessage());
            }
        }

        private ArrayList<HIANavigationResponseModel> extractMobileMenuFromResponse(String mobileMenuInfo) {
            HIANavigationParser navigationParser = new HIANavigationParser();
            navigationParser.parse(mobileMenuInfo);
            return navigationParser.getList();
        }

        private void updateMobileMenuInDatabase(ArrayList<HIANavigationResponseModel> naviList) {
            HIAMobileMenuDBA dba = new HIAMobileMenuDBA(getApplicationContext());
            dba.openReadWrite();
            dba.insertMobileMenu(naviList);
            dba.close();
        }

        @Override
        protected void onPostExecute(FetchResult result) {
            // Runs on the main thread, so the broadcast and stopSelf happen there.
            if (result.wasSuccessful()) {
                allDone();
            } else
                fetchFailed(result.message);
        }

        private String callMobileMenuApi() throws Exception {
            // The encoded timestamp is concatenated directly onto the base URL string with no
            // separator, followed by a fixed androidversion parameter.
            String mobileMenuInfo = HIARequest.sendGet(HIAUtility.getUrl(18)
                    + URLEncoder.encode(SessionUtils.getMenuServiceTimeStamp(getApplicationContext()), "UTF-8") + "&androidversion=3.3.7", MobileMenuDownLoaderService.this);

            return mobileMenuInfo;
        }

        private String callMobileMenuApiForNewVersion() throws Exception {
            // Same request as callMobileMenuApi, except that the value sent is a delta derived
            // from a fixed literal rather than the saved timestamp.
            String unixTimeDelta = HIAUtility.getDeltaTimeStamp(Long.valueOf("1689595007381").longValue());
            String mobileMenuInfo = HIARequest.sendGet(HIAUtility.getUrl(18)
                    + URLEncoder.encode(unixTimeDelta, "UTF-8") + "&androidversion=3.3.7", MobileMenuDownLoaderService.this);
            return mobileMenuInfo;
        }
    }

    /**
     * Carries the success flag and an optional failure message from doInBackground to
     * onPostExecute.
     */
    private class FetchResult {
        String message = null;
        private boolean ranOk = false;

        public FetchResult(boolean hasFetched, String failMessage) {
            this.message = failMessage;
            this.ranOk = hasFetched;
        }

        public boolean wasSuccessful() {
            return ranOk;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // When the extra is absent the default 2 selects the delta-based request.
        int methodType = intent.getIntExtra("METHOD_TYPE", 2);
        fetchMobileMenu(methodType);
        // With START_NOT_STICKY, the system does not recreate the service after killing it; it
        // runs again only on the next explicit start.
        return Service.START_NOT_STICKY;
    }

    private void allDone() {
        // The status is committed before the broadcast, so a receiver that reads the preference on
        // receipt sees the new value.
        captureServiceStatusInSharedPreferences(true);
        Intent broadcastIntent = new Intent("DONE");
        // All receivers get the shared "DONE" action; SERVICE_TYPE 1002 identifies this service's
        // result.
        broadcastIntent.putExtra("SERVICE_TYPE", 1002);
        broadcastIntent.putExtra("SERVICE_STATUS", "SUCCESS");
        sendBroadcast(broadcastIntent);
        stopSelf();
    }


    private void fetchFailed(String reason) {
        captureServiceStatusInSharedPreferences(false);
        Intent broadcastIntent = new Intent("DONE");
        broadcastIntent.putExtra("SERVICE_TYPE", 1002);
        broadcastIntent.putExtra("SERVICE_STATUS", "FAILURE");
        broadcastIntent.putExtra("ERROR", reason);
        sendBroadcast(broadcastIntent);
        stopSelf();
    }

    private void captureServiceStatusInSharedPreferences(boolean status) {
        SharedPreferences prefs = getSharedPreferences(SERVICES_STATUS, MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("MENU_DOWNLOAD_STATUS", status);
        // commit() writes synchronously and, here, runs on the main thread.
        editor.commit();
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

}
