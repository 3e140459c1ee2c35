package com.zaltedor.android.Service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;
import android.os.IBinder;

import com.zaltedor.android.Database.HIADatabaseOpenHelper;

/**
 * @brief DatabaseInitialisationService is responsible to create the database.
 *
 */

public class DatabaseInitialisationService extends Service {

    /**
     * @description The string used to denote the key in the shared preferences used to save the service status if it is running or not.
     *
     */
    protected static String SERVICES_STATUS = "SERVICE_DATA_DOWNLOADING_STATUS";

    /**
     * @description Called by android system when the service is created.
     *
     */
    @Override
    public void onCreate() {
        // The work starts in onCreate, so it runs once per service instance. Further startService
        // calls while the service is alive do not start another task.
        super.onCreate();

        // Start the task that initialises the database
        fetchData();

    }

    /**
     * @description Creates and starts a {@link DatabaseInitialisationTask}
     *
     */
    private void fetchData() {
        // doInBackground runs on a worker thread. onPostExecute runs on the main thread, where
        // allDone or fetchFailed broadcasts and stops the service.
        new DatabaseInitialisationTask().execute();
    }

    /**
     * @description In case of no error it broadcasts all data download complete and stops self explicitly.
     *
     */
    private void allDone() {

        // Since the service has run and will be stopped now we capture the a TRUE in the shared preferences.
        captureServiceStatusInSharedPreferences();

        // The success broadcast has no "ERROR" extra. Receivers tell success from failure by
        // whether that key is present.
        Intent intent = new Intent("DB_DONE");
        sendBroadcast(intent);


        stopSelf();
    }

    /**
     * @description In case of error it broadcasts the error and stops self explicitly.
     *
     * @param errorMessage: String having the message describing the error.
     *
     */
    private void fetchFailed(String errorMessage) {
        Intent intent = new Intent("DB_DONE");
        // The task always passes a null message, so the "ERROR" key is present but its value is
        // null.
        intent.putExtra("ERROR", errorMessage);
        sendBroadcast(intent);
        stopSelf();
    }

    /**
     * @description Creates the shared preference object in private mode puts the entry to capture the service status and commits it.
     *
     */
    private void captureServiceStatusInSharedPreferences() {
        // The file name comes from SERVICES_STATUS and is shared with the download services. Each
        // service writes its own boolean key.
        SharedPreferences sharedPreferences = getSharedPreferences(SERVICES_STATUS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // This is set only on success, so a failed run leaves the earlier value. commit() writes
        // synchronously, so the flag is stored before DB_DONE is sent.
        editor.putBoolean("DATABASE_INITIALISATION_SERVICE", true);
        // Commit the changes
        editor.commit();
    }

    /**
     * @description Called by Android when a client binds to the service.
     *
     */
    @Override
    public IBinder onBind(Intent arg0) {
        // We have nothing to bind so return null.
        return null;
    }

    /**
     * @description Called by Android when service is started using the Intent.
     *
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The service stops itself when the work is done, so it is not restarted if killed.
        return Service.START_NOT_STICKY;
    }

    /**
     * @brief FetchResult is a simple class used to return the required parameters to the parent thread.
     *
     * It has a boolean value to indicate if the task was a success or a failure and a String message.
     *
     */
    private class FetchResult {

        private boolean ranOk;
        String message;

        /**
         * @description Creates a new object of {@link FetchResult} with the given data.
         *
         * @param success: boolean indicating that the task was a success.
         *
         * @param m: String describing the error, if any.
         *
         */
        public FetchResult(boolean success, String m) {
            this.message = m;
            this.ranOk = success;
        }

        /**
         * @description Function to know the status of the Fetch.
         *
         */
        public boolean wasSuccessful() {
            return this.ranOk;
        }
    }

    /**
     * @brief DatabaseInitialisationTask is a class used to initialize the database.
     *
     * It uses the HIADatabaseOpenHelper object to create an SQLiteDatabase object.
     *
     */

    private class DatabaseInitialisationTask extends AsyncTask<Void, Integer, FetchResult> {

        /**
         * @description The execution of task starts here. We create and database and close it.
         *
         */
        @Override
        protected FetchResult doInBackground(Void... arg0) {

            FetchResult result = null;
            try {

                // getWritableDatabase makes the helper create or upgrade the schema. The returned
                // handle is not used, and close releases it.
                SQLiteOpenHelper helper = new HIADatabaseOpenHelper(DatabaseInitialisationService.this);
                helper.getWritableDatabase();
                helper.close();
                result = new FetchResult(true, null);

            } catch (Exception e) {

                // Any exception becomes a failure with a null message. The exception itself is
                // discarded.
                result = new FetchResult(false, null);
            }

            return result;
        }

        /**
         * @description If the database has been created we call allDone() to stop the Service explicitly otherwise we read the
         * exception message from the result.
         *
         * @param result:FetchResult
         */
        @Override
        protected void onPostExecute(FetchResult result) {

            // result is never null, because both paths in doInBackground return an object.
            if(result.wasSuccessful()) {
                allDone();
            } else {
                fetchFailed(result.message);
            }
        }
    }
}
