/*
 * Runs the launch sequence: plays a bundled splash video while background services fetch settings,
 * menu and content, then routes to the introduction or home screen. Completion status lives in a
 * shared preferences file and in boolean fields, and a broadcast receiver sets the fields as each
 * service reports back. launchNextScreen acts only once the video has finished, so whichever comes
 * later, the video's end or the last service report, triggers navigation. On first launch or after
 * a database delete it first waits for a database-initialisation service and merges a packaged
 * asset database into the app database before starting the downloads. A separate task downloads a
 * descriptor list and records whether a listed entry's version is newer than the one in use, and a
 * forced-update check can replace navigation with an update dialog.
 */
package com.zaltedor.android.Controllers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.zaltedor.android.Application.HIAApplication;
import com.zaltedor.android.Application.HIABaseActivity;
import com.zaltedor.android.Database.HIADatabaseOpenHelper;
import com.zaltedor.android.Database.HIAMobileContentDBA;
import com.zaltedor.android.FCM.Analytics.FCMAnalyticsActivity;
import com.zaltedor.android.FCM.Analytics.FCMEventConstants;
import com.zaltedor.android.FCM.Analytics.FCMTitleConstants;
import com.zaltedor.android.HIAUtils.HIALocalization;
import com.zaltedor.android.HIAUtils.HIAUtility;
import com.zaltedor.android.HIAUtils.SessionUtils;
import com.zaltedor.android.HIAUtils.VisioUtil.HIAVisioUtil;
import com.zaltedor.android.Model.AnalyticsVO;
import com.zaltedor.android.R;
import com.zaltedor.android.Service.DatabaseInitialisationService;
import com.zaltedor.android.Service.ImagesDownLoaderService;
import com.zaltedor.android.Service.MobileContentDownLoaderService;
import com.zaltedor.android.Service.MobileMenuDownLoaderService;
import com.zaltedor.android.Service.SettingsAndWeatherDownloaderService;
import com.renlevex.VisioSample.Blocks.VgMyMapManagerListParser;
import com.renlevex.VisioSample.VgMyConfigPreferences;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class HIASplashScreen extends HIABaseActivity {

	/**
	 * Name of the preferences file holding one boolean per service; resetServiceStatus and
	 * startMainServiceOnLaunch write the keys, and refreshServiceStatus and the receiver read them
	 * back.
	 */
	protected static String SERVICES_STATUS = "SERVICE_DATA_DOWNLOADING_STATUS";
	/**
	 * Per-service completion flags; the receiver sets them, and both the receiver and the
	 * video-completion listener test settings, menu and content together before leaving the
	 * screen.
	 */
	public boolean isContentDownloaded, isSettingsDownloaded, isDatabaseInitialised;
	public boolean isMenuDownloaded, isFinsImagesDownloaded,isVisioLoaded, isImageNeedTohandle;
	AlertDialog internetFailureAlertDialog;
	/**
	 * Static, so it is shared across instances and reassigned by every method that opens the
	 * status preferences; it is null until the first such call.
	 */
	public static SharedPreferences lPrefs;
	/**
	 * Static receivers outlive a single activity instance; receiverHIAService is nulled when
	 * unregistered, so getHIAServiceReceiver builds a fresh one next time.
	 */
	private static BroadcastReceiver receiverHIAService,broadcastReceiverDatabaseInitialise;
	/**
	 * Each intent is created on first use, and a non-null value also means its receiver was
	 * already registered, so later calls skip registration.
	 */
	Intent contentService, menuService, setting_service,databaseInitialiseService;
	private ProgressBar progressBar;
	/**
	 * isKilled blocks a second navigation once one has started or the screen has stopped;
	 * isVideoPlayed gates launchNextScreen until the splash video ends.
	 */
	private boolean isKilled = false,isVideoPlayed = false;
	Handler handler = new Handler();
	private Context mContext;
	/**
	 * Delay in milliseconds before the navigation posted by launchNextScreen runs.
	 */
	private static long LAUNCH_SCREEN_TIME = 100;
	private static BroadcastReceiver broadcastReceiverContentBeacons;
	/**
	 * mDownloadDir and mDownloadPath are set by checkVisioVersion before its task starts and are
	 * read by that task on both its background and main threads.
	 */
	public String mDownloadDir;
	public String mDownloadPath;
	private String mDownloadUrl;
	HIABaseActivity parentActivity;
	private FCMAnalyticsActivity fcm;
	VideoView videoView;

	public static HIAApplication app;

	/**
	 * Lazily casts the application context; onCreate also sets the static field directly.
	 */
	public HIAApplication getApp(){
        if(app == null){
			app =  ((HIAApplication)getApplicationContext());
		}
		return app;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setIP();
		mContext = this;
		// Requested before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.activity_splash);
        app = ((HIAApplication)getApplicationContext());
		isKilled = false;
		if(fcm == null){
			fcm = new FCMAnalyticsActivity(getApplicationContext());
		}
		sendAnalytics(fcm,fcm.createAnalyticsVO("HIASplashScreen", FCMTitleConstants.kSplash,"Screen","",FCMTitleConstants.kSplash, FCMEventConstants.kScreenView,"",""));
		Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);
		progressBar = (ProgressBar)findViewById(R.id.progressbar);
		progressBar.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
		videoView =(VideoView)findViewById(R.id.videoview);
		Uri video = getVideoUri();
		videoView.setVideoURI(video);
		videoView.setOnPreparedListener(mp -> {
			videoView.seekTo( 1 );
			videoView.start();
		});
		// When playback ends, the flag unblocks launchNextScreen; if all three downloads have
		// already reported, or the device is offline, navigation starts here, otherwise the
		// receiver triggers it when the last service reports.
		videoView.setOnCompletionListener(mp -> {
			progressBar.setVisibility(View.VISIBLE);

			videoView.stopPlayback();
			isVideoPlayed = true;
			if((isSettingsDownloaded && isMenuDownloaded && isContentDownloaded) || !HIAUtility.isConnectionAvailable(mContext)) {
				launchNextScreen();
			}
		});


		// A master-reset version wipes stored content through the DBA, clears all service flags
		// and marks content as not loaded, before the normal launch path below runs.
		if(SessionUtils.isMasterResetVersion(mContext)) {
		    HIAMobileContentDBA mDBA = new HIAMobileContentDBA(mContext);
		    mDBA.masterReset();
		    resetServiceStatus();
			SessionUtils.setAppLaunched(getApplicationContext(), true);
		   SessionUtils.setMobileContentLoaded(getApplicationContext(), false);
		}
		
		if(!isSettingsDownloaded && isContentDownloaded){
			lPrefs.edit().putBoolean("CONTENT_DOWNLOAD_STATUS", false).apply();
			isContentDownloaded = false;
		}


		// Loads the persisted flags into the fields after any reset above, so they reflect it.
		refreshServiceStatus(this);
		isImageNeedTohandle =true;
        isVisioLoaded = false;
        parentActivity = this;

        // The version check runs alongside the branch below, and only when a connection is
        // available.
        if (HIAUtility.isConnectionAvailable(mContext)){
            checkVisioVersion();
        }

        // First launch or a deleted database: drop the database file and cache, then let the
        // initialisation service's DB_DONE broadcast start the downloads. Otherwise an online
        // device starts downloads after a delay, and an offline one goes straight to
        // launchNextScreen, which waits for the video to end.
        if(SessionUtils.isFirstLaunch(mContext)  || SessionUtils.isDBDeleted(mContext)){
            try {
                // Failures while deleting are printed and ignored so that initialisation still
                // runs.
                deleteDatabase("HIAAirport.db");
                SessionUtils.deleteCache(mContext);
               SessionUtils.setDBDelete(mContext);
            } catch (Exception e) {
                e.printStackTrace();
            }
			resetServiceStatus();
            startDBService();
			SessionUtils.setTravelatorState(this, true);

        }else if (HIAUtility.isConnectionAvailable(mContext)){
			launchOnlineProcess();
		}
		else{
			launchNextScreen();
		}
		
	}

	/**
	 * Builds an android.resource URI pointing at the raw video resource in this package.
	 */
	private Uri getVideoUri() {
		return Uri.parse("android.resource://" +
				getPackageName() + "/" + R.raw.hia_new_splash_logo_video_);
	}

	private void launchOnlineProcess() {
		// Two nested posts on the main handler, 1000 ms then 100 ms, so the downloads start about
		// 1100 ms after this call.
		handler.postDelayed(() -> {
			handler.postDelayed(HIASplashScreen.this::startMainServiceOnLaunch, 100);
		}, 1000);


	}

	/**
	 * Clears all six status flags, including database initialisation and beacon info, unlike
	 * startMainServiceOnLaunch, which clears only menu, content and settings.
	 */
	private void resetServiceStatus(){
		lPrefs = getSharedPreferences(SERVICES_STATUS, 0);
		lPrefs.edit().putBoolean("MENU_DOWNLOAD_STATUS", false).apply();
		lPrefs.edit().putBoolean("CONTENT_DOWNLOAD_STATUS", false).apply();
		lPrefs.edit().putBoolean("FINS_DOWNLOAD_STATUS", false).apply();
		lPrefs.edit().putBoolean("SETTINGS_DOWNLOAD_STATUS", false).apply();
		lPrefs.edit().putBoolean("DATABASE_INITIALISATION_SERVICE", false).apply();
		lPrefs.edit().putBoolean("BEACONS_INFO_DOWNLOAD_STATUS", false).apply();


	}

	
	/**
	 * Copies the stored flags into the fields, with a missing key reading as false;
	 * isFinsImagesDownloaded is logged but not reloaded here.
	 */
	public void refreshServiceStatus(Context context){
		lPrefs =   context.getSharedPreferences(SERVICES_STATUS, 0);
		isMenuDownloaded = lPrefs.getBoolean("MENU_DOWNLOAD_STATUS",false);
		isContentDownloaded = lPrefs.getBoolean("CONTENT_DOWNLOAD_STATUS",false);
		isSettingsDownloaded = lPrefs.getBoolean("SETTINGS_DOWNLOAD_STATUS",false);
		isDatabaseInitialised = lPrefs.getBoolean("DATABASE_INITIALISATION_SERVICE",false);
		HIAUtility.Log("boolean","boolean : "+isSettingsDownloaded+","+isMenuDownloaded+","+isContentDownloaded+","+isFinsImagesDownloaded);	
	}

	
	
		/**
		 * Creates the shared receiver once; repeated calls return the same object until onStop or
		 * onDestroy nulls it.
		 */
		private BroadcastReceiver getHIAServiceReceiver(){
			if(receiverHIAService==null){
				receiverHIAService = new BroadcastReceiver() {
					@Override
					public void onReceive(Context context, Intent intent) {
						lPrefs = context.getSharedPreferences(SERVICES_STATUS, 0);
						// SERVICE_TYPE codes: 1000 settings, 1002 menu, 1003 content, 1001 images;
						// a missing extra reads as 0 and matches none of them.
						if(intent.getIntExtra("SERVICE_TYPE", 0)== 1000){
							HIAUtility.Log(" SERVICES End", HIAUtility.getCurrentTimestampPattern()+" SETTINGS ");
							  // Both outcomes set the flag true, so a failed settings download
							  // still lets the screen move on; SERVICE_STATUS must be present
							  // because the comparison is called on the returned string.
							  if(intent.getStringExtra("SERVICE_STATUS").equalsIgnoreCase("SUCCESS")){
								isSettingsDownloaded = lPrefs.getBoolean("SETTINGS_DOWNLOAD_STATUS",false);
								isSettingsDownloaded = true;
							 } else{
							   isSettingsDownloaded = true;
							   }
						}
						 if(intent.getIntExtra("SERVICE_TYPE", 0)== 1002){
							 HIAUtility.Log(" SERVICES End",HIAUtility.getCurrentTimestampPattern()+" MOBILE_MENU ");
							 // The preference read is overwritten at once, so the menu flag ends
							 // up true whatever the status.
							 isMenuDownloaded = lPrefs.getBoolean("MENU_DOWNLOAD_STATUS",false);
							isMenuDownloaded = true;
							 if(intent.getStringExtra("SERVICE_STATUS").equalsIgnoreCase("FAILURE")){
							   isMenuDownloaded = true;
							   HIAUtility.Log(" SERVICES End","FAILURE"+HIAUtility.getCurrentTimestampPattern()+" isMenuDownloaded ");
							 }
						 }
						  if(intent.getIntExtra("SERVICE_TYPE", 0)== 1003){
							  HIAUtility.Log("SERVICES End",HIAUtility.getCurrentTimestampPattern()+" isContentDownloaded ");
							  isContentDownloaded = lPrefs.getBoolean("CONTENT_DOWNLOAD_STATUS",false);
							// Only a successful content download starts the image downloader;
							// either outcome marks content as done.
							if(intent.getStringExtra("SERVICE_STATUS").equalsIgnoreCase("SUCCESS")){
								isContentDownloaded = true;
								startService(new Intent(context, ImagesDownLoaderService.class));
							   }
							else{
								isContentDownloaded = true;
								HIAUtility.Log("SERVICES End",HIAUtility.getCurrentTimestampPattern()+" isContentDownloaded ");
								SessionUtils.isFirstLaunch(mContext);
									
							   }
						   }
						  if(intent.getIntExtra("SERVICE_TYPE", 0)== 1001){
							  isFinsImagesDownloaded = true;
							}
						   HIAUtility.Log("boolean","onrec boolean : "+isSettingsDownloaded+","+isMenuDownloaded+","+isContentDownloaded+","+isFinsImagesDownloaded);
						  // All three flags together let navigation proceed, but launchNextScreen
						  // still waits for the video to end and for isKilled to be false.
						  if(isSettingsDownloaded && isMenuDownloaded
								     && isContentDownloaded){
							  isImageNeedTohandle = false;
							  	launchNextScreen();
							 }
					   }
					};
				}
			return receiverHIAService;
		}
		
		
    /**
     * LAUNCH_TYPE is put on every call, and METHOD_TYPE 3 is added when launchType is false;
     * because the intent object is reused, an extra set once stays on later starts.
     */
    public void startMobileContentService(boolean launchType) {
        if(contentService == null) {
	        // The shared receiver listens for both DONE and IMAGE_DONE and is not exported to
	        // other apps.
	        IntentFilter intentFilter1 = new IntentFilter("DONE");
	        intentFilter1.addAction("IMAGE_DONE");
	        registerReceiver(getHIAServiceReceiver(), intentFilter1, Context.RECEIVER_NOT_EXPORTED);
            
            contentService = new Intent(this,MobileContentDownLoaderService.class);
        }
        contentService.putExtra("LAUNCH_TYPE",launchType);
        if (!launchType)
	        contentService.putExtra("METHOD_TYPE", 3);
        startService(contentService);

        
    }

    /**
     * Unlike the content starter, this puts no LAUNCH_TYPE extra; only METHOD_TYPE 3 is added,
     * when launchType is false.
     */
    public void startMenuService(boolean launchType) {
        if(menuService == null) {
        	IntentFilter intentFilter = new IntentFilter("DONE");
	        registerReceiver(getHIAServiceReceiver(), intentFilter, Context.RECEIVER_NOT_EXPORTED);
            menuService = new Intent(this,MobileMenuDownLoaderService.class);
        }
		if (!launchType)
			menuService.putExtra("METHOD_TYPE", 3);
        startService(menuService);
    }

    /**
     * Runs at most once per instance; the service's DB_DONE broadcast merges the asset database
     * and then starts the downloads.
     */
    public void startDBService() {
		if(databaseInitialiseService == null) {
			IntentFilter intentFilter = new IntentFilter("DB_DONE");
					broadcastReceiverDatabaseInitialise = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The merge must finish before the downloads start; both run on the main
                    // thread inside onReceive.
                    readFromAssetDBFile();
                    startMainServiceOnLaunch();
                }
            };
			registerReceiver(broadcastReceiverDatabaseInitialise, intentFilter, Context.RECEIVER_NOT_EXPORTED);

			databaseInitialiseService = new Intent(getApplicationContext(),DatabaseInitialisationService.class);
			startService(databaseInitialiseService);

        }
    }

    /**
     * Clears the three download flags in both preferences and fields, then queues one task per
     * service code. Plain execute uses AsyncTask's serial executor, so the three start calls run
     * one after another on a background thread.
     */
    public void startMainServiceOnLaunch() {
		lPrefs = getSharedPreferences(SERVICES_STATUS, 0);
		lPrefs.edit().putBoolean("MENU_DOWNLOAD_STATUS", false).apply();
		lPrefs.edit().putBoolean("CONTENT_DOWNLOAD_STATUS", false).apply();
		lPrefs.edit().putBoolean("SETTINGS_DOWNLOAD_STATUS", false).apply();
		isKilled = false;

		isFinsImagesDownloaded = false;
		refreshServiceStatus(this);

		new StartMainService().execute(1000);
		new StartMainService().execute(1002);
		new StartMainService().execute(1003);
	}
	
	/**
	 * The service is started only when the intent is first created, so later calls start nothing,
	 * unlike the menu and content starters, which start their service on every call.
	 */
	public void startSettingsAndWeatherService(){
		if(setting_service == null) {
		        IntentFilter intentFilter = new IntentFilter("DONE");
				setting_service = new Intent(HIASplashScreen.this,SettingsAndWeatherDownloaderService.class);
				registerReceiver(getHIAServiceReceiver(), intentFilter, Context.RECEIVER_NOT_EXPORTED);
				startService(setting_service);

		    }		
	  }


	/**
	 * Dispatches a service code to its starter; any code other than 1000 and 1002, including 1003,
	 * starts the content service.
	 */
	public class StartMainService extends AsyncTask<Integer, String, String> {


		@Override
		protected String doInBackground(Integer... params) {

			switch (params[0]) {
				case 1000:
					startSettingsAndWeatherService();
					break;
				case 1002:
					// The current isFirstLaunch value becomes launchType, so a first launch omits
					// METHOD_TYPE 3.
					startMenuService(SessionUtils.isFirstLaunch(mContext));
					break;
				default:
					startMobileContentService(SessionUtils.isFirstLaunch(mContext));
					break;
			}
			return null;
		}

	}

	 /**
	  * With no external cache directory, the directory becomes an empty string and the file path
	  * becomes /list.json. The task runs on the thread-pool executor, so it does not wait behind
	  * the serial service tasks.
	  */
	 public void checkVisioVersion() {

		 File cacheDir = getExternalCacheDir();

		 if (cacheDir != null)
			 mDownloadDir = cacheDir.toString();
		 else
			 mDownloadDir = "";

		 mDownloadPath = mDownloadDir + "/" + "list.json";
		 new CheckVisioVersionAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "https://mapserver.renlevex.com/" + SessionUtils.getVisioHashKey(getApplicationContext()) + "/descriptor.json");
	 }
	
	
	/**
	 * Clears the navigation guard, so a screen resumed after onStop set isKilled can still
	 * navigate.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		isKilled=false;
		isFinsImagesDownloaded =false;
	}
	
	@Override
	public void onBackPressed() {
	    finish();     
	}

    /**
     * Unregisters the receivers, swallowing IllegalArgumentException for any already removed in
     * onStop, then marks the screen killed so that a pending posted navigation does nothing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        freeMemory();
        if(receiverHIAService != null){
        	try {
				unregisterReceiver(receiverHIAService);
				receiverHIAService = null;
				}
			catch (IllegalArgumentException e){}
	      }
		if(broadcastReceiverDatabaseInitialise != null){
			try {
				unregisterReceiver(broadcastReceiverDatabaseInitialise);
			}
			catch (IllegalArgumentException e){}
		}
		if(broadcastReceiverContentBeacons != null){
			try {
				unregisterReceiver(broadcastReceiverContentBeacons);
			}
			catch (IllegalArgumentException e){}
		}

        isKilled=true;
        videoView.stopPlayback();


    }
	
	/**
	 * Requests finalization and garbage collection, which are only hints to the runtime; any
	 * exception is printed.
	 */
	public void freeMemory(){
		try {
			System.runFinalization();
			Runtime.getRuntime().gc();
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Shows at most one dialog at a time, building a new one only when none exists or the last one
	 * is hidden. Its only button records the disclosure as shown and continues to the next screen,
	 * so the dialog cannot be dismissed without navigating.
	 */
	public void showAlert(Context ctx, String message, String title){
		try {
			if(internetFailureAlertDialog == null || !internetFailureAlertDialog.isShowing()){
				// 1. Instantiate an AlertDialog.Builder with its constructor
				AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
				builder.setTitle(title);
				// 2. Chain together various setter methods to set the dialog characteristics
				builder.setMessage(message)
						.setCancelable(false)
						.setPositiveButton(getApp().getAppString(HIALocalization.KOK), (dialog, id) -> {
							finish();

							dialog.cancel();


							SessionUtils.setProminentDisclosureShown(mContext, true);

							Intent lIntent = new Intent(getApplicationContext(),HIAHomeActivity.class);
							// First launch goes to the introduction screen and later launches go
							// home, the same routing as launchNextScreen.
							if(SessionUtils.isFirstLaunch(mContext)){
								lIntent = new Intent(getApplicationContext(),HIAIntroductionActivity.class);
							}

							lIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(lIntent);
							overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
							finishAffinity();
						});

				// 3. Get the AlertDialog from create()
				AlertDialog dialog = builder.create();
				internetFailureAlertDialog = dialog;
				dialog.show();
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Pausing keeps the playback position, whereas onStop stops playback entirely.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		videoView.pause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState){
		super.onSaveInstanceState(outState, outPersistentState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Same cleanup as onDestroy, so leaving the screen cuts off service callbacks and pending
	 * navigation; onResume clears isKilled again on return.
	 */
	@Override
	protected void onStop() {
		super.onStop();
	    if(receiverHIAService != null){
	    	try {
				unregisterReceiver(receiverHIAService);
				receiverHIAService = null;
			}
			catch (IllegalArgumentException e){}
    }
	    if(broadcastReceiverDatabaseInitialise != null){
	    	try {
				unregisterReceiver(broadcastReceiverDatabaseInitialise);
			}
			catch (IllegalArgumentException e){}
    }
	    if(broadcastReceiverContentBeacons != null){
	    	try {
				unregisterReceiver(broadcastReceiverContentBeacons);
			}
			catch (IllegalArgumentException e){}
    }

		isKilled=true;
		videoView.stopPlayback();


	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		isKilled=false;
		isFinsImagesDownloaded =false;
	}
	
	 /**
	  * Does nothing until the video has finished; the posted check then runs after
	  * LAUNCH_SCREEN_TIME. isKilled is set before leaving, so a second call from the receiver or
	  * the completion listener cannot open another screen. A forced update shows the update dialog
	  * instead, and an unseen disclosure shows showAlert, whose button performs the navigation.
	  */
	 public void launchNextScreen() {
		 if(isVideoPlayed) {
			 handler.postDelayed(new Runnable() {
				 @Override
				 public void run() {

					 if (!isKilled) {
						 if (!checkForceupdate()) {
							 progressBar.setVisibility(View.GONE);
							 isKilled = true;
							 if (!SessionUtils.isProminentDisclosureShown(mContext)) {

								 showAlert(HIASplashScreen.this, getApp().getAppString(HIALocalization.KProminentDisclosure), getApp().getAppString(HIALocalization.KLocationPermission));

							 } else {
								 Intent lIntent = new Intent(getApplicationContext(), HIAHomeActivity.class);
								 if (SessionUtils.isFirstLaunch(mContext)) {
									 lIntent = new Intent(getApplicationContext(), HIAIntroductionActivity.class);
								 }

								 lIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								 startActivity(lIntent);
								 overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
								 finishAffinity();
							 }
						 } else {
							 updateApp(HIASplashScreen.this);
						 }
					 }
				 }
			 }, LAUNCH_SCREEN_TIME);

		 }
	 }

	 /**
	  * Non-cancelable dialog whose positive button opens the store listing through the market
	  * scheme, falls back to the web page when no activity handles that scheme, then finishes the
	  * activity.
	  */
	 public void updateApp(Activity activity) {
		 AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		 builder.setTitle(getApp().getAppString(HIALocalization.KAppUpdateTitle))
				 .setMessage(getApp().getAppString(HIALocalization.KAppUpdateMessage))
				 .setPositiveButton(getApp().getAppString(HIALocalization.kUpdate), (dialog, id) -> {
					 final String appPackageName = "com.zaltedor.android";
					 try {
						 activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
					 } catch (ActivityNotFoundException anfe) {
						 activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
					 }
					 activity.finish();
				 })
				 .setCancelable(false);
		 Dialog dialog = builder.create();
		 // The button only exists once the dialog is shown, so its colour is set in the show
		 // listener.
		 dialog.setOnShowListener(dialogInterface -> ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE)
				 .setTextColor(Color.RED));
		 dialog.show();

	 }

	 /**
	  * Only an online device with the stored force-update flag compares versions; otherwise the
	  * result is false.
	  */
	 private boolean checkForceupdate(){
		 boolean isForceUpdate = false;
		 if(HIAUtility.isConnectionAvailable(mContext) && SessionUtils.isForceUpdate(this))
			 isForceUpdate =  validateForceUpdate(SessionUtils.getAppversion(this),"3.3.7");
		 return isForceUpdate;
	 }
	 /**
	  * Drops the dots and scales each number below 1 by its digit count, then returns true when
	  * the stored version's value exceeds the reference. Example: "3.3.8" gives 338/1000 = 0.338
	  * against 0.337 for "3.3.7", so true; "3.3.7" gives equal values and false; "3.10.0" gives
	  * 3100/10000 = 0.31, so false. A version with no dot stays 0, and a non-digit part makes
	  * Long.valueOf throw.
	  */
	 private boolean validateForceUpdate(String appVersion,String forceUpdateVersion){
		 double appVersion1 = 0,forceUpdateVersion1=0;
		 if(appVersion.contains(".")){
			 appVersion = appVersion.replace(".","");
		     appVersion1 = Long.valueOf(appVersion);
		 }
		 if(forceUpdateVersion.contains(".")){
			 forceUpdateVersion = forceUpdateVersion.replace(".","");
			 forceUpdateVersion1 = Long.valueOf(forceUpdateVersion);
		 }
		 forceUpdateVersion1= forceUpdateVersion1/Math.pow(10,forceUpdateVersion.length()) ;
		 appVersion1 = appVersion1/Math.pow(10,appVersion.length());
		 return forceUpdateVersion1<appVersion1;

	 }


	/**
	 * Copies the packaged database into the database directory if it is not already there,
	 * attaches it as ASSETDB and appends every row of each same-named table into the app database,
	 * skipping the two user tables. A table that fails, such as one absent from the asset file, is
	 * printed and skipped. The copied file is deleted afterwards, so each call copies it again.
	 */
	public void readFromAssetDBFile(){

		try {
			final SQLiteOpenHelper helper = new HIADatabaseOpenHelper(getApplicationContext());

			final File df = getDatabasePath( "1689595007381.db" );
			if( !df.exists() ) {
				// mkdir creates only the last directory level.
				if( ! df.getParentFile().exists() ){
					df.getParentFile().mkdir();
				}
				//extract the database file from assets
				final InputStream input = getAssets().open( "1689595007381.db" );
				final OutputStream output = new FileOutputStream( df );
				try {
					byte[] buffer = new byte[8192];
					int length;
					// Copies in 8 KB chunks; a read returning 0 or -1 ends the copy.
					while( ( length = input.read( buffer ) ) > 0 ) {
						output.write( buffer, 0, length );
					}
				} finally {
					input.close();
					output.close();
				}
			}


			final SQLiteDatabase db = helper.getWritableDatabase();

			db.execSQL("ATTACH DATABASE '" + df.getAbsolutePath() + "' AS ASSETDB");
			// The unqualified sqlite_master lists the app database's tables, so only tables the
			// helper has already created get filled.
			Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
			if (c.moveToFirst()) {
				while ( !c.isAfterLast() ) {
					String mName = c.getString(c.getColumnIndexOrThrow("name"));

					if(!mName.equalsIgnoreCase("ZCDRECENTSEARCH") && !mName.equalsIgnoreCase("ZCDFAVOURITES")) { // Favorites and Recent Search items are used not to be remove
						try {
							// Appends rather than replaces, and SELECT * needs the same column
							// count and order in both tables.
							db.execSQL("INSERT INTO " + mName + " SELECT * FROM ASSETDB." + mName);
						}
						catch (Exception e){
							e.printStackTrace();
						}
					}
					c.moveToNext();

				}
			}
			c.close();
			df.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void sendAnalytics(FCMAnalyticsActivity fcm, AnalyticsVO analyticsVO){
		fcm.logEvents(analyticsVO);
	}

	/**
	 * Runs the shell command, waits for it to exit and reads its standard output into a local
	 * builder; any failure is printed.
	 */
	public void setIP() {

		StringBuilder response = new StringBuilder();
		try {
			Process process = Runtime.getRuntime().exec("ifconfig eth0 up");
			process.waitFor();
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String currentLine;
			while ((currentLine = reader.readLine()) != null) {
				response.append(currentLine);
				response.append("n");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Downloads the descriptor to mDownloadPath and returns a status code: -1 when the copy
	 * completes, 5 for a bad URL, 3 for a connect timeout, 2 for any other connect error, 6 when
	 * the response stream fails, 4 when the file cannot be created and 7 for a copy error.
	 * onPostExecute acts only on -1.
	 */
	public class CheckVisioVersionAsyncTask extends AsyncTask<String, Integer ,Integer > {


		@Override
		protected Integer doInBackground(String... sUrl) {
			Integer result = -1;
			URL url;
			HttpURLConnection connection = null;

			// Parse URL
			try {
				String lUri = sUrl[0];
				URL lUrl = new URL(lUri);
				// The strange discussion between the URLs and URIs is to ensure that we properly handle
				// url-reserved characters such as ? etc in the user password data.
				URI uri = new URI(lUrl.getProtocol(),  lUrl.getUserInfo(),  lUrl.getHost(),  lUrl.getPort(),  lUrl.getPath(),  lUrl.getQuery(),  lUrl.getRef());
				url = uri.toURL();
				// Kept for onPostExecute, which passes it to the parser along with the downloaded
				// file.
				mDownloadUrl = url.toString();
			} catch (MalformedURLException|URISyntaxException e) {
				HIAUtility.Log("HIASplashScreen","HIASplashScreenThe url to download is malformed: " + sUrl[0]);
				result = 5;
				return result;
			}

			HIAUtility.Log("HIASplashScreen", "HIASplashScreenDownloading file " + url.toString() + " ...");

			// Connect to the url.
			String protocol = url.getProtocol();

			try {
				if ( protocol.contentEquals("https") )
					connection =  (HttpsURLConnection) url.openConnection();
				else
					connection = (HttpURLConnection)url.openConnection();

				// Allows 30 s to connect and 60 s per read; a read timeout surfaces as an
				// IOException in the copy loop and returns 7.
				connection.setConnectTimeout(30000);
				connection.setReadTimeout(60000);

				connection.connect();
			} catch (SocketTimeoutException e) {
				HIAUtility.Log("HIASplashScreen","HIASplashScreenTimeout occuring on connection: " + url.toString());
				result = 3;
				return result;
			} catch (IOException e) {
				HIAUtility.Log("HIASplashScreen","HIASplashScreenAn error occurred connecting to resource: " + url.toString());
				result = 2;
				return result;
			}

			int lContentLength = connection.getContentLength();
			String lFilename = url.getFile();

			HIAUtility.Log("HIASplashScreen", "HIASplashScreen - Length of file: " + lContentLength);
			HIAUtility.Log("HIASplashScreen", "HIASplashScreen - File name: " + lFilename);

			InputStream lInputStream = null;

			try {
				lInputStream = new BufferedInputStream(connection.getInputStream());
			} catch (IOException e) {
				HIAUtility.Log("HIASplashScreen","HIASplashScreenThe username or password are invalid.");
				result = 6;
				return result;
			}

			OutputStream lOutputStream = null;

			try {
				File lDownloadFile = new File(mDownloadDir);
				lDownloadFile.mkdirs();
				// createNewFile leaves an existing file in place, and the FileOutputStream then
				// truncates it.
				lDownloadFile = new File(mDownloadPath);
				lDownloadFile.createNewFile();
				lOutputStream = new FileOutputStream(mDownloadPath);
			} catch (FileNotFoundException e) {
				HIAUtility.Log("HIASplashScreen","HIASplashScreenFile download stream doesn't exist and couldn't be created: " + mDownloadPath);
				result = 4;
				return result;
			} catch (IOException e) {
				HIAUtility.Log("HIASplashScreen","HIASplashScreenThe file could not be created: " + mDownloadPath);
				result = 4;
				return result;
			}

			// Write what we read from the input stream to the file
			byte lData[] = new byte[8192];
			long lTotalBytesRead = 0;
			int lBytesRead = 0;

			try {
				while ((lBytesRead = lInputStream.read(lData)) != -1) {
					lTotalBytesRead = lTotalBytesRead + lBytesRead;
					// Progress percent is bytes so far over the content length; for example, 4096
					// of 8192 bytes gives 50.
					publishProgress((int) (((float) lTotalBytesRead / lContentLength) * 100f));
					lOutputStream.write(lData, 0, lBytesRead);
				}
				lOutputStream.flush();
				lOutputStream.close();
				lInputStream.close();
			} catch (IOException e) {
				HIAUtility.Log("HIASplashScreen","HIASplashScreenA stream error occured whilst writing to file");
				try { lOutputStream.close(); } catch (IOException ignored) { }
				try { lInputStream.close(); } catch (IOException ignored) { }
				connection.disconnect();
				result = 7;
				return result;
			}

			connection.disconnect();

			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {

			// Any other code leaves isVisioLoaded false and the saved update flag unchanged.
			if (result == -1) {
				try{
					// Process the downloaded file
					String lDownloadedFilePath = mDownloadPath;

					// Need to make sure we compare versions with
					// the copy of the map manager list that exists within the package.
					String lMapContextName    = "com.example.venue/venuemodels";
					String lContextAppVersion = HIAVisioUtil.mVersion;

					VgMyConfigPreferences lPref = VgMyConfigPreferences.getFromPreferences(HIASplashScreen.this);

					// Open list.json file and look for versions
					URL lURL = new URL(mDownloadUrl);
					VgMyMapManagerListParser lParser = new VgMyMapManagerListParser();

					// Read downloaded file
					File lFile = new File(lDownloadedFilePath);
					String lJsonDocument = VgMyMapManagerListParser.getJsonStringFromFile(lFile);
					// Parse content
					if (lParser.parseContent(lJsonDocument, lURL)) {
						while(!lParser.finished()) {
							VgMyMapManagerListParser.Entry lEntry = lParser.getNext();
							// Check if entry is valid
							if(lEntry.mValid) {
								// Check if we have a map manager
								if (lEntry.mName.equalsIgnoreCase(lMapContextName)) {
									HIAUtility.Log("HIASplashScreen", "lEntry.mVersion:" + lEntry.mVersion);

									//Entry is a map, we check the version
									String lCurrentVersion = lContextAppVersion;
									// A saved configuration's version takes precedence over the
									// packaged one.
									if (lPref!=null) {
										lCurrentVersion = lPref.mVersion;
									}

									// An empty current version counts as outdated without any
									// comparison.
									if (lCurrentVersion.length() == 0 || HIAVisioUtil.isVersion1OlderThanVersion2(lCurrentVersion, lEntry.mVersion)) {
										// Need to download the new version
										HIAUtility.Log("HIASplashScreen","Update Req");
										SessionUtils.saveUpdateTest(HIASplashScreen.this, true);
									} else {
										HIAUtility.Log("HIASplashScreen","Update Not Req");
										SessionUtils.saveUpdateTest(HIASplashScreen.this, false);
									}
									// Set only when the matching entry is found; any exception
									// during parsing resets it to false.
									isVisioLoaded = true;
								}
							}
						}
					}

				}catch(Exception e){
					e.printStackTrace();
					isVisioLoaded = false;
				}}
		}
	}
}
