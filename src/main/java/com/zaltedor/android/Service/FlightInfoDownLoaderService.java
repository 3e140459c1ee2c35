/*
 * Fetches flight details on a background task for each start. The SOURCE_PLACE extra is split on
 * commas and one request is posted per entry. The first flight parsed from each reply is
 * collected, and the collected flights are written to the favourites database and broadcast with
 * action DONE. runningTasks counts tasks not yet finished. fetchFlightInfo raises it, and allDone
 * or fetchFailed lowers it, all on the main thread; the service stops only when the count returns
 * to zero. Each task keeps its own list and copies it into flightContent in onPostExecute just
 * before allDone broadcasts it.
 */
package com.zaltedor.android.Service;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

import com.zaltedor.android.Database.HIAMobileFavDBA;
import com.zaltedor.android.Model.HIAFlightsSearchModel;
import com.zaltedor.android.Parser.HIAFlightsParser;
import com.zaltedor.android.WebServices.HIARequest;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class FlightInfoDownLoaderService extends Service {

    /**
     * Created again on each run of updateFlightDetailsInDatabase, from the background thread.
     */
    HIAMobileFavDBA dbaFav;
    /**
     * Holds the list from the task that finished most recently; it is read only inside allDone.
     */
    ArrayList<HIAFlightsSearchModel> flightContent;
    /**
     * Read and written only on the main thread, from onStartCommand and onPostExecute, so it needs
     * no locking.
     */
    private int runningTasks;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**************************************************************************************
     * fetchflightInfo
     **************************************************************************************/
    private void fetchFlightInfo(String srcPlace) {
        FlightInfoFetcherTask testTask = new FlightInfoFetcherTask();
        // Counted before execute so a task can never finish and decrement before it has been
        // counted.
        runningTasks++;
        testTask.execute(srcPlace);
    }

    /**************************************************************************************
     * onStartCommand
     **************************************************************************************/
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //get flight info code
        String srcPlace = intent.getStringExtra("SOURCE_PLACE");
        fetchFlightInfo(srcPlace);
        // We want this service to stop when it finishes, so return not sticky.
        return START_NOT_STICKY;
    }

    /**************************************************************************************
     * allDone
     **************************************************************************************/
    private void allDone()  {

        Intent intent = new Intent("DONE");
        intent.putExtra("FLIGHT_INFO", flightContent);
        sendBroadcast(intent);

        // Two starts raise the count to 2. The first finish leaves 1 and keeps the service
        // running; the second reaches 0 and stops it.
        if (--runningTasks == 0) {
            stopSelf();
        }
    }

    /**************************************************************************************
     * fetchFailed
     **************************************************************************************/
    private void fetchFailed(String errorMsg) {
        Intent intent = new Intent("DONE");
        intent.putExtra("ERROR", errorMsg);
        sendBroadcast(intent);

        // Shares the counter with allDone, so a failed task also counts toward stopping the
        // service.
        if (--runningTasks == 0) {
            stopSelf();
        }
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

        public FetchResult(boolean success, String m) {
            this.message = m;
            this.ranOk = success;
        }

        public boolean wasSuccessful() {
            return this.ranOk;
        }
    }

    /**************************************************************************************
     * FlightInfoFetcherTask
     **************************************************************************************/
    private class FlightInfoFetcherTask extends AsyncTask<String, String, FetchResult> {

        /**
         * Written in doInBackground and read in onPostExecute, which the task framework runs
         * afterwards.
         */
        private ArrayList<HIAFlightsSearchModel> results;

        @Override
        protected FetchResult doInBackground(String... params) {

            // Each run fills its own list. It is copied to the service field on the main thread
            // just before allDone reads it.
            ArrayList<HIAFlightsSearchModel> flightContent = new ArrayList<HIAFlightsSearchModel>();
            results = flightContent;

            // "A,B" gives two requests. An empty string gives a single empty entry, which takes
            // the startTime branch below.
            String[] arr = params[0].split(",");
            for (String paramStr : arr) {
                // Current Calendar
                Calendar calendar = Calendar.getInstance();
                Date currentDate = calendar.getTime();

                // Current date string
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
                String dateStr = sdf.format(currentDate);
                // The start is one second after midnight and the end one second before the next
                // midnight of today, in the device's default time zone.
                String startTimeStr = dateStr + " 00:00:01 AM";
                String endTimeStr = dateStr + " 11:59:59 PM";

                // Date formatter
                DateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss aa", Locale.US);
                // If parsing fails, both bounds keep the current moment and the window is built
                // around now.
                Date startTimeDate = new Date();
                Date endTimeDate = new Date();
                try {
                    startTimeDate = formatter.parse(startTimeStr);
                    endTimeDate = formatter.parse(endTimeStr);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                calendar.setTime(startTimeDate);
                // Moving the start back one day and the end forward one day makes the window cover
                // yesterday, today and tomorrow.
                calendar.add(Calendar.DATE, -1);
                Date prevDate = calendar.getTime();

                long startTime = prevDate.getTime();
                // Integer division drops the milliseconds, so 1,500 ms becomes 1 s.
                startTime = (startTime / 1000); //Convert to timestamp


                calendar.setTime(endTimeDate);
                calendar.add(Calendar.DATE, 1);
                Date nextDate = calendar.getTime();

                long endTime = nextDate.getTime();
                endTime = (endTime / 1000); //Convert to timestamp

                HashMap<String, String> postParams = new HashMap<>();

                postParams.put("endTime", Long.toString(endTime));
                // With a uid the request sends uid and endTime; without one it sends startTime and
                // endTime.
                if (paramStr != null && !paramStr.isEmpty()) {
                    postParams.put("uid", paramStr);
                } else {
                    postParams.put("startTime", Long.toString(startTime));
                }

                postParams.put("androidversion", "3.3.7");
                String response = null;
                try {
                    // Any exception leaves response null, and this entry then adds nothing to the
                    // list.
                    response = HIARequest.sendPost(8, postParams, FlightInfoDownLoaderService.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Verify response
                if (response != null) {
                    HIAFlightsSearchModel flight = extractFlightFromResponse(response);
                    if (flight != null) {
                        flightContent.add(flight);
                    }
                }
            }

            // The database is written only when at least one flight was parsed.
            if (flightContent != null && flightContent.size() > 0) {
                updateFlightDetailsInDatabase(flightContent);
            }

            // Return what we got back
            return new FetchResult(true, null);
        }

        private HIAFlightsSearchModel extractFlightFromResponse(String response) {
            // A new parser is built for each response, so no parsed list carries over between
            // entries.
            HIAFlightsParser flightParser = new HIAFlightsParser(getApplicationContext());
            (flightParser).parse(response);

            HIAFlightsSearchModel flight = null;
            if (flightParser.getList() != null && flightParser.getList().size() > 0) {
                // Only the first parsed item is kept; any further items in the same reply are
                // dropped.
                flight = (HIAFlightsSearchModel) flightParser.getList().get(0);
            }

            return flight;
        }

        private void updateFlightDetailsInDatabase(ArrayList<HIAFlightsSearchModel> flights) {
            dbaFav = new HIAMobileFavDBA(FlightInfoDownLoaderService.this);
            (dbaFav).updateFlightDetails(flights);
        }

        @Override
        protected void onPostExecute(FetchResult result) {

            if (result.wasSuccessful()) {
                // Copied on the main thread so that allDone broadcasts this task's list.
                flightContent = results;
                allDone();
            } else {
                fetchFailed(result.message);
            }
        }
    }
}
