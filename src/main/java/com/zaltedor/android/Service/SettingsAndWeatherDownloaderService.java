/*
 * Fetches settings and weather data on one background task, hands them to the settings parser and
 * the weather utility, then stores a status flag in shared preferences and broadcasts the outcome
 * before stopping. onStartCommand reads METHOD_TYPE and starts SettingsFetcherTask. doInBackground
 * calls both endpoints and updates the single FetchResult created in onCreate, and onPostExecute
 * passes that result to allDone or fetchFailed. A run succeeds when no exception occurs and at
 * least one of the two responses was processed.
 */
package com.zaltedor.android.Service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.IBinder;

import com.zaltedor.android.HIAUtils.HIAUtility;
import com.zaltedor.android.Parser.HIASettingsParser;
import com.zaltedor.android.WebServices.HIARequest;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetch settings and weather data from server
 *
 */
public class SettingsAndWeatherDownloaderService extends Service {

    protected static String SERVICES_STATUS = "SERVICE_DATA_DOWNLOADING_STATUS";
    /**
     * Created once in onCreate and updated in place by the task, so each run by this instance
     * starts from whatever the previous run left.
     */
    private FetchResult fetchResult;

    @Override
    public void onCreate() {
        super.onCreate();
        fetchResult = new FetchResult(false, null);
    }

    private void startSettingFetching(int methodType) {
        new SettingsFetcherTask().execute(methodType);
    }

    private class SettingsFetcherTask extends AsyncTask<Integer, Integer, FetchResult> {

        @Override
        protected FetchResult doInBackground(Integer... arg0) {
            try {
                // Both requests finish before either response is parsed, so an exception from the
                // weather call also skips settings parsing.
                String settingsInfo = callSettingsApi(arg0[0]);
                String weatherInfo = callWeatherApi();

                // A null response (any method type other than 200) or "[]" leaves the result
                // unchanged here.
                if (null != settingsInfo && !settingsInfo.equalsIgnoreCase("[]")) {
                    parseSettingsResponse(settingsInfo);
                    fetchResult.setFetchResult(true, null);
                }

                // Weather is parsed whatever happened to settings, so a valid weather response
                // alone can mark the run successful.
                parseWhetherResponse(weatherInfo);
            } catch (Exception e) {
                // An exception here overwrites an earlier settings success with failure.
                fetchResult.setFetchResult(false, e.getMessage());
                e.printStackTrace();
            }
            return fetchResult;
        }

        @Override
        protected void onPostExecute(FetchResult result) {
            if (result.wasSuccessful()) {
                allDone();
            } else
                fetchFailed(result.message);
        }

        private String callWeatherApi() throws Exception {
            // Plain GET on the URL for index 10 with a fixed androidversion query parameter.
            String weatherInfo = HIARequest.sendGet(HIAUtility.getUrl(10) + "?androidversion=3.3.7", SettingsAndWeatherDownloaderService.this);
            return weatherInfo;
        }


        private String callSettingsApi(Integer methodType) throws Exception {
            HashMap<String, String> postParameters = new HashMap<String, String>();
            postParameters.put("androidversion", "3.3.7");
            String settingInfo = null;

            // Only type 200, which is also the default, sends the POST; any other type returns
            // null, so only weather is fetched.
            if (200 == methodType)
                settingInfo = HIARequest.sendPost(9, postParameters, SettingsAndWeatherDownloaderService.this);

            return settingInfo;
        }

        private void parseWhetherResponse(String result) throws JSONException {
            // optString yields an empty string for a missing key, so absent fields do not throw;
            // only text that is not a JSON object does.
            if (null != result) {
                JSONObject obj = new JSONObject(result);
                String temperature = obj.optString("temperature");
                String lastupdated = obj.optString("lastupdated");
                String starttime = obj.optString("starttime");
                String symbol = obj.optString("symbol");
                HIAUtility.setWeatherInfo(temperature, lastupdated, symbol, SettingsAndWeatherDownloaderService.this);
                fetchResult.setFetchResult(true, null);
            }
        }

        private void parseSettingsResponse(String settingInfo) {
            HIASettingsParser parser = new HIASettingsParser();
            parser.parse(settingInfo, SettingsAndWeatherDownloaderService.this);
        }
    }

    private class FetchResult {
        String message = null;
        private boolean ranOk = false;

        public FetchResult(boolean hasFetched, String failMessage) {
            this.message = failMessage;
            this.ranOk = hasFetched;
        }

        protected void setFetchResult(boolean hasFetched, String failMessage) {
            this.message = failMessage;
            this.ranOk = hasFetched;
        }

        public boolean wasSuccessful() {
            return ranOk;
        }
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A missing extra defaults to 200, which includes the settings request.
        int methodType = intent.getIntExtra("METHOD_TYPE", 200);
        startSettingFetching(methodType);
        return Service.START_NOT_STICKY;
    }

    private void allDone() {
        captureServiceStatusInSharedPreferences(true);
        Intent broadcastIntent = new Intent("DONE");
        // SERVICE_TYPE 1000 distinguishes this result from the menu service's 1002 on the shared
        // "DONE" action.
        broadcastIntent.putExtra("SERVICE_TYPE", 1000);
        broadcastIntent.putExtra("SERVICE_STATUS", "SUCCESS");
        sendBroadcast(broadcastIntent);
        stopSelf();
    }


    private void fetchFailed(String reason) {
        captureServiceStatusInSharedPreferences(false);
        Intent broadcastIntent = new Intent("DONE");
        broadcastIntent.putExtra("SERVICE_TYPE", 1000);
        broadcastIntent.putExtra("SERVICE_STATUS", "FAILURE");
        broadcastIntent.putExtra("ERROR", reason);
        sendBroadcast(broadcastIntent);
        stopSelf();
    }

    private void captureServiceStatusInSharedPreferences(boolean status) {
        SharedPreferences prefs = getSharedPreferences(SERVICES_STATUS, MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Stored under its own key in the same preferences file the menu service writes to.
        editor.putBoolean("SETTINGS_DOWNLOAD_STATUS", status);
        editor.commit();
    }
}
