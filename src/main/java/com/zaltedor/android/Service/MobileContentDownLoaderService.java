/*
 * Fetches mobile content in a background task that each onStartCommand starts. The task chooses
 * the request from the LAUNCH_TYPE and METHOD_TYPE extras, parses the reply and, when the status
 * code is 0, advances the stored content timestamp. onPostExecute sends the result to allDone or
 * fetchFailed on the main thread. Each of these records CONTENT_DOWNLOAD_STATUS in shared
 * preferences, broadcasts DONE with SERVICE_TYPE 1003 and stops the service. On success, allDone
 * also marks the content as loaded in session storage and passes the parser's update flag as
 * UPDATED.
 */
package com.zaltedor.android.Service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.IBinder;

import com.zaltedor.android.HIAUtils.HIAUtility;
import com.zaltedor.android.HIAUtils.SessionUtils;
import com.zaltedor.android.Model.HIABaseModel;
import com.zaltedor.android.Parser.HIAMobileContentParser;
import com.zaltedor.android.WebServices.HIARequest;

import java.io.BufferedReader;
import java.net.URLEncoder;

public class MobileContentDownLoaderService extends Service {

    BufferedReader in = null;
    String data = null;


    /**************************************************************************************
     * onCreate
     **************************************************************************************/
    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**************************************************************************************
     * fetchMobileContent
     **************************************************************************************/
    private void fetchMobileContent(boolean isFirstLaunch, int methodType) {
        // The first-launch flag goes to the constructor and the method type goes to execute, where
        // it arrives as params[0].
        MobileContentFetcherTask testTask = new MobileContentFetcherTask(isFirstLaunch);
        testTask.execute(methodType);
    }

    /**************************************************************************************
     * onStartCommand
     **************************************************************************************/
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //get first launch of the application
        boolean isFirstLaunch = intent.getBooleanExtra("LAUNCH_TYPE", false);
        // With the default 2 and no first launch, no branch in doInBackground matches. response
        // stays null, and the task fails with no message.
        int methodType = intent.getIntExtra("METHOD_TYPE", 2);
        fetchMobileContent(isFirstLaunch, methodType);
        // The service stops itself when the work is done, so it is not restarted if killed.
        return START_NOT_STICKY;
    }

    /**************************************************************************************
     * allDone
     **************************************************************************************/
    private void allDone(FetchResult result) {

        // Since the service has run and will be stopped now we capture the a TRUE in the shared preferences.
        captureServiceStatusInSharedPreferences(true);

        // Set only on success, after the status has been saved.
        SessionUtils.setMobileContentLoaded(getApplicationContext(), true);

        Intent intent = new Intent("DONE");
        intent.putExtra("SERVICE_TYPE", 1003);
        intent.putExtra("SERVICE_STATUS", "SUCCESS");
        // Taken from the update flag of the parsed model.
        intent.putExtra("UPDATED", result.isUpdateAvailable);
        sendBroadcast(intent);

        // Called with no start id, so it ends the service however many starts came in.
        stopSelf();
    }

    /**
     * @description Creates the shared preference object in private mode puts the entry to capture the service status and commits it.
     *
     */
    private void captureServiceStatusInSharedPreferences(boolean success) {
        SharedPreferences sharedPreferences = getSharedPreferences(SERVICES_STATUS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("CONTENT_DOWNLOAD_STATUS", success);
        // Commit the changes
        editor.commit();
    }

    /**************************************************************************************
     * fetchFailed
     **************************************************************************************/
    private void fetchFailed(FetchResult result) {

        // Saving false overwrites a true left by an earlier successful run.
        captureServiceStatusInSharedPreferences(false);

        Intent intent = new Intent("DONE");
        // Null unless the task caught an exception, in which case it holds that exception's
        // message.
        intent.putExtra("ERROR", result.message);
        intent.putExtra("SERVICE_STATUS", "FAILURE");
        intent.putExtra("SERVICE_TYPE", 1003);
        sendBroadcast(intent);

        stopSelf();
    }

    /**************************************************************************************
     * onBind
     **************************************************************************************/
    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    /**************************************************************************************
     * FetchResult
     **************************************************************************************/
    private class FetchResult {

        String message;
        private boolean ranOk;
        /**
         * Set from the parsed model only on success; both failure results pass false.
         */
        private boolean isUpdateAvailable;

        public FetchResult(boolean success, String m, boolean updated) {
            this.message = m;
            this.ranOk = success;
            this.isUpdateAvailable = updated;
        }

        public boolean wasSuccessful() {
            return this.ranOk;
        }
    }

    /**
     * @brief The string used to denote the key in the shared preferences used to save the service status if it is running or not.
     *
     */
    protected static String SERVICES_STATUS = "SERVICE_DATA_DOWNLOADING_STATUS";

    /**************************************************************************************
     * MobileContentFetcherTask
     **************************************************************************************/
    private class MobileContentFetcherTask extends AsyncTask<Integer, Integer, FetchResult> {

        /**
         * Fixed for each task from the LAUNCH_TYPE extra.
         */
        boolean isFirstLaunch;

        public MobileContentFetcherTask(boolean firstLaunchType) {
            this.isFirstLaunch = firstLaunchType;
        }

        @Override
        protected FetchResult doInBackground(Integer... params) {

            try {
                // Call post service
                String response = null;
                // First launch takes precedence, so METHOD_TYPE is not examined when this is true.
                if (this.isFirstLaunch) {
                    // Timestamp value
                    String timeStamp = "1689595007381";

                    // Convert to DB timestamp format
                    String updatedTimeStamp = HIAUtility.convertMilliSec2TimeStamp(timeStamp);
                    // The fixed value is converted to the database timestamp form before it is
                    // sent.
                    response = callPostService(updatedTimeStamp);
                } else if ((3 == params[0])) {
                    // Post service call
                    String timeStamp = SessionUtils.getMobileContentTimeStamp(getApplicationContext());

                    // Method type 3 uses the same endpoint as a first launch but starts from the
                    // stored timestamp.
                    response = callPostService(timeStamp);
                } else if ((16 == params[0])) {

                    // Get last update time
                    String lastUpdatedTimeStamp = SessionUtils.getMobileContentTimeStamp(getApplicationContext());

                    // Method type 16 builds a different URL, URL-encoding the stored timestamp and
                    // appending the androidversion parameter.
                    String endPointUrl = HIAUtility.getUrl(123123) + URLEncoder.encode(lastUpdatedTimeStamp, "UTF-8")
                            + "&androidversion=3.3.7";
                    response = HIARequest.sendGet(endPointUrl, MobileContentDownLoaderService.this);
                }

                // Verify response
                if (response != null) {
                    HIABaseModel baseModel = new HIABaseModel();
                    // The placeholder model is replaced; if the parser returns null, the code
                    // below produces a failure result.
                    baseModel = extractMobileContentFromResponse(response);
                    // Only status code 0 counts as success; any other code falls through to a
                    // failure with no message.
                    if (baseModel != null && (0 == baseModel.getStatusCode())) {

                        // A reply of [] still succeeds but leaves the stored timestamp unchanged,
                        // so the next type 3 or 16 request starts from the same point.
                        if(!response.trim().equalsIgnoreCase("[]"))
                        {
                            // Capture current time stamp
                            String currentTimeStamp = HIAUtility.getCurrentTimestamp();
                            // The new timestamp is the current time, not a value taken from the
                            // reply.
                            SessionUtils.setMobileContentTimeStamp(getApplicationContext(), currentTimeStamp);
                        }
                        // Return what we got back
                        return new FetchResult(true, null, baseModel.isUpdatesAvailable());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // The exception message reaches fetchFailed and is sent as the ERROR extra.
                return new FetchResult(false, e.getMessage(), false);
            }

            // Return what we got back
            return new FetchResult(false, null, false);
        }

        /**
         * Sends a GET request to the getUrl(6) address with the encoded timestamp. Any exception
         * is logged and null is returned, which doInBackground treats as a failure.
         */
        private String callPostService(String timeStamp) {
            String response = null;

            try {
                String endPointUrl = HIAUtility.getUrl(6)
                        + URLEncoder.encode(timeStamp, "UTF-8")
                        + "&androidversion=3.3.7";
                response = HIARequest.sendGet(endPointUrl, MobileContentDownLoaderService.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        private HIABaseModel extractMobileContentFromResponse(String response) {
            HIAMobileContentParser mobileContentParser = new HIAMobileContentParser(getApplicationContext());
            // A new parser is created for each reply.
            return (mobileContentParser).parse(response);
        }

        @Override
        protected void onPostExecute(FetchResult result) {
            if (result.wasSuccessful()) {
                allDone(result);
            } else {
                fetchFailed(result);
            }
        }
    }
}
