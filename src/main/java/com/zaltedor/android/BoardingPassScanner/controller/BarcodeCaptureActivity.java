package com.zaltedor.android.BoardingPassScanner.controller;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.google.android.material.snackbar.Snackbar;
import com.zaltedor.android.Application.HIAApplication;
import com.zaltedor.android.Application.HIABaseActivity;
import com.zaltedor.android.BoardingPassScanner.ui.camera.CameraSource;
import com.zaltedor.android.BoardingPassScanner.ui.camera.CameraSourcePreview;
import com.zaltedor.android.Controllers.HIAAirlinesDetailsActivity;
import com.zaltedor.android.FCM.Analytics.FCMAdditionalParamsConstants;
import com.zaltedor.android.FCM.Analytics.FCMAnalyticsActivity;
import com.zaltedor.android.FCM.Analytics.FCMContentTypeConstants;
import com.zaltedor.android.FCM.Analytics.FCMEventConstants;
import com.zaltedor.android.FCM.Analytics.FCMPageFlowConstants;
import com.zaltedor.android.FCM.Analytics.FCMTitleConstants;
import com.zaltedor.android.HIAUtils.FontUtils;
import com.zaltedor.android.HIAUtils.HIALocalization;
import com.zaltedor.android.HIAUtils.HIAUtility;
import com.zaltedor.android.Model.AnalyticsVO;
import com.zaltedor.android.Model.HIAFlightsSearchModel;
import com.zaltedor.android.Parser.HIAFlightsParser;
import com.zaltedor.android.R;
import com.zaltedor.android.WebServices.HIARequest;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Scans a boarding pass barcode with the rear facing camera and looks up the matching flight.
 */
public final class BarcodeCaptureActivity extends HIABaseActivity  {

    public static HIAApplication app;

    /**
     * The application object is looked up once and cached in a static field shared by all
     * instances.
     */
    public HIAApplication getApp() {
        if (app == null) {
            app = ((HIAApplication) getApplicationContext());
        }
        return app;
    }

    // intent request code to handle updating play services if needed.
    private static final int RC_HANDLE_GMS = 9001;

    // permission request codes need to be < 256
    private static final int RC_HANDLE_CAMERA_PERM = 2;

    // constants used to pass extra data in the intent
    private static final String AutoFocus = "AutoFocus";
    private static final String UseFlash = "UseFlash";
    private static final String BarcodeObject = "Barcode";
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleGestureDetector;
    ProgressBar progressBar;
    private RelativeLayout barcodeImgLyt, lytTryAgain;
    private ImageView barcodeImg;

    private CameraSourcePreview mPreview;
    private GraphicOverlay<BarcodeGraphic> mGraphicOverlay;

    String flightNo;
    String flightDate;
    Date passDate;
    BarcodeDetector barcodeDetector;
    String detectedData;
    FlightSearchTask flightSerchAsync;
    private CameraSource mCameraSource;
    private FCMAnalyticsActivity fcm;

    ShimmerTextView shimmer_tv;
    Shimmer shimmer;
    ImageButton flashLight;
    private boolean deviceHasFlash;
    private Camera.Parameters parameter;

    int[] regRobotoTextViewIDs = {R.id.toolbarHeader, R.id.shimmer_tv,
            R.id.lblSubTitle, R.id.tvInfoMessage, R.id.tvPasName, R.id.txtTryAgain};
    int[] medRobotoTextViewIDs = {};
    int[] lightRobotoTextViewIDs = {};

    private boolean isFlashLightOn = false;



    /**
     * Initializes the UI and creates the detector pipeline.
     */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.barcode_capture);
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView tvHeaderTitle = findViewById(R.id.toolbarHeader);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().show();
        shimmer_tv = (ShimmerTextView) findViewById(R.id.shimmer_tv);
        toggleAnimation(true, getApp().getAppString(HIALocalization.KScanBoardingPass));
        flashLight = (ImageButton) findViewById(R.id.flash_light);
        flashLight.bringToFront();
        mPreview = (CameraSourcePreview) findViewById(R.id.preview);
        barcodeImg = (ImageView) findViewById(R.id.barcodeImg);
        barcodeImgLyt = (RelativeLayout) findViewById(R.id.barcodeImgLyt);
        lytTryAgain = (RelativeLayout) findViewById(R.id.lytTryAgain);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);
        barcodeImg.setVisibility(View.GONE);
        barcodeImgLyt.setVisibility(View.GONE);
        lytTryAgain.setOnClickListener(v -> {
            mPreview.setVisibility(View.VISIBLE);
            barcodeImgLyt.setVisibility(View.GONE);
            TextView infoMessage = findViewById(R.id.tvInfoMessage);
            infoMessage.setText("" + getApp().getAppString(HIALocalization.KScanning));
            barcodeImg.setVisibility(View.GONE);
            // Try again always rebuilds the pipeline with autofocus on and flash off, whatever
            // extras launched the activity.
            createCameraSource(true, false);
            startCameraSource();
        });

        FontUtils.setRegularRobotoFont(regRobotoTextViewIDs, null, this);
        mGraphicOverlay = (GraphicOverlay<BarcodeGraphic>) findViewById(R.id.graphicOverlay);

        // read parameters from the intent used to launch the activity.
        boolean autoFocus = getIntent().getBooleanExtra(AutoFocus, false);
        boolean useFlash = getIntent().getBooleanExtra(UseFlash, false);

        // Check for the camera permission before accessing the camera.  If the
        // permission is not granted yet, request permission.
        int rc = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        // When the permission is already held, only the source is built here. The preview starts
        // in onResume.
        if (rc == PackageManager.PERMISSION_GRANTED) {
            createCameraSource(autoFocus, useFlash);
        } else {
            requestCameraPermission();
        }

        this.gestureDetector = new GestureDetector(this, new BarcodeCaptureActivity.CaptureGestureListener());
        this.scaleGestureDetector = new ScaleGestureDetector(this, new BarcodeCaptureActivity.ScaleListener());

        deviceHasFlash = getApplication().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
        // Without a flash feature, onCreate returns here. The flash button then never gets a click
        // listener.
        if(!deviceHasFlash) {
            Toast.makeText(this, "Sorry, you device does not have any camera", Toast.LENGTH_LONG).show();
            return;
        } else if (mCameraSource != null) {
            Camera camera = mCameraSource.mCamera;
            if (camera != null) {
                parameter = camera.getParameters();
            }
        }

        flashLight.setOnClickListener(v -> {
            if (!isFlashLightOn) {
                turnOnTheFlash();
            } else {
                turnOffTheFlash();
            }
        });
    }

    /**
     * This does nothing until the camera source exists and its camera is open, so it is harmless
     * to call from onPause and onResume.
     */
    private void turnOffTheFlash() {
        if (mCameraSource == null) {
            return;
        }
        Camera camera = mCameraSource.mCamera;
        if (camera != null) {
            parameter = camera.getParameters();
            parameter.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            mCameraSource.mCamera.setParameters(parameter);
            isFlashLightOn = false;
            flashLight.setImageResource(R.drawable.led_off);
        }
    }

    /**
     * Torch mode keeps the LED lit continuously, not just during capture. The button icon and
     * isFlashLightOn change only if the camera was reachable.
     */
    private void turnOnTheFlash() {
        if (mCameraSource == null) {
            return;
        }
        Camera camera = mCameraSource.mCamera;
        if (camera != null) {
            parameter = camera.getParameters();
            parameter.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            mCameraSource.mCamera.setParameters(parameter);
            isFlashLightOn = true;
            flashLight.setImageResource(R.drawable.led_on);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void requestCameraPermission() {
        final String[] permissions = new String[]{Manifest.permission.CAMERA};

        // If no rationale is needed, the system dialog is requested straight away. Otherwise an
        // indefinite snackbar waits for the user to tap OK first.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.CAMERA)) {
            ActivityCompat.requestPermissions(this, permissions, RC_HANDLE_CAMERA_PERM);
            return;
        }

        final Activity thisActivity = this;

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityCompat.requestPermissions(thisActivity, permissions,
                        RC_HANDLE_CAMERA_PERM);
            }
        };

        Snackbar.make(mGraphicOverlay, getApp().getAppString(HIALocalization.permission_camera),
                Snackbar.LENGTH_INDEFINITE)
                .setAction(getApp().getAppString(HIALocalization.KOK), listener)
                .show();
    }

    /**
     * Touch event for the screen. It passes this to the scale and tap gesture detectors.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Both detectors are fed before the results are combined. A short-circuit would starve the
        // tap detector whenever the scale detector consumes an event.
        boolean b = this.scaleGestureDetector.onTouchEvent(e);
        boolean c = this.gestureDetector.onTouchEvent(e);
        return b || c || super.onTouchEvent(e);
    }

    /**
     * Creates the camera.  Note that this uses a higher resolution in comparison
     * to other detection examples to enable the barcode detector to detect small barcodes
     * at long distances.
     */
    @SuppressLint("InlinedApi")
    private void createCameraSource(boolean autoFocus, boolean useFlash) {
        Context context = getApplicationContext();

        // A barcode detector is created to track barcodes.  An associated multi-processor instance
        // is set to receive the barcode detection results, track the barcodes, and maintain
        // graphics for each barcode on screen.  The factory is used by the multi-processor to
        // create a separate tracker instance for each barcode.
        barcodeDetector = new BarcodeDetector.Builder(context).build();

        BarcodeTrackerFactory barcodeFactory = new BarcodeTrackerFactory(mGraphicOverlay, new OnTrackerListener() {

            @Override
            public void onTracked(String barcodeScannedValue) {

                if (barcodeScannedValue != null) {
                    // The detector is released before the picture is taken, which stops further
                    // detections from this pipeline. The try-again path builds a new one through
                    // createCameraSource.
                    barcodeDetector.release();
                    mCameraSource.takePicture(null, new CameraSource.PictureCallback() {
                        @Override
                        public void onPictureTaken(byte[] bytes) {
                            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                            barcodeImg.setVisibility(View.VISIBLE);
                            barcodeImgLyt.setVisibility(View.VISIBLE);
                            turnOffTheFlash();

                            if (mPreview != null) {
                                mPreview.stop();
                                mPreview.release();
                            }
                            mPreview.setVisibility(View.GONE);


                            Matrix matrix = new Matrix();
                            // Width and height swap here. For example, a 1600x1024 still is shown
                            // as 1024x1600.
                            matrix.postRotate(90);
                            Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                            barcodeImg.setImageBitmap(rotatedBitmap);


                            fetchFlightInfo(barcodeScannedValue);
                        }
                    });
                }

            }

        });

        barcodeDetector.setProcessor(
                new MultiProcessor.Builder<>(barcodeFactory).build());

        if (!barcodeDetector.isOperational()) {
            // Note: The first time that an app using the barcode or face API is installed on a
            // device, GMS will download a native libraries to the device in order to do detection.
            // Usually this completes before the app is run for the first time.  But if that
            // download has not yet completed, then the above call will not detect any barcodes
            // and/or faces.
            //
            // isOperational() can be used to check if the required native libraries are currently
            // available.  The detectors will automatically become operational once the library
            // downloads complete on device.

            // Check for low storage.  If there is low storage, the native library will not be
            // downloaded, so detection will not become operational.
            IntentFilter lowstorageFilter = new IntentFilter(Intent.ACTION_DEVICE_STORAGE_LOW);
            // Registering a null receiver subscribes nothing and returns the current sticky
            // broadcast, if any. A non-null result means the storage-low broadcast is active.
            boolean hasLowStorage = registerReceiver(null, lowstorageFilter, Context.RECEIVER_EXPORTED) != null;

            if (hasLowStorage) {
                Toast.makeText(this, R.string.low_storage_error, Toast.LENGTH_LONG).show();
            }
        }
        CameraSource.Builder builder;
        // Note that this uses a higher resolution in comparison
        // to other detection examples to enable the barcode detector to detect small barcodes
        // at long distances.

        builder = new CameraSource.Builder(getApplicationContext(), barcodeDetector)
                .setFacing(CameraSource.CAMERA_FACING_BACK)
                .setRequestedPreviewSize(1600, 1024)
                .setRequestedFps(15.0f)
                .setFocusMode(autoFocus ? Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE : null)
                .setFlashMode(useFlash ? Camera.Parameters.FLASH_MODE_TORCH : null);

        mCameraSource = builder
                .build();
    }

    private void fetchFlightInfo(String barcodeScannedValue) {
        try {
            // The value must have at least 47 characters. A shorter value throws here, and the
            // method shows the invalid pass message and returns with no search. Characters 36 to 43 are
            // taken as the flight number and 44 to 46 as the day of the year.
            flightNo = barcodeScannedValue.substring(36, 44);
            flightDate = barcodeScannedValue.substring(44, 47);
        } catch (Exception e) {
            e.printStackTrace();
            showInvalidPass();
            return;
        }

        if (flightNo != null && flightNo.length() >= 5) {
            String[] flight = flightNo.split(" ");
            if (flight.length > 1) {
                int len = flight[1].length();
                if (len > 3) {
                    if (flight[1].startsWith("0")) {
                        // This drops the character at index 3. That is the leading zero only when
                        // the carrier part is two characters followed by one space. For example,
                        // "AB 0123 " becomes "AB 123 " and, once spaces are removed below,
                        // "AB123".
                        flightNo = flightNo.substring(0, 3) + flightNo.substring(4);
                    }
                }
            }
        }

        // This runs only after the 47-character substrings above succeeded, so cutting characters
        // 2 to 22 cannot go out of range.
        String passengerName = barcodeScannedValue.substring(2, 23).trim();
        try {
            if (!passengerName.isEmpty()) {

                String[] stringArray = passengerName.split(" ");
                if (stringArray != null) {

                    int arraySize = stringArray.length;
                    if (arraySize >= 2) {
                        String firstName = stringArray[0];
                        String lastName = stringArray[1];
                        if (firstName.contains("/")) {
                            String[] firstArr = stringArray[0].split("/");
                            firstName = firstArr[1];
                            lastName = stringArray[1];
                            lastName = firstArr[0];
                        } else {
                            String[] lastArr = stringArray[1].split("/");
                            firstName = lastArr[1];
                            lastName = stringArray[0];
                            lastName = lastArr[0];
                        }
                    }

                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        flightNo = flightNo.replaceAll(" ", "");
        flightDate = flightDate.replaceAll(" ", "");

        // One leading zero is stripped before the value is read as a day of the year. For example,
        // "032" becomes "32", which is 1 February.
        if (flightDate.startsWith("0")) {
            flightDate = flightDate.substring(1);
        }


        try {
            Integer.valueOf(flightDate);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            showInvalidPass();
            return;
        }

        Calendar passCal = Calendar.getInstance();
        Calendar currentCal = Calendar.getInstance();
        Calendar flightCal = Calendar.getInstance();
        // This uses the current year, with the time of day left at now.
        flightCal.set(Calendar.DAY_OF_YEAR, Integer.valueOf(flightDate));

        // A day-of-year below 5 scanned in December may belong to the next year
        if (Integer.valueOf(flightDate) < 5 && (currentCal.get(Calendar.MONTH) == Calendar.DECEMBER)) {
            int nextYear = currentCal.get(Calendar.YEAR) + 1;
            passCal.set(Calendar.YEAR, nextYear);
            passCal.set(Calendar.DAY_OF_YEAR, 1);
            // This counts whole days from now until the same time on 1 January of next year, using
            // integer division. Scanned on 29 December, it gives 3, so the pass falls in next
            // year. Scanned on 20 December, it gives 12, and the current year is kept.
            long daysDiff = (passCal.getTimeInMillis() - currentCal.getTimeInMillis()) / (24 * 60 * 60 * 1000);
            if (daysDiff < 4) {
                passCal.set(Calendar.DAY_OF_YEAR, Integer.valueOf(flightDate));
            } else {
                passCal = flightCal;
            }
        } else {
            passCal = flightCal;
        }
        passDate = new Date(passCal.getTimeInMillis());
        // These view changes are posted to the UI thread, so they are correct whichever thread
        // delivers the picture callback.
        final boolean connected = HIAUtility.isConnectionAvailable(this);
        runOnUiThread(() -> {

            if (!connected) {
                progressBar.setVisibility(View.GONE);
                lytTryAgain.setVisibility(View.VISIBLE);
                TextView tvPasName = findViewById(R.id.tvInfoMessage);
                tvPasName.setText(getApp().getAppString(HIALocalization.KNoInternetShort));
                return;
            } else {
                progressBar.setVisibility(View.VISIBLE);
                lytTryAgain.setVisibility(View.GONE);
                TextView tvPasName = findViewById(R.id.tvInfoMessage);
                tvPasName.setText(getApp().getAppString(HIALocalization.KFetchingFLightDetails) + " " + flightNo);
            }
        });
        if (!connected) {
            return;
        }

        // A new search starts unless the value equals detectedData, ignoring case. Any search
        // still running is cancelled first, so at most one result reaches onPostExecute.
        if (null == detectedData || !detectedData.equalsIgnoreCase(barcodeScannedValue)) {
            if (flightSerchAsync != null) {
                flightSerchAsync.cancel(true);
                flightSerchAsync = null;
            }
            flightSerchAsync = new FlightSearchTask(true);
            flightSerchAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private void showInvalidPass() {
        runOnUiThread(() -> {
            progressBar.setVisibility(View.GONE);
            lytTryAgain.setVisibility(View.VISIBLE);
            TextView tvPasName = findViewById(R.id.tvInfoMessage);
            tvPasName.setText(getApp().getAppString(HIALocalization.KInvalidBoardingPass));
        });
    }

    class FlightSearchTask extends AsyncTask<Object, Void, ArrayList<HIAFlightsSearchModel>> {

        Boolean isContentSearch = false;

        public FlightSearchTask(boolean isContentSearch) {
            this.isContentSearch = isContentSearch;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected ArrayList<HIAFlightsSearchModel> doInBackground(Object... params) {
            ArrayList<HIAFlightsSearchModel> arrayList = null;

            // A null response is retried at once, with no delay, until one arrives or the task is
            // cancelled. A thrown exception ends the task with null, and so does an empty parse
            // result.
            while (!isCancelled()) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);

                String dateStr1 = simpleDateFormat.format(passDate);
                // These are parsed in the device time zone, giving 00:00:01 to 23:59:59 of the
                // pass day. If parsing fails, start and end both stay at the current time.
                String fromDate = dateStr1 + " 00:00:01 AM";
                String toDate = dateStr1 + " 11:59:59 PM";

                SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss aa", Locale.US);
                Date start = new Date();
                Date end = new Date();
                try {
                    start = format.parse(fromDate);
                    end = format.parse(toDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                long startTime = start.getTime() / 1000;
                long endTime = end.getTime() / 1000;
                HashMap<String, String> keyVals = new HashMap<>();
                keyVals.put("endTime", Long.toString(endTime));
                keyVals.put("startTime", Long.toString(startTime));
                keyVals.put("globalSearch", flightNo);
                // The search asks for at most 300 rows.
                keyVals.put("limit", "300");

                String response = null;
                try {
                    response = HIARequest.sendPost(8, keyVals, BarcodeCaptureActivity.this);
                } catch (Exception ex) {
                    return null;
                }
                if (response == null) {
                    continue;
                }

                arrayList = extractFlightFromResponse(response);

                if (arrayList.size() > 0) {
                    return arrayList;
                }
                break;
            }
            return null;
        }

        @Override
        protected void onPostExecute(ArrayList<HIAFlightsSearchModel> arrayList) {
            if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.GONE);
            }

            String flightBookingStatus = FCMAdditionalParamsConstants.kFalse;
            if (arrayList != null) {
                int count = arrayList.size();
                // Only counts from 1 to 299 are matched. A full page of 300 only hides the
                // progress bar and leaves the message unchanged.
                if (count > 0 && count < 300) {

                    HIAFlightsSearchModel scannedFlightModel = getScannedFlightData(arrayList);
                    if (scannedFlightModel != null) {

                        // The flight number is replaced with the matched model's value so the
                        // analytics event below records it. On no match it keeps the normalized
                        // scanned number.
                        flightNo = scannedFlightModel.getQr_flight_number();
                        flightBookingStatus = FCMAdditionalParamsConstants.kTrue;

                        findViewById(R.id.statusLyt).setVisibility(View.GONE);
                        Intent intent = new Intent(BarcodeCaptureActivity.this, HIAAirlinesDetailsActivity.class);
                        intent.putExtra("FLIGHT_INFO", scannedFlightModel);
                        // The details screen opens in a new task, and this activity finishes so
                        // the scanner is not left behind it.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();

                    } else {
                        lytTryAgain.setVisibility(View.VISIBLE);
                        TextView tvPasName = findViewById(R.id.tvInfoMessage);
                        tvPasName.setText(getApp().getAppString(HIALocalization.KInvalidBoardingPass));
                    }


                }
            } else {
                lytTryAgain.setVisibility(View.VISIBLE);
                TextView tvPasName = findViewById(R.id.tvInfoMessage);
                tvPasName.setText(getApp().getAppString(HIALocalization.KInvalidBoardingPass));
            }

            if (fcm == null) {
                Context context = getApplicationContext();
                fcm = new FCMAnalyticsActivity(context);
            }

            // One scan event is logged per search result. The booking status is "true" only when a
            // matching flight was opened.
            AnalyticsVO analyticsVO = fcm.createAnalyticsVO("Scan Pass", FCMTitleConstants.kScan,
                    "Screen", FCMContentTypeConstants.kScan,
                    flightNo, FCMEventConstants.kScan, FCMPageFlowConstants.kHometoScanCard,
                    flightBookingStatus);
            sendAnalytics(fcm, analyticsVO);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * Restarts the camera.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // The torch is switched off before the preview restarts, so returning to the screen always
        // starts with the LED off.
        if(deviceHasFlash) {
            turnOffTheFlash();

        }
        startCameraSource();
    }

    /**
     * Stops the camera.
     */
    @Override
    protected void onPause() {
        // The preview is only stopped, not released, so onResume can start it again with the same
        // source.
        super.onPause();
        if (mPreview != null) {
            mPreview.stop();
        }
        turnOffTheFlash();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        if (flightSerchAsync != null) {
            flightSerchAsync.cancel(true);
            flightSerchAsync = null;
        }
        if (mCameraSource != null) {
            mCameraSource.release();
            mCameraSource = null;
        }
        if (barcodeDetector != null) {
            barcodeDetector.release();
        }
        super.onDestroy();
    }

    /**
     * Callback for the result from requesting permissions. This method
     * is invoked for every call on {@link #requestPermissions(String[], int)}.
     * <p>
     * <strong>Note:</strong> It is possible that the permissions request interaction
     * with the user is interrupted. In this case you will receive empty permissions
     * and results arrays which should be treated as a cancellation.
     * </p>
     *
     * @param requestCode  The request code passed in {@link #requestPermissions(String[], int)}.
     * @param permissions  The requested permissions. Never null.
     * @param grantResults The grant results for the corresponding permissions
     *                     which is either {@link PackageManager#PERMISSION_GRANTED}
     *                     or {@link PackageManager#PERMISSION_DENIED}. Never null.
     * @see #requestPermissions(String[], int)
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode != RC_HANDLE_CAMERA_PERM) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }

        // An empty result array, from an interrupted request, falls through to the denial dialog,
        // which finishes the activity.
        if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            boolean autoFocus = getIntent().getBooleanExtra(AutoFocus, false);
            boolean useFlash = getIntent().getBooleanExtra(UseFlash, false);
            // The source is built once permission is granted. Starting the preview is left to
            // startCameraSource through onResume.
            createCameraSource(autoFocus, useFlash);
            return;
        }


        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                finish();
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getApp().getAppString(HIALocalization.KalertTitle))
                .setMessage(getApp().getAppString(HIALocalization.no_camera_permission))
                .setPositiveButton(getApp().getAppString(HIALocalization.KOK), listener)
                .show();
    }

    /**
     * Starts or restarts the camera source, if it exists.
     */
    private void startCameraSource() throws SecurityException {
        // check that the device has play services available.
        int code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(
                getApplicationContext());
        // A missing or outdated Play services version only shows the resolution dialog. The camera
        // start below is still attempted.
        if (code != ConnectionResult.SUCCESS) {
            Dialog dlg =
                    GoogleApiAvailability.getInstance().getErrorDialog(this, code, RC_HANDLE_GMS);
            dlg.show();
        }

        if (mCameraSource != null) {
            try {
                mPreview.start(mCameraSource, mGraphicOverlay);
            } catch (IOException e) {
                e.printStackTrace();
                // After a failed start the source is dropped. Later flash toggles and restarts do
                // nothing until createCameraSource runs again.
                mCameraSource.release();
                mCameraSource = null;
            }
        }
    }

    /**
     * onTap is called to capture the oldest barcode currently detected and
     * return it to the caller.
     *
     * @param rawX - the raw position of the tap
     * @param rawY - the raw position of the tap.
     * @return true if a barcode was found.
     */
    private boolean onTap(float rawX, float rawY) {
        // Only the first graphic in the overlay is used. The barcode goes back to the caller under
        // the "Barcode" extra with a SUCCESS result.
        BarcodeGraphic graphic = mGraphicOverlay.getFirstGraphic();
        Barcode barcode = null;
        if (graphic != null) {
            barcode = graphic.getBarcode();
            if (barcode != null) {
                Intent data = new Intent();
                data.putExtra(BarcodeObject, barcode);
                setResult(CommonStatusCodes.SUCCESS, data);
            }
        }
        return barcode != null;
    }

    public void toggleAnimation(boolean isSuccess, String value) {
        // True cancels any running shimmer and shows static white text. False starts a fresh
        // shimmer on dark gray text.
        if (isSuccess) {
            if (shimmer != null && shimmer.isAnimating()) {
                shimmer.cancel();
            }

            shimmer_tv.setText(value);
            shimmer_tv.setTextColor(Color.WHITE);
        } else {

            shimmer = new Shimmer();
            shimmer_tv.setText(value);
            shimmer_tv.setTextColor(Color.DKGRAY);
            shimmer.start(shimmer_tv);
        }
    }

    private void sendAnalytics(FCMAnalyticsActivity fcm, AnalyticsVO analyticsVO) {

        fcm.logEvents(analyticsVO);

    }

    private class CaptureGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return onTap(e.getRawX(), e.getRawY()) || super.onSingleTapConfirmed(e);
        }
    }

    private class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {

        /**
         * Responds to scaling events for a gesture in progress.
         * Reported by pointer motion.
         *
         * @param detector The detector reporting the event - use this to
         *                 retrieve extended info about event state.
         * @return Whether or not the detector should consider this event
         * as handled. If an event was not handled, the detector
         * will continue to accumulate movement until an event is
         * handled. This can be useful if an application, for example,
         * only wants to update scaling factors if the change is
         * greater than 0.01.
         */
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            return false;
        }

        /**
         * Responds to the beginning of a scaling gesture. Reported by
         * new pointers going down.
         *
         * @param detector The detector reporting the event - use this to
         *                 retrieve extended info about event state.
         * @return Whether or not the detector should continue recognizing
         * this gesture. For example, if a gesture is beginning
         * with a focal point outside of a region where it makes
         * sense, onScaleBegin() may return false to ignore the
         * rest of the gesture.
         */
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {

            return true;
        }

        /**
         * Responds to the end of a scale gesture. Reported by existing
         * pointers going up.
         * <p>
         * Once a scale has ended, {@link ScaleGestureDetector#getFocusX()}
         * and {@link ScaleGestureDetector#getFocusY()} will return focal point
         * of the pointers remaining on the screen.
         *
         * @param detector The detector reporting the event - use this to
         *                 retrieve extended info about event state.
         */
        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            // Zoom is applied once, when the gesture ends. Because onScale returns false, the
            // detector keeps accumulating, so this factor covers the whole pinch since it began.
            if (mCameraSource != null) {
                mCameraSource.doZoom(detector.getScaleFactor());
            }
        }
    }

    // Parses the flight search response into flight models
    private ArrayList<HIAFlightsSearchModel> extractFlightFromResponse(String response) {
        // A new parser is built per response, so results never carry over between searches.
        HIAFlightsParser hiaFlightsParser = new HIAFlightsParser(this);
        hiaFlightsParser.parse(response);
        return hiaFlightsParser.getList();
    }

    /**
     * This returns the first flight whose QR flight number equals the normalized scanned number,
     * ignoring case. It returns null for an empty list or no match.
     */
    private HIAFlightsSearchModel getScannedFlightData(ArrayList<HIAFlightsSearchModel> arrayList) {

        HIAFlightsSearchModel scannedFlightData = null;
        if (arrayList != null && arrayList.size() > 0) {

            for (HIAFlightsSearchModel flightInfo : arrayList) {
                if (flightInfo.getQr_flight_number().equalsIgnoreCase(flightNo)) {
                    scannedFlightData = flightInfo;
                    break;
                }
            }
        }

        return scannedFlightData;
    }
}
