/*
 * Downloads airline logos once per service creation. A background task reads every logo URL and
 * airline code from the content database, fetches each one by HTTP GET, decodes it to a Bitmap and
 * writes it into the app-private "fins" directory under a name built from the code. Work starts in
 * onCreate rather than onStartCommand, so further starts while the service is alive launch no
 * second task. On success it records FINS_DOWNLOAD_STATUS in shared preferences and broadcasts
 * IMAGE_DONE. An exception or an empty list broadcasts IMAGE_DONE with an ERROR extra instead.
 * Both paths stop the service.
 */
package com.zaltedor.android.Service;

import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.IBinder;

import com.zaltedor.android.Database.HIAMobileContentDBA;
import com.zaltedor.android.Model.HIAAirlineInfoModel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class ImagesDownLoaderService extends Service {

    BufferedReader in = null;
    String data = null;
    /**
     * Assigned inside the background task on each run.
     */
    HIAMobileContentDBA dba;
    /**
     * @brief The string used to denote the key in the shared preferences used to save the service status if it is running or not.
     *
     */
    protected static String SERVICES_STATUS = "SERVICE_DATA_DOWNLOADING_STATUS";


    /**************************************************************************************
     * onCreate
     **************************************************************************************/
    @Override
    public void onCreate() {
        super.onCreate();

        startImageFetching();
    }

    /**************************************************************************************
     * startImageFetching
     **************************************************************************************/
    private void startImageFetching() {
        ImageFetcherTask testTask = new ImageFetcherTask();
        testTask.execute();
    }

    /**************************************************************************************
     * allDone
     **************************************************************************************/
    private void allDone()  {


        // Since the service has run and will be stopped now we capture the a TRUE in the shared preferences.
        captureServiceStatusInSharedPreferences();

        Intent intent = new Intent("IMAGE_DONE");
        // SERVICE_TYPE 1001 is sent on both success and failure; ERROR is added only on failure.
        intent.putExtra("SERVICE_TYPE", 1001);
        sendBroadcast(intent);

        stopSelf();
    }

    /**************************************************************************************
     * fetchFailed
     **************************************************************************************/
    private void fetchFailed(String errorMsg) {
        // errorMsg is null when there were no images to fetch, and the exception message
        // otherwise.
        Intent intent = new Intent("IMAGE_DONE");
        intent.putExtra("SERVICE_TYPE", 1001);
        intent.putExtra("ERROR", errorMsg);
        sendBroadcast(intent);
        stopSelf();
    }

    /**
     *  @description Creates the shared preference object in private mode puts the entry to capture the service status and commits it.
     *
     */
    private void captureServiceStatusInSharedPreferences() {
        SharedPreferences sharedPreferences = getSharedPreferences(SERVICES_STATUS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Written only on success, so a failed run leaves any earlier value in place.
        editor.putBoolean("FINS_DOWNLOAD_STATUS", true);
        // Commit the changes
        editor.commit();
    }

    /**************************************************************************************
     * onBind
     **************************************************************************************/
    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    /**************************************************************************************
     * onStartCommand
     **************************************************************************************/
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The service stops itself when the work is done, so it is not restarted if killed.
        return Service.START_NOT_STICKY;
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
     * ImageFetcherTask
     **************************************************************************************/
    private class ImageFetcherTask extends AsyncTask<Void, Integer, FetchResult> {


        @Override
        protected FetchResult doInBackground(Void... arg0) {

            try {
                List<HIAAirlineInfoModel> imagePaths = new ArrayList<>();
                dba = new HIAMobileContentDBA(ImagesDownLoaderService.this);
                imagePaths = dba.getAllAirlineImageURL();

                // A null or empty list skips the loop and falls through to a failure result with
                // no message.
                if (imagePaths != null && imagePaths.size() > 0) {

                    for (HIAAirlineInfoModel image : imagePaths) {
                        // A logo that cannot be fetched or decoded is skipped without a file and
                        // does not change the result.
                        imageLoading(image.getLogoUrl(), image.getaCode());

                    }

                    // Return what we got back
                    return new FetchResult(true, null);
                }

            } catch (Exception e) {
                // An exception from the database call or the loop ends the whole run; logos
                // already saved stay on disk.
                e.printStackTrace();
                return new FetchResult(false, e.getMessage());
            }

	    // No airline images to download
	    return new FetchResult(false, null);
	}




        @Override
	protected void onPostExecute(FetchResult result) {
	    if(result.wasSuccessful())
            {
                allDone();
	    }
	    else
            {
                // Broadcast the failure
                fetchFailed(result.message);
	    }
	}


    /**
     * Returns the directory path, not the file path, and imageLoading ignores the return value.
     */
    private String saveToInternalStorage(Bitmap bitmapImage, String imageFileName) {
        FileOutputStream fos = null;
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        // private app directory "fins"

        File directory = cw.getDir("fins", Context.MODE_PRIVATE);
        // Create the directory
        if (!directory.exists()) {
            // getDir normally creates the directory itself; this branch covers the case where it
            // still does not exist afterwards.
            directory.mkdirs();
        }

        // Airline code XY gives XY.jpg, so each run overwrites the earlier file for the same code.
        String filePath = imageFileName + ".jpg";
        File mypath = new File(directory, filePath);

        try {
            fos = new FileOutputStream(mypath);

            // Use the compress method on the BitMap object to write image to the OutputStream
            bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Flushing and closing in finally releases the file whether or not compress
                // succeeded; any exception here is only logged.
                fos.flush();
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return directory.getAbsolutePath();
    }

        public void imageLoading(String imagePath, String imageFileName) {
            Bitmap imgBitmap = DownloadImage(imagePath);
            if (imgBitmap != null) {
                saveToInternalStorage(imgBitmap, imageFileName);
            }
        }

        /**
         * Returns an open stream only for a 200 response and null for any other code. A non-HTTP
         * URL or a connection error raises IOException.
         */
        private InputStream OpenHttpConnection(String urlString) throws IOException {
            InputStream inputStream = null;
            URLConnection conn = new URL(urlString).openConnection();
            if (!(conn instanceof HttpURLConnection))
                throw new IOException("Not an HTTP connection");

            try {
                HttpURLConnection httpConn = (HttpURLConnection) conn;
                httpConn.setAllowUserInteraction(false);
                // Redirects are followed, so a 200 reached through a redirect still counts as
                // success.
                httpConn.setInstanceFollowRedirects(true);
                httpConn.setRequestMethod("GET");
                httpConn.connect();
                if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // The caller reads and closes the stream
                    inputStream = httpConn.getInputStream();
                } else {
                    // For example, a 404 closes the connection here and DownloadImage receives
                    // null.
                    httpConn.disconnect();
                }
            } catch (Exception e) {
                // Any failure while configuring or connecting reaches DownloadImage as one
                // IOException with a fixed message.
                throw new IOException("Error connecting");
            }
            return inputStream;
        }

        private Bitmap DownloadImage(String URL) {
            Bitmap bitmap = null;
            InputStream in = null;
            try {
                in = OpenHttpConnection(URL);
                if (in != null) {
                    // decodeStream returns null for data it cannot decode, so nothing is saved for
                    // that logo.
                    bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                }
            } catch (IOException e1) {
                // An IOException leaves bitmap null, and the logo is skipped.
                e1.printStackTrace();
            }
            return bitmap;
        }
    }
}
