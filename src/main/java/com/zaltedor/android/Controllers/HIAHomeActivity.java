/*
 * Hosts the app's main screen: a drawer, a tab strip and a pager that cannot be swiped, whose
 * pages (home, map, guide, flight list, favourites, promotions) come from a tab list read from the
 * menu database on a background task. Incoming intents, activity results and fragment callbacks
 * are all routed to the map fragment and to a toolbar state switched by setGuideMode, while the
 * MODE and SELECTED_TAB fields decide where back navigation returns. Indoor positions from the
 * Pointr singleton reach the map through a position listener, and a banner, a countdown timer and
 * a dialog handle the case where no position arrives. Bluetooth, location and camera permissions
 * and enable prompts chain through onRequestPermissionsResult, onActivityResult and an activity
 * result launcher. Static fields share flags and a callback reference with other screens, and
 * every receiver registered here is unregistered in onDestroy.
 */
package com.zaltedor.android.Controllers;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.location.Location;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.zaltedor.android.Adapters.HIAFlightSearchAdapter;
import com.zaltedor.android.Adapters.HIAGuideLocationAdapter;
import com.zaltedor.android.Application.HIAApplication;
import com.zaltedor.android.Application.HIABaseActivity;
import com.zaltedor.android.BoardingPassScanner.controller.BarcodeCaptureActivity;
import com.zaltedor.android.Database.HIAMobileContentDBA;
import com.zaltedor.android.Database.HIAMobileFavDBA;
import com.zaltedor.android.Database.HIAMobileMenuDBA;
import com.zaltedor.android.Database.HIAUtilsDBA;
import com.zaltedor.android.Database.POCNetworkInfoDBA;
import com.zaltedor.android.FCM.Analytics.FCMAnalyticsActivity;
import com.zaltedor.android.FCM.Analytics.FCMContentTypeConstants;
import com.zaltedor.android.FCM.Analytics.FCMEventConstants;
import com.zaltedor.android.FCM.Analytics.FCMPageFlowConstants;
import com.zaltedor.android.FCM.Analytics.FCMTitleConstants;
import com.zaltedor.android.FCM.HIAFirebaseMessagingService;
import com.zaltedor.android.Fragments.HIAFidsFragment;
import com.zaltedor.android.Fragments.HIAHomeFragment;
import com.zaltedor.android.Fragments.HIANavigationDrawerFragment;
import com.zaltedor.android.Fragments.HiaFavFragment;
import com.zaltedor.android.Fragments.HiaGuideFragment;
import com.zaltedor.android.Fragments.HiaPromotionsFragment;
import com.zaltedor.android.Fragments.NetworkInfoFragment;
import com.zaltedor.android.Fragments.RenleVex.VgMyMapFragment;
import com.zaltedor.android.HIAUtils.FontUtils;
import com.zaltedor.android.HIAUtils.HIACustomViewPager;
import com.zaltedor.android.HIAUtils.HIALocalization;
import com.zaltedor.android.HIAUtils.HIAUtility;
import com.zaltedor.android.HIAUtils.Logger;
import com.zaltedor.android.HIAUtils.PermissionUtil;
import com.zaltedor.android.HIAUtils.SessionUtils;
import com.zaltedor.android.HIAUtils.VisioUtil.HIAVisioUtil;
import com.zaltedor.android.Interfaces.HIAFragmentInterface;
import com.zaltedor.android.Model.AnalyticsVO;
import com.zaltedor.android.Model.HIABeaconInfoModel;
import com.zaltedor.android.Model.HIAFlightsSearchModel;
import com.zaltedor.android.Model.HIAGuideListModel;
import com.zaltedor.android.Model.HIANavigationResponseModel;
import com.zaltedor.android.R;
import com.zaltedor.android.Service.CombinedService;
import com.zaltedor.android.Service.FlightInfoDownLoaderService;
import com.brabevel.core.configuration.MutableConfiguration;
import com.brabevel.core.management.ConfigurationManager;
import com.brabevel.core.management.GeofenceManager;
import com.brabevel.core.management.Pointr;
import com.brabevel.core.management.PositionManager;
import com.brabevel.core.management.interfaces.PointrListener;
import com.brabevel.core.management.models.Level;
import com.brabevel.core.positioning.model.CalculatedLocation;
import com.brabevel.core.positioning.model.PositioningTypes;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;
import com.renlevex.VisioSample.Utils.HiaVisioSession;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import timber.log.Timber;

/**
 * Acts as the HIAFragmentInterface that fragments call to show routes, guides and tabs. The Google
 * API client callbacks are what start the location settings check once the client connects.
 */
public class HIAHomeActivity extends HIABaseActivity implements HIAFragmentInterface, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    // region Permissions
    public static final String[] PERMISSIONS_LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    private static final String[] PERMISSIONS_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    // endregion

    // region HIAFragmentInterface
    public static HIAFragmentInterface getMFlightCallback() {
        // Returns the callback set by the most recently created home activity in initViews, or
        // null once that activity is destroyed.
        return mFlightCallbackNew;
    }
    // endregion

    // region Properties
    public static HIAApplication app = null;
    /**
     * Static handle to the activity as a fragment callback. initViews assigns it, and onDestroy
     * clears it only while it still points at the instance being destroyed, so an older activity
     * cannot wipe a newer one's registration.
     */
    static HIAFragmentInterface mFlightCallbackNew;
    public static String searchName = "";
    public static boolean isAppFirstTimeLaunch = true;
    public static boolean isFavtobeCleared = false;
    /**
     * Consumed in onResume, which deletes every recent search through HIAUtilsDBA and then resets
     * the flag to false.
     */
    public static boolean isRecentListtobeCleared = false;
    public static boolean isFavNeedToRefresh = false;
    public static boolean isDepartureClicked = false;
    /**
     * Place type of the most recent route request. It is copied into VgMyMapFragment.routeType
     * immediately before the map is asked to draw a route.
     */
    public static String routeType = "";

    /**
     * Set to true by applicationdidenterbackground when the activity stops while its window has no
     * focus.
     */
    public static boolean isAppWentToBg = false;
    public static boolean isWindowFocused = false;

    /**
     * When this is true at a focus loss, onWindowFocusChanged clears it and records the window as
     * still focused. As a result, a focus change caused by back navigation is not later read as
     * the app going to the background.
     */
    public static boolean isBackPressed = false;
    /**
     * Node id of a route or search that the map must show once it has loaded. The onMapLoaded
     * callback in loadMapFragment uses it together with type and then clears it;
     * showRouteorSearchHistory and showRouteGuide also clear it.
     */
    public String promoNid = null;
    /**
     * Request kind passed to the map alongside a nid. In onActivityResult, 1000 goes with a flight
     * id, 1002 with a "start,end" pair and 1003 with a guide page.
     */
    public int type = 1001;
    static  String day ="today";
    static Location mLastLocationByRequest = null;
    /**
     * Last position that the map accepted through focusLocation. It is static, so it outlives this
     * activity instance.
     */
    static CalculatedLocation mLastCalculatedLocationByRequest = null;

    private View mLayout;
    /**
     * initFonts applies the regular Roboto face to these view ids. The medium and light arrays are
     * empty, so their calls change no view.
     */
    int[] regRobotoTextViewIDs = {
            R.id.bannerText, R.id.toolbarHeader, R.id.shimmer_tv,
            R.id.tvDepartures, R.id.tvArrivals, R.id.hint
    };
    int[] medRobotoTextViewIDs = {};
    int[] lightRobotoTextViewIDs = {};
    private BroadcastReceiver broadcastReceiver;
    AlertDialog alertLoction;
    /**
     * Holds the activity itself. It is used where a Context is needed inside listeners and for
     * system service lookups.
     */
    Context context = this;
    private TabLayout tabLayout;
    private HIACustomViewPager viewPager;
    private Toolbar toolbar;
    HIAMobileFavDBA dbaFav;
    boolean isflightSearch = false;
    ListView flightlist = null;
    HIAFlightSearchAdapter flightSearchListAdapter = null;
    LinearLayout flightSearchLinearLayout;
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    private FCMAnalyticsActivity fcm;
    ArrayList<HIAGuideListModel> mTabsList;
    private BroadcastReceiver mFlightStatusUpdate;
    DrawerLayout drawer;
    ProgressBar progressBar;
    RecyclerView mGallery;
    RelativeLayout LytGallery;

    Shimmer shimmer;
    ShimmerTextView shimmer_tv;
    RelativeLayout loadingBannerLayout;
    ProgressBar spinnerBanner;
    LinearLayout shimmerTextLAyout;
    TextView bannerText;

    WifiManager mWifiManager;
    LocationRequest mLocationRequest;
    private GoogleApiClient mApiClient;

    /**
     * Reacts only to ACTION_STATE_CHANGED. On STATE_OFF it resets the map's location button to
     * inactive and turns off its location providers; every other state is ignored. It is
     * registered in initBluetooh and unregistered in onDestroy.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                return;
            }

            // BluetoothAdapter.ERROR is the fallback when the extra is absent. That value matches
            // no case, so such a broadcast changes nothing.
            final int state = (intent).getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            switch (state) {
                case BluetoothAdapter.STATE_OFF:
                    if(vgMyMapFragment != null) {
                        vgMyMapFragment.isLocationPressed = false;
                        vgMyMapFragment.locationBtn.setImageResource(R.drawable.location_btn_inactive);
                        vgMyMapFragment.disableLocationProviders();
                    }
                    break;
            }
        }
    };
    /**
     * Non-null only while the five-minute countdown started by StartLocationTimer is running.
     * hideLocationBannerAndKillTimer cancels it and sets it back to null. The position callback
     * reads a non-null value as the searching banner being up and hides it.
     */
    CountDownTimer locationTimer = null;
    // Fragments
    HIAHomeFragment homeFragment;
    /**
     * Created once by loadMapFragment when the pager first asks for page 1. Until then it is null,
     * which is why almost every handler checks it before use.
     */
    VgMyMapFragment vgMyMapFragment;
    HiaFavFragment favFragment;
    HiaGuideFragment hiaGuideFragment;
    RelativeLayout navigationView;
    HiaPromotionsFragment promotionsFragment;
    HIAFidsFragment fidsFragment;
    NetworkInfoFragment networkInfoFragment;

    HIABaseActivity parentActivity;
    /**
     * Set by the first back press on the root screen. A Handler clears it again 2000 ms later, so
     * a second press within that window exits.
     */
    boolean doubleBackToExitPressedOnce = false;
    ActionBarDrawerToggle toggle;
    TextView toolbarHeader;
    RelativeLayout searchbarHolder;
    boolean isBluetoothOn = false;

    // endregion

    // region Event Receivers
    public BroadcastReceiver compassReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isEnable = intent.getBooleanExtra("enable", true);
            if(isEnable) {
                if(vgMyMapFragment != null)
                    vgMyMapFragment.showAnimatedText(getApp().getAppString(HIALocalization.KCompassEnable));
            }else{
                if(vgMyMapFragment != null)
                    vgMyMapFragment.showAnimatedText(getApp().getAppString(HIALocalization.KCompassDisable));
            }
        }
    };
    // endregion

    private int MODE = 1;
    /**
     * MODE and SELECTED_TAB hold screen state. Tab selection sets MODE to 0 for home and 1 for map
     * or guide; tabs 3 to 5 leave it unchanged. Route handling sets MODE to 3, and onNewIntent
     * keeps it at 2 for guide pages. onBackPressed checks MODE first, and exits from a guide or
     * route go back to the tab stored in SELECTED_TAB.
     */
    private int SELECTED_TAB = 0;

    // region Override Methods
    public HIACustomViewPager getViewPager() {
        return viewPager;
    }

    public TabLayout getTabLayout() {
        return tabLayout;
    }

    /**
     * Caches the application context in the static app field on first use. Every later call, on
     * any instance, returns that same object.
     */
    public HIAApplication getApp() {
        if (HIAHomeActivity.app == null) {
            app = (HIAApplication) getApplicationContext();
        }
        return app;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Order matters here. initActionBar sets toolbar, and initViews sets drawer and
        // navigationView; drawerHandler needs all of these. initViewPager must run before
        // initTabFragments, because the task's completion reads viewPager. searchHandler assigns
        // searchbarHolder before barcodeHandler looks up the scan button inside it.
        initActionBar();
        // Sends the stored push token to the server before any UI is built. If no token has been
        // saved yet, nothing is sent.
        registerGCMtoHIAServer();
        Timber.tag("create").d("create");
        initViews();

        // Create the NotificationChannel
        CharSequence name = "Combined Service Channel";
        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        NotificationChannel channel = new NotificationChannel("combined_channel_id", name, importance);

        // Register the channel with the system; you can't change the importance
        NotificationManager notificationManager = getSystemService(NotificationManager.class);
        notificationManager.createNotificationChannel(channel);

        // CombinedService runs as a foreground service on the channel created just above.
        // onDestroy stops it, so it runs only while this activity exists.
        Intent serviceIntent = new Intent(this, CombinedService.class);
        ContextCompat.startForegroundService(this, serviceIntent);

        drawerHandler();
        initViewPager();
        initTabFragments();
        initFonts();
        // The analytics helper is created lazily here and again in the tab listener. Both places
        // check for null, so whichever runs first creates the single instance.
        if (fcm == null) {
            fcm = new FCMAnalyticsActivity(getApplicationContext());
        }
        AnalyticsVO analyticsVO = fcm.createAnalyticsVO("HIAHomeActivity", FCMTitleConstants.kHome, "Screen", "", FCMTitleConstants.kHome, FCMEventConstants.kScreenView, "", "");
        sendAnalytics(analyticsVO);

        searchHandler();
        barcodeHandler();
        // This receiver only reads the sentTokenToServer preference. onPause unregisters it from
        // LocalBroadcastManager and sets the field to null.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                SharedPreferences sharedPreferences =
                        SessionUtils.getHIASharedPreference(context);
                if (sharedPreferences != null) {
                    sharedPreferences.getBoolean("sentTokenToServer", false);
                }
            }
        };
        initBluetooh();
        // The location banner starts hidden. It is then raised to the front so that, when shown
        // later, it draws above the pager.
        hideLocationBanner();
        loadingBannerLayout.bringToFront();
        registerReceiver(compassReceiver, new IntentFilter(HiaVisioSession.COMPASS_ON_OFF), Context.RECEIVER_NOT_EXPORTED);

        registerFavReceiver();

        // A launch from a flight notification replays the launch intent through onNewIntent by way
        // of checkIntent. That path opens the flight details or crisis page.
        if (getIntent().getBooleanExtra("HIA_FLIGHT_NOTIFICATION", false)) {
            checkIntent();
        }

        startPointRConfig();
    }

    /**
     * Adds the state listener before starting the engine, so the switch to RUNNING cannot be
     * missed. If the engine is already RUNNING, the position listener is attached right away.
     * Otherwise the listener's onStateUpdated calls pointRReady when RUNNING arrives.
     */
    public void startPointRConfig(){

        pointr = Pointr.getPointr();
        if (pointr != null) {

            pointr.addListener(listener);
            if (pointr.getState() == Pointr.State.OFF) {
                pointr.start();
            }
            if (pointr.getState() == Pointr.State.RUNNING) {
                pointRReady();
            }
        }
    }

    /**
     * Passing false detaches the position listener (and the state listener) first; passing true
     * attaches it only if none is attached yet. Either way, the runtime configuration is then
     * pushed with core location set to the flag. requireNonNull throws NullPointerException to the
     * caller when no configuration manager is available.
     */
    public void enablePointRLocationDetection(boolean enable){
            if(pointr!=null) {

                if(!enable)
                    removePositionListeners();
                else if(positionListener == null)
                    addPositionManagerToListener();

                MutableConfiguration configuration = new MutableConfiguration();
                configuration.getPositionManagerConfiguration().setIsCoreLocationEnabled(enable);
                ConfigurationManager configurationManager = pointr.getConfigurationManager();
                Objects.requireNonNull(configurationManager).updateRuntimeConfiguration(configuration);
            }
        }

    /**
     * Idempotent. The position listener is added only while the engine is RUNNING and only if none
     * is attached, so repeated calls from onCreate and the state listener never register it twice.
     */
    public void pointRReady(){
           if (pointr.getState() == Pointr.State.RUNNING) {
               if(positionListener == null) {
                   addPositionManagerToListener();
               }
        }
    }

    /**
     * Acts only while the engine is RUNNING and a listener exists. Besides removing the position
     * listener, it also drops the state listener. It nulls positionListener so that pointRReady
     * can attach a fresh one later.
     */
    private void removePositionListeners() {
        if (pointr.getState() == Pointr.State.RUNNING) {
            if(positionListener != null) {
                if (pointr.getPositionManager() != null) {
                    Objects.requireNonNull(Pointr.getPointr().getPositionManager()).removeListener(positionListener);
                    pointr.removeListener(listener);
                    positionListener = null;
                }
            }
        }
    }

    /**
     * Works like removePositionListeners, but for the geofence listener. It does nothing while
     * geoFenceListener is null.
     */
    private void removeGeofenceListeners() {
        if (pointr.getState() == Pointr.State.RUNNING) {
            if(geoFenceListener != null) {
                if (pointr.getGeofenceManager() != null) {
                    Objects.requireNonNull(Pointr.getPointr().getGeofenceManager()).removeListener(geoFenceListener);
                    pointr.removeListener(listener);
                    geoFenceListener = null;
                }
            }
        }
    }

    /**
     * Builds one position listener and registers it with the position manager. Only calculated
     * locations are handled; fading, lost, service state and level change callbacks do nothing.
     * The UI work is posted with runOnUiThread, so views and the map fragment are touched on the
     * main thread whatever thread delivers the callback.
     */
    private void addPositionManagerToListener(){
        positionListener = new PositionManager.Listener() {

            @Override
            public void onPositionManagerCalculatedLocation(CalculatedLocation calculatedLocation) {
                calculatedLocation.getLevel();

                runOnUiThread(() -> {
                            try {
                                // The first fix that arrives while the searching countdown runs
                                // dismisses the banner and cancels the timer.
                                if (locationTimer != null) {
                                    hideLocationBannerAndKillTimer();
                                }

                                // Every fix is stored, even one the map does not focus on.
                                // Selecting the map tab later reads this stored location to pick
                                // the floor to open.
                                lastDetectedBeacon.setCalculatedLocation(calculatedLocation);
                                if (vgMyMapFragment != null) {
                                    // The map recenters only when MODE is 1 to 3 and the selected
                                    // tab is 0 to 2. For example, after tapping the map tab, MODE
                                    // is 1 and SELECTED_TAB is 1, so the map focuses. After
                                    // tapping the home tab, MODE is 0, so it does not.
                                    if (MODE == 1 || MODE == 2 || MODE == 3)
                                        if (SELECTED_TAB == 1 || SELECTED_TAB == 0 || SELECTED_TAB == 2) {
                                           // focusLocation reports whether the map accepted the
                                           // fix. Only accepted fixes are kept in the static last
                                           // location.
                                           if(vgMyMapFragment.focusLocation(calculatedLocation)) {
                                               mLastCalculatedLocationByRequest = calculatedLocation;
                                               lastDetectedBeacon.setCalculatedLocation(mLastCalculatedLocationByRequest);
                                           }
                                        }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                );

            }

            @Override
            public void onPositionManagerPositioningServiceStateChangedTo(PositioningTypes.PositioningServiceState positioningServiceState) {

            }

            @Override
            public void onPositionManagerPositionIsFading() {

            }

            @Override
            public void onPositionManagerPositionIsLost() {

            }

            @Override
            public void onPositionManagerDetectedPositionLevelChange(Level level) {
            }
        };

         // requireNonNull throws if the engine has no position manager. The listener field is
         // already assigned by then, so a later pointRReady will not try to add it again.
         PositionManager  positionManager  = pointr.getPositionManager();
        Objects.requireNonNull(positionManager).addListener(positionListener);
    }

    PositionManager.Listener positionListener;
    GeofenceManager.Listener geoFenceListener;
    private Pointr pointr;

    /**
     * A one-shot listener: when the state reaches RUNNING it attaches the position listener and
     * then removes itself.
     */
    private final PointrListener listener = new PointrListener() {
        @Override
        public void onStateUpdated(Pointr.State state) {
            if (state == Pointr.State.RUNNING) {
                 pointRReady();
                 pointr.removeListener(listener);
            }
        }
    };

    /**
     * Reads the token saved under "gcm_id". Missing preferences or a blank token leave it at ""
     * (after trim), and in that case nothing is sent.
     */
    private void registerGCMtoHIAServer() {
        String token = "";
        SharedPreferences sharedPreferences =
                SessionUtils.getHIASharedPreference(this);
        if (sharedPreferences != null)
            token = sharedPreferences.getString("gcm_id", "");

        if (!token.trim().isEmpty()) {
            HIAFirebaseMessagingService messagingService = new HIAFirebaseMessagingService();
            messagingService.sendRegistrationToServer(token, this);
        }
    }

    private void sendAnalytics(AnalyticsVO analyticsVO) {
        fcm.logEvents(analyticsVO);
    }

    /**
     * Registered as exported because the Bluetooth state change comes from the system. The
     * matching unregister is in onDestroy.
     */
    private void initBluetooh() {
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(mReceiver, filter, Context.RECEIVER_EXPORTED);
    }


    /**
     * Looks the scan button up inside searchbarHolder, so searchHandler must have run first.
     */
    private void barcodeHandler() {

        ImageView barcodebtn = searchbarHolder.findViewById(R.id.barcode_scan_btn);
        barcodebtn.setOnClickListener(view -> {
            //Start Barcode Activity
            startBarcodeActivity();
        });
    }

    /**
     * Tapping the search bar hides the keyboard and then opens HIASearchActivity for a result with
     * request code 0.
     */
    private void searchHandler() {

        searchbarHolder = (RelativeLayout) findViewById(R.id.search_btn_holder);
        searchbarHolder.setVisibility(View.VISIBLE);
        searchbarHolder.setOnClickListener(view -> {
            hideSoftKeyboard(HIAHomeActivity.this);

            Intent i = new Intent(context, HIASearchActivity.class);
            startActivityForResult(i, 0);
        });
    }

    /**
     * The spinner is tinted with opaque blue (ARGB 0xFF0000FF) and hidden. FragmentTask shows it
     * in onPreExecute and hides it again once the tabs are built.
     */
    private void initTabFragments() {
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.getIndeterminateDrawable().setColorFilter(0xFF0000FF, PorterDuff.Mode.SRC_ATOP);
        progressBar.setVisibility(View.GONE);

        FragmentTask fragmentTask = new FragmentTask();
        fragmentTask.execute();

    }

    private void initActionBar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // requireNonNull fails fast if setSupportActionBar did not install an action bar. The
        // title is hidden because toolbarHeader shows the title text instead.
        Objects.requireNonNull(getSupportActionBar()).setDisplayShowTitleEnabled(false);
        getSupportActionBar().show();

    }

    /**
     * Opening the drawer schedules timerToclearcontrols, which hides the keyboard and the hint
     * controls 2 s later. The final closeDrawer makes the drawer start closed.
     */
    private void drawerHandler() {
        toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

            @Override
            public void onDrawerClosed(View drawerView) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                timerToclearcontrols();
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
            }

        };
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        drawer.closeDrawer(navigationView);
    }

    /**
     * The regular set lists ids from the activity layout; the medium and light sets are empty.
     */
    private void initFonts() {
        FontUtils.setRegularRobotoFont(regRobotoTextViewIDs, null, this);
        FontUtils.setMediumRobotoFont(medRobotoTextViewIDs, null, this);
        FontUtils.setLightRobotoFont(lightRobotoTextViewIDs, null, this);
    }

    /**
     * lastDetectedBeacon is created here, before startPointRConfig can attach a listener that
     * writes to it. mFlightCallbackNew is also published here, so fragments can reach the activity
     * through getMFlightCallback.
     */
    private void initViews() {
        lastDetectedBeacon = new HIABeaconInfoModel();
        parentActivity = this;
        mFlightCallbackNew = this;
        tabLayout = findViewById(R.id.tab_layout);
        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.setDrawerShadow(R.drawable.drawer_shadow_9, Gravity.START);
        // The drawer layout is kept as the anchor view for permission snackbars.
        mLayout = drawer;
        toolbarHeader = (TextView) findViewById(R.id.toolbarHeader);
        String title = getApp().getAppString(HIALocalization.KHamadInternationalAirport);
        toolbarHeader.setText(title);
        // The header stays hidden on the tab screens. setGuideMode shows it in guide and route
        // modes.
        toolbarHeader.setVisibility(View.GONE);
        navigationView = (RelativeLayout) findViewById(R.id.navigation_drawer);

        mGallery = (RecyclerView) findViewById(R.id.mGallery);
        LytGallery = (RelativeLayout) findViewById(R.id.LytGallery);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mGallery.setLayoutManager(layoutManager);
        // The guide gallery is hidden until setGuideMode(2) shows it. Its horizontal layout
        // manager is attached now so showRouteGuide can set an adapter directly.
        mGallery.setVisibility(View.GONE);
        LytGallery.setVisibility(View.GONE);
        tabLayout.setVisibility(View.VISIBLE);

        shimmer_tv = (ShimmerTextView) findViewById(R.id.shimmer_tv);
        shimmerTextLAyout = (LinearLayout)findViewById(R.id.loadingTextLayout);
        loadingBannerLayout = (RelativeLayout)findViewById(R.id.loadingBannerLayout);
        bannerText = (TextView)findViewById(R.id.bannerText);
        spinnerBanner = (ProgressBar)findViewById(R.id.progressBarBanner);
        flightSearchLinearLayout = (LinearLayout) findViewById(R.id.flightSearchLinearLayout);
        flightSearchLinearLayout.setVisibility(View.GONE);

        shimmerTextLAyout.bringToFront();
        shimmerTextLAyout.setVisibility(View.GONE);
    }

    /**
     * Listens for the local "DONE" action. When the intent has no ERROR extra, it refreshes the
     * favourites fragment found by tag "fav". The receiver object is created only once, but each
     * call registers it again. startAirlinePage listens for the same action, so one "DONE"
     * broadcast reaches both receivers.
     */
    private void registerFavReceiver() {
        IntentFilter intentFilter = new IntentFilter("DONE");
        if (broadcastReceiver == null)
            broadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String error = intent.getStringExtra("ERROR");
                    HiaFavFragment favFragment = (HiaFavFragment) getSupportFragmentManager()
                            .findFragmentByTag("fav");
                    if (error == null && favFragment != null) {
                        favFragment.refreshListAdapter();
                    }
                }
            };
        registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    }


    /**
     * When the camera permission is missing, only a request is made. A grant comes back with code
     * 0, and onRequestPermissionsResult then calls this method again to open the scanner.
     */
    public void startBarcodeActivity() {
        if (isCameraPermissionAllowed()) {
            Intent intent = new Intent(this, BarcodeCaptureActivity.class);
            intent.putExtra("AutoFocus", true);
            intent.putExtra("UseFlash", false);
            startActivity(intent);
        }
    }

    /**
     * The first call builds and connects the client; onConnected then runs the location settings
     * check. Later calls skip straight to checkLocationEnabled. If Play services is unavailable,
     * nothing happens.
     */
    public void initGoogleApiClient() {
        if (isGooglePlayServicesAvailable()) {
            Timber.tag("HIAHomeActivity").e("Google Play services available.");
                if (mApiClient == null) {
                GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);
                mApiClient = builder.addApi(LocationServices.API)
                        .addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this).build();
                createLocationRequest();
                mApiClient.connect();
            }else
                checkLocationEnabled();
        }
    }

    /**
     * High-accuracy updates every 500 ms, and never more often than every 250 ms.
     */
    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(500);
        mLocationRequest.setFastestInterval(250);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Only ConnectionResult.SUCCESS counts as available. Any other status, such as an update
     * required, returns false.
     */
    private boolean isGooglePlayServicesAvailable() {
        GoogleApiAvailability api = GoogleApiAvailability.getInstance();
        int isAvailable = api.isGooglePlayServicesAvailable(context);

        if (isAvailable == ConnectionResult.SUCCESS) {
            Timber.tag("HIAHomeActivity").d("Google Play services is available.");

            if (Log.isLoggable("HIAHomeActivity", Log.DEBUG)) {
                Timber.tag("HIAHomeActivity").d("Google Play services is available.");
            }

            return true;
        } else {
            Timber.tag("HIAHomeActivity").e("Google Play services is unavailable.");
            return false;
        }
    }

    /**
     * Puts a new drawer fragment into the navigation_drawer container. It is called after the tabs
     * load, so the drawer menu is built from the same database state.
     */
    private void insertnavigationfragment() {
        this.getSupportFragmentManager().beginTransaction().replace(R.id.navigation_drawer, HIANavigationDrawerFragment.newInstance(123)).commit();
    }

    //endregion
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Request codes: 1 speech input, 7 route picked, 11 flight chosen, 12 guide location,
            // 15 and 16 Bluetooth prompts, 17 map panel refresh, 1000 location settings
            // resolution. Any exception in a case is printed and dropped by the outer catch.
            switch (requestCode) {
                case 1:
                    // Speech recognition result
                    if (resultCode == RESULT_OK && data != null) {
                        ArrayList<String> text = data.getStringArrayListExtra(
                                RecognizerIntent.EXTRA_RESULTS);
                        // Only the first recognizer result is used, and only to set the hint text.
                        // For example, "ab" (1 or 2 characters) shows the minimum length message
                        // in static white text. "" or "abc" shows message MSG0015 with the shimmer
                        // running.
                        String voiceInputString = text.get(0);
                        shimmerTextLAyout.setVisibility(View.VISIBLE);
                        flightSearchLinearLayout.setVisibility(View.GONE);
                        if (voiceInputString.length() < 3 && !voiceInputString.isEmpty()) {
                            toggleAnimation(true,getApp().getAppString(HIALocalization.KMinCharacterMsg));
                        }
                        else {
                            toggleAnimation(false, (new HIAMobileContentDBA(this)).getAlertMsg("MSG0015"));
                        }
                    }
                    break;
                case 7:
                    if (resultCode == RESULT_OK && data != null) {
                        String start = data.getStringExtra("START_POINT");
                        String end = data.getStringExtra("END_POINT");
                        routeType = data.getStringExtra("PLACE_TYPE");
                        // Start and end are joined into one comma-separated nid with type 1002.
                        // For example, "A" and "B" become "A,B", which showRouteorSearchHistory
                        // passes on to the map.
                        showRouteorSearchHistory(start + "," + end, 1002);
                    }
                    break;
                case 11:
                    if (resultCode == RESULT_OK && data != null) {
                        String visioId = data.getStringExtra("FLIGHT_VISIO_ID");
                        showRouteorSearchHistory(visioId, 1000);
                    }
                    break;
                case 12:
                    if (resultCode == RESULT_OK && data != null) {
                        String destination = data.getStringExtra("qr_mm_nid");
                        String guideType = data.getStringExtra("qr_mm_id");
                        String visioGlobID = data.getStringExtra("visioGlobID");
                        String title = data.getStringExtra("qr_mm_ntype");
                        // The arguments map as follows: qr_mm_id becomes the nid whose guide
                        // locations are listed, the node type fills both pageId and navTitle, and
                        // qr_mm_nid is passed as title.
                        showRouteGuide(guideType, 1003, visioGlobID, title, title, destination);
                    }
                    break;
                case 15:
                    try {
                        // getDefaultAdapter returns null on a device without Bluetooth. The
                        // resulting exception is caught and printed here, so the location button
                        // is left as it was.
                        if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                            runOnUiThread( () -> {
                                if(vgMyMapFragment != null)
                                    vgMyMapFragment.onLocationButtonEnabled();
                            });
                        } else {
                            runOnUiThread(() -> {
                                if(vgMyMapFragment != null)
                                vgMyMapFragment.onLocationButtonDisabled();
                            });


                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                case 17:
                    try {
                        if(vgMyMapFragment!=null)
                            vgMyMapFragment.updatePanel();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 1000:
                    // This result comes from the resolution dialog that checkLocationEnabled
                    // opened with code 1000. Only an accepted dialog moves on to the permission
                    // and Bluetooth checks.
                    if (resultCode == Activity.RESULT_OK) {
                        startLocationUpdates();
                    }
                    break;
                case 16:
                    // Both an OK and a cancelled result run the Bluetooth check again, so the map
                    // button ends up matching the adapter's actual state.
                    try {
                        if (resultCode == RESULT_OK)
                            checkBluetoothConnectivity();
                        else if (resultCode == RESULT_CANCELED)
                            checkBluetoothConnectivity();
                    }catch (Exception e) {e.printStackTrace();}
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        try {
            // Every teardown step shares one try block, so an exception in any step skips the
            // steps after it. The Wi-Fi receiver has its own inner try because it is registered
            // only once startWifiScanning has run.
            if (mApiClient != null && mApiClient.isConnected()) {
                mApiClient.disconnect();
            }

            unregisterReceiver(mReceiver);
            if (pointr != null) {

                removePositionListeners();
                removeGeofenceListeners();
            }

            if (mRegistrationBroadcastReceiver != null)
                unregisterReceiver(mRegistrationBroadcastReceiver);

            if (mFlightStatusUpdate != null)
                unregisterReceiver(mFlightStatusUpdate);

            if (vgMyMapFragment != null && vgMyMapFragment.sampleReciever != null)
                unregisterReceiver(vgMyMapFragment.sampleReciever);


            if(compassReceiver != null)
                unregisterReceiver(compassReceiver);

            if (broadcastReceiver != null)
                unregisterReceiver(broadcastReceiver);

            try {
                unregisterReceiver(mWifiScanReceiver);
            } catch (IllegalArgumentException ex) {
                // Not registered when Wi-Fi scanning was never started.
            }

            Intent serviceIntent = new Intent(this, CombinedService.class);
            stopService(serviceIntent);

        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared only while it still points at this instance, so a newer home activity keeps its
        // callback.
        if (mFlightCallbackNew == this) {
            mFlightCallbackNew = null;
        }
        super.onDestroy();
        Runtime.getRuntime().gc();
    }

    /**
     * activityResumed and activityPaused in onPause bracket the time this screen is in front for
     * HIAApplication.
     */
    @Override
    protected void onResume() {
        super.onResume();
        HIAApplication.activityResumed();

        if(isRecentListtobeCleared)
        {
            HIAUtilsDBA hiaUtilsDBA=new HIAUtilsDBA(this.getApplicationContext());
            hiaUtilsDBA.openReadWrite();
            hiaUtilsDBA.deleteAllRecentSearch();
            hiaUtilsDBA.close();
            isRecentListtobeCleared=false;
        }
        // Once mobile content has been loaded, the launched flag is turned off, so later resumes
        // no longer count as a first launch.
        if(SessionUtils.isMobileContentLoaded(this.getApplicationContext()))
            SessionUtils.setAppLaunched(this.getApplicationContext(),false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        // Focus state is recorded before the superclass runs, and onStop reads it through
        // applicationdidenterbackground.
        isWindowFocused = hasFocus;
        if (isBackPressed && !hasFocus) {
            isBackPressed = false;
            isWindowFocused = true;
        }
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Back is handled in this order. A route opened by a new intent uses the default back. MODE 3
     * leaves the route through onBackFromRoute. Otherwise the user is returned to the activity
     * named in FROM_ACTIVITY, or the screen is reset to mode 1 on the saved tab. Then the drawer
     * is closed, or the double-press exit check runs.
     */
    @Override
    public void onBackPressed() {
        boolean isNewIntent = getIntent().getBooleanExtra("HIA_SHOW_ROUTE_NEW_INTENT", false);
        if (isNewIntent) {
            super.onBackPressed();
            return;
        }
        if (MODE == 3) {
            onBackFromRoute();
            return;
        }
        else {
            HIAUtility.printActivitystack(this);
            String fromActivity = getIntent().getStringExtra("FROM_ACTIVITY");
            String guideType = getIntent().getStringExtra("PLACE_TYPE");
            if (fromActivity != null && fromActivity.contains(FragmentHolderActivity.class.getSimpleName())) {
                Intent promotionintent = new Intent(this, FragmentHolderActivity.class);
                promotionintent.putExtra("FROM_ACTIVITY", this.getLocalClassName());
                promotionintent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(promotionintent);
            }
            else if (fromActivity != null && fromActivity.contains(HIAAirlinesDetailsActivity.class.getSimpleName())) {
                Intent intent = new Intent(HIAHomeActivity.this, HIAAirlinesDetailsActivity.class);
                intent.putExtra("FLIGHT_INFO", getIntent().getSerializableExtra("FLIGHT_INFO"));
                intent.putExtra("FROM_ACTIVITY", this.getLocalClassName());
                startActivity(intent);
            }
            else {
                setGuideMode(1, guideType, guideType);
                if (vgMyMapFragment != null){
                    vgMyMapFragment.clearGuide();
                }
                if (tabLayout != null && tabLayout.getTabAt(SELECTED_TAB) != null) {
                    Objects.requireNonNull(tabLayout.getTabAt(SELECTED_TAB)).select();
                }
            }
            Timber.tag("HIAHomeActivity").d("onBackPressed " + isBackPressed + this.getLocalClassName());
            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            } else {
                // Trace of the exit check: the first press sets the flag and shows a toast. A
                // second press within 2000 ms calls finishAffinity and closes the task's
                // activities. After 2000 ms the posted runnable clears the flag, so a later single
                // press only shows the toast again.
                if (doubleBackToExitPressedOnce) {
                    finishAffinity();
                    return;
                }
                this.doubleBackToExitPressedOnce = true;
                Toast toast = Toast.makeText(this, getApp().getAppString(HIALocalization.KPleasePressBackToexit), Toast.LENGTH_SHORT);
                toast.show();
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        doubleBackToExitPressedOnce = false;
                    }
                }, 2000);
            }
        }
    }

    // region Nav Drawer Methods
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Syncs the toggle again after the state restore, so the drawer icon matches whether the
        // drawer is open.
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        toggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggle
        toggle.onConfigurationChanged(newConfig);
    }
    // endregion

    //region Interface Overrides
    @Override
    public void showFragents(HIANavigationResponseModel dto, int position, ArrayList<
            HIANavigationResponseModel> currentSelectedList, String title) {
        // Only a menu item whose function is "Home" changes the page, and it jumps to page and tab
        // 0. Every call closes the drawer.
        if ((dto != null) && dto.getMm_function().equalsIgnoreCase("Home")) {
            getViewPager().setCurrentItem(0);
            Objects.requireNonNull(getTabLayout().getTabAt(0)).select();
        }

        drawer.closeDrawer(GravityCompat.START);
    }

    public String getPromoNid() {
        return promoNid;
    }

    public void setPromoNid(String promoNid) {
        this.promoNid = promoNid;
    }

    @Override
    public void showRouteorSearchHistory(String nid, int type) {
        try {
            // Calling select() on tab 1 runs onTabSelected at once, and that sets SELECTED_TAB to
            // 1. Saving the value first and writing it back keeps the previous tab as the one back
            // navigation returns to. The same pattern appears in showRouteGuide, setGuideMode(3)
            // and showMapIfPromotion.
            int tempSELECTED_TAB = SELECTED_TAB;
            if (tempSELECTED_TAB == 1) {
                tempSELECTED_TAB = 1;
            }
            Objects.requireNonNull(tabLayout.getTabAt(1)).select();
            SELECTED_TAB = tempSELECTED_TAB;
            Timber.tag("showRouteSearchHistory").d("showRouteorSearchHistory: %s", nid);
            this.type = type;
            this.hideAllControlls();
            // The map is asked to draw only when a nid is given and the pager exists. Any
            // exception ends with a fixed log entry instead of a crash.
            if (nid != null && viewPager != null) {
                if (vgMyMapFragment != null) {
                    vgMyMapFragment.clearQuickView();
                    VgMyMapFragment.routeType = routeType;
                    vgMyMapFragment.showRouteorSearchHistory(nid, type);
                    setPromoNid(null);
                }
            }
        } catch (Exception e) {
            Logger.writeLog("Android inceden 0049");
        }
    }

    /**
     * Acts only when the gallery already has rows. It highlights the matching location in the
     * adapter and scrolls to its position.
     */
    public void setLocationListSelected(String visioID) {
        if (mGallery != null && mGallery.getChildCount() > 0) {
            HIAGuideLocationAdapter guideAdapter = (HIAGuideLocationAdapter) mGallery.getAdapter();
            guideAdapter.setSelecedByLocationName(visioID);
            mGallery.scrollToPosition(guideAdapter.getItemPosition(visioID));
        }

    }

    /**
     * Fills the gallery with the guide locations for nid. Tapping an entry focuses the map on that
     * location's id and floor and scrolls to the tapped position. The screen switches to mode 2
     * with navTitle as the header. The map then opens the guide page with the first entry's
     * location id preselected.
     */
    public void showRouteGuide(String nid, int type, String selectedGuideID, String pageId, String navTitle, String title) {
        try {
            int tempSELECTED_TAB = SELECTED_TAB;
            if (tempSELECTED_TAB == 1) {
                tempSELECTED_TAB = 1;
            }
            Objects.requireNonNull(tabLayout.getTabAt(1)).select();
            SELECTED_TAB = tempSELECTED_TAB;
            Timber.tag("showRouteGuide").d("showRouteGuide: %s", nid);
            this.type = type;
            hideAllControlls();
            if (vgMyMapFragment != null) {
                HIAMobileMenuDBA menuDBA = new HIAMobileMenuDBA(this);
                HIAGuideLocationAdapter loctionAdapter = new HIAGuideLocationAdapter
                        (menuDBA.getGuideLocationList(nid), this, nid, pageId, (action, name, renlevexId, floorId) -> {
                    if (vgMyMapFragment != null) {
                        vgMyMapFragment.focusOnGuideLocation(renlevexId, floorId, name);
                    }
                    mGallery.scrollToPosition(action);
                });
                if(mGallery != null)
                    mGallery.setAdapter(loctionAdapter);

                setGuideMode(2, pageId, navTitle);
                String selectedFirstLocationID = menuDBA.getGuideLocationID(loctionAdapter.getItem(0));
                // An empty pageId falls back to title; otherwise nid is used. For example, pageId
                // "" with title "Dining" sends "Dining" to the map.
                String pageIdTemp = pageId.isEmpty() ? title : nid;
                vgMyMapFragment.showRouteGuidePage(pageIdTemp, type, selectedGuideID, pageId, selectedFirstLocationID);

                setPromoNid(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.writeLog("Android inceden 0050");
        }
    }

    @Override
    public void startHiaActivityForResult(Intent intent, int requestCode) {
        startActivity(intent);
    }

    /**
     * status true shows a static white message and stops any running shimmer. status false starts
     * a new dark gray shimmer. Both branches hide the location banner first, so the two never
     * overlap.
     */
    public void toggleAnimation(boolean status, String Message) {
        hideLocationBanner();
        if (status) {
            if (shimmer != null && shimmer.isAnimating()) {
                shimmer.cancel();
            }
            shimmer_tv.setText(Message);
            shimmer_tv.setTextColor(Color.WHITE);
        } else {
            shimmer = new Shimmer();
            shimmer_tv.setText(Message);
            shimmer_tv.setTextColor(Color.DKGRAY);
            shimmer.start(shimmer_tv);
        }
    }


    @Override
    public void hideQuickViewPanel() {

    }

    /**
     * Uses the window's current focus. When no view has focus, the keyboard is left alone.
     */
    public void hideSoftKeyboard(Activity activity) {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    //endregion
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        return true;
    }


    @Override
    public void onPause() {
        super.onPause();
        HIAApplication.activityPaused();

        // Unregisters from LocalBroadcastManager and then nulls the field, so onDestroy skips this
        // receiver.
        if (mRegistrationBroadcastReceiver != null)
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);

        mRegistrationBroadcastReceiver = null;
        flightSearchLinearLayout.setVisibility(View.GONE);
        hideSoftKeyboard(HIAHomeActivity.this);
        // Leaving the screen closes the flight search panel and the hint controls, so the screen
        // comes back clean on resume.
        hideAllControlls();


    }

    /**
     * shimmerTextLAyout being non-null means initViews has bound the views. The hint is reset to
     * message MSG0015 as static white text.
     */
    public void hideAllControlls() {
        if( shimmerTextLAyout != null) {
            shimmerTextLAyout.setVisibility(View.GONE);
            toggleAnimation(true, (new HIAMobileContentDBA(this)).getAlertMsg("MSG0015"));
            flightSearchLinearLayout.setVisibility(View.GONE);
        }
    }


    @Override
    public void onPanelClosed(int featureId, Menu menu) {
    }



    /**
     * Runs for real new intents and also when called directly by checkIntent and by the map-loaded
     * callback. A BACK extra is handled first and returns before super.onNewIntent. Otherwise the
     * first matching flag among promotion, flight notification and show-route decides the action.
     * Any exception ends with a fixed log entry.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        hideSoftKeyboard(HIAHomeActivity.this);
        String fromActivity = intent.getStringExtra("FROM_ACTIVITY");
        String guideType = intent.getStringExtra("NTYPE");
        try {
            boolean isNavigationBackPressed = intent.getBooleanExtra("BACK", false);
            if (isNavigationBackPressed) {
                getIntent().putExtra("FROM_ACTIVITY", intent.getStringExtra("FROM_ACTIVITY"));
                int tempSELECTED_TAB;
                if (MODE == 2) {
                    // An uptime of 0 has already passed, so the route clear runs on the main
                    // looper's next pass, after this method returns.
                    new Handler().postAtTime(() -> {
                        if (vgMyMapFragment != null)
                            vgMyMapFragment.clearRoute();

                    }, 0);
                    setGuideMode(2, guideType, "Home");
                    tempSELECTED_TAB = SELECTED_TAB;
                    if (tabLayout != null) {
                        Objects.requireNonNull(tabLayout.getTabAt(tempSELECTED_TAB)).select();
                    }
                    MODE = 2;
                } else {
                    if (vgMyMapFragment != null){
                        vgMyMapFragment.clearGuide();
                    }
                    setGuideMode(1, guideType, guideType);
                    tempSELECTED_TAB = SELECTED_TAB;
                    if (tabLayout != null) {
                        Objects.requireNonNull(tabLayout.getTabAt(tempSELECTED_TAB)).select();
                    }
                    MODE = 1;
                }
                return;
            }
            super.onNewIntent(intent);
            if (intent.getBooleanExtra("HIA_PROMOTION", false)) {
                int tempSELECTED_TAB;
                if (tabLayout != null) {
                    // Switches to the map tab only when neither the pager nor SELECTED_TAB is on
                    // it already. Here SELECTED_TAB is left at 1 on purpose, unlike the route
                    // paths.
                    if (viewPager != null && viewPager.getCurrentItem() != 1 && SELECTED_TAB != 1) {
                        tempSELECTED_TAB = 1;
                        SELECTED_TAB = 1;
                        Objects.requireNonNull(tabLayout.getTabAt(tempSELECTED_TAB)).select();
                    }
                }
                try {
                    if (vgMyMapFragment != null)
                        vgMyMapFragment.showBeaconShopsList(intent.getStringArrayExtra("PROMO_VISIO"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                loadShopPage(intent);
            } else if (intent.getBooleanExtra("HIA_FLIGHT_NOTIFICATION", false)) {
                String messageID = intent.getStringExtra("FLIGHT_UID");
                String strFlightNumber = intent.getStringExtra("SOURCE_PLACE");
                String pushType = intent.getStringExtra("PUSH_TYPE");
                // A push type of "Crisis" (any letter case) opens the crisis page. Every other
                // type, including a missing one, opens the flight page.
                if (pushType != null && pushType.equalsIgnoreCase("Crisis")) {
                    startCrisisManagement(intent);
                } else {
                    startAirlinePage(messageID, strFlightNumber);
                }
            } else if (intent.getBooleanExtra("HIA_SHOW_ROUTE_NEW_INTENT", false)) {
                getIntent().putExtra("FROM_ACTIVITY", fromActivity);
                getIntent().putExtra("FLIGHT_INFO", intent.getSerializableExtra("FLIGHT_INFO"));
                String start = intent.getStringExtra("START_POINT");
                String end = intent.getStringExtra("END_POINT");
                String placeType = intent.getStringExtra("PLACE_TYPE");
                String nid = intent.getStringExtra("NID");
                routeType = placeType;
                int tempSELECTED_TAB;
                if (tabLayout != null) {
                    if (viewPager != null && viewPager.getCurrentItem() != 1) {
                        tempSELECTED_TAB = SELECTED_TAB;
                        if (tempSELECTED_TAB == 1) {
                            tempSELECTED_TAB = 1;
                        }
                        Objects.requireNonNull(tabLayout.getTabAt(1)).select();
                        SELECTED_TAB = tempSELECTED_TAB;
                    }
                }
                setGuideMode(3, guideType, guideType);
                // An empty start point means a route from the user's own position to end, and MODE
                // is set to 3 so back leaves the route. Otherwise the pair goes through
                // showRouteorSearchHistory as "start,end".
                if (start.isEmpty() && end != null && viewPager != null) {
                    this.hideAllControlls();
                    MODE = 3;
                    if (vgMyMapFragment != null) {
                        vgMyMapFragment.clearQuickView();
                        VgMyMapFragment.routeType = routeType;
                        vgMyMapFragment.showrouteuserlocation(end, nid);
                        setPromoNid(null);
                    }
                } else {
                    showRouteorSearchHistory(start + "," + end, 1002);
                }
            }
        } catch (Exception ex) {
            Logger.writeLog("Android inceden 0040");
        }
    }

    /**
     * Opens the content page only when the intent carries a NID. The promo id and type are passed
     * along, and FROM_ACTIVITY names this screen so that back can return here.
     */
    private void loadShopPage(Intent intent) {
        String nidFromBeacon = intent.getStringExtra("NID");
        String promoID = intent.getStringExtra("PROMO_ID");
        String type = intent.getStringExtra("NTYPE");
        if (nidFromBeacon != null) {
            Intent promotionintent = new Intent(this, FragmentHolderActivity.class);
            promotionintent.putExtra("NID", nidFromBeacon);
            promotionintent.putExtra("PROMO_ID", promoID);
            promotionintent.putExtra("FROM_ACTIVITY", HIAHomeActivity.class.getSimpleName());
            promotionintent.putExtra("NTYPE", type);
            promotionintent.putExtra("NPAGETYPE", "CONTENT_PAGE");
            startActivity(promotionintent);
        }
    }

    private void startCrisisManagement(Intent intent) {
        Intent crisisIntent = new Intent(this.context, HIACrisisManagement.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing crisis screen and brings it to the top
        // instead of stacking a second one.
        crisisIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        crisisIntent.putExtra("pushurl", intent.getStringExtra("pushurl"));
        startActivity(crisisIntent);
    }

    /**
     * A missing flight number is derived from the message id. The favourite flight is looked up
     * before the download starts. A one-shot "DONE" receiver then opens the details page with that
     * looked-up flight and unregisters itself. Any earlier receiver from a previous notification
     * is removed first.
     */
    private void startAirlinePage(String messageID, String strFlightNumber) {
        if (messageID != null && !messageID.isEmpty()) {
            if (strFlightNumber == null || strFlightNumber.isEmpty()) {
                strFlightNumber = HIAUtility.getflightUIDFromMessage(messageID, getApplicationContext());
            }
            dbaFav = new HIAMobileFavDBA(this);
            HIAFlightsSearchModel flight = dbaFav.getFavourietsFlight(strFlightNumber);
            if (strFlightNumber != null && !strFlightNumber.trim().isEmpty()) {
                IntentFilter intentFilter = new IntentFilter("DONE");
                unRegisterFlightReceiver();
                mFlightStatusUpdate = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        Intent flightIntent = new Intent(HIAHomeActivity.this, HIAAirlinesDetailsActivity.class);
                        flightIntent.putExtra("FLIGHT_INFO", flight);
                        flightIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(flightIntent);
                        unRegisterFlightReceiver();
                    }
                };
                registerReceiver(mFlightStatusUpdate, intentFilter, Context.RECEIVER_NOT_EXPORTED);
                Intent intent = new Intent(HIAHomeActivity.this, FlightInfoDownLoaderService.class);
                intent.putExtra("SOURCE_PLACE", strFlightNumber);
                startService(intent);
            }
        }
    }

    /**
     * An IllegalArgumentException from a receiver that is already unregistered is printed and
     * ignored. The field is nulled in both cases.
     */
    public void unRegisterFlightReceiver() {
        if (mFlightStatusUpdate != null) {
            try {
                unregisterReceiver(mFlightStatusUpdate);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            mFlightStatusUpdate = null;
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // This runs after super.onStop, so it reads the window focus that onWindowFocusChanged
        // recorded last.
        applicationdidenterbackground();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Adds a fixed key and value, so the saved bundle always holds at least one entry before
        // the superclass saves.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }

    /**
     * A stop while the window still has focus does not count as going to the background.
     */
    public void applicationdidenterbackground() {
        if (!isWindowFocused) {
            isAppWentToBg = true;
        }
    }

    /**
     * On Android 12 and later, a missing scan or connect grant only triggers a request and
     * returns. Once the permissions are in place, a disabled adapter gets the enable prompt
     * through startForResult. An enabled one turns the map's location button on. Devices without
     * an adapter are ignored.
     */
    public void checkBluetoothConnectivity()
    {
        final BluetoothManager bluetoothManager =
                (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);

        // Checks if Bluetooth is supported on the device.
        BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();
        if (mBluetoothAdapter != null) {
            Timber.tag("Bluetooth State").d("Bluetooth State is : %s", mBluetoothAdapter.getState());
            // From Android 12 (S) on, the permissions are requested when scan or connect is
            // missing, and the enable prompt waits for the grant. A grant comes back in
            // onRequestPermissionsResult with code 3.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                    (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED)) {
                ActivityCompat.requestPermissions(
                        this,
                        new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT},
                        3
                );
                return;
            }
            if (!mBluetoothAdapter.isEnabled()) {
                // Before Android 12, any disabled adapter gets the prompt. From Android 12 on, the
                // prompt is shown only in STATE_OFF, not while the adapter is turning on or off.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startForResult.launch(enableBtIntent);
                }
                else {
                    if(mBluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {
                        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startForResult.launch(enableBtIntent);
                    }
                }
            }else {
                runOnUiThread(() -> {
                    if(vgMyMapFragment != null)
                        vgMyMapFragment.onLocationButtonEnabled();
                });
            }
        }
    }

    /**
     * Registered in a field initializer, so it exists before the activity is started, which
     * registerForActivityResult requires. Only an OK result is acted on; it re-reads the adapter
     * state and sets the map's location button to match.
     */
    ActivityResultLauncher<Intent> startForResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result != null && result.getResultCode() == Activity.RESULT_OK) {

                        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                        if (bluetoothAdapter.isEnabled()) {
                            runOnUiThread(() -> {
                                if(vgMyMapFragment != null)
                                    vgMyMapFragment.onLocationButtonEnabled();
                            });
                        } else {
                            runOnUiThread(() -> {
                                if(vgMyMapFragment != null)
                                    vgMyMapFragment.onLocationButtonDisabled();
                            });
                        }
                    }
                }
            });
    @Override
    public void onConnected(Bundle connectionHint) {
        // Once connected, the location settings check runs. If the client somehow reports not
        // connected, it is asked to connect again.
        if (mApiClient != null && mApiClient.isConnected()) {
                checkLocationEnabled();
        }
        else {
            mApiClient.connect();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    /**
     * A grant of the location request (code 1) comes back through onRequestPermissionsResult,
     * which calls this method again. Once the fine location permission is held, the flow moves on
     * to the Bluetooth check.
     */
    private void startLocationUpdates() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, PERMISSIONS_LOCATION, 1);
        } else {
            checkBluetoothConnectivity();
        }
    }


    /**
     * Asks Play services whether the device settings meet a high-accuracy request every 30 s (5 s
     * fastest) that also needs BLE. setAlwaysShow keeps the dialog free of a "never" choice.
     * SUCCESS moves to permissions and Bluetooth. RESOLUTION_REQUIRED shows the system dialog,
     * whose answer returns in onActivityResult with code 1000. Other status codes are ignored.
     */
    public void checkLocationEnabled() {


        final com.google.android.gms.location.LocationRequest locationRequest;
        final LocationSettingsRequest.Builder locationBuilder;

        locationRequest = com.google.android.gms.location.LocationRequest.create();
        locationRequest.setPriority(com.google.android.gms.location.LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(30 * 1000);
        locationRequest.setFastestInterval(5 * 1000);
        locationBuilder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        locationBuilder.setAlwaysShow(true);
        locationBuilder.setNeedBle(true);
        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(mApiClient, locationBuilder.build());
            result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
             Status status = result.getStatus();
                result.getLocationSettingsStates();
                int statusCode = status.getStatusCode();
                switch (statusCode) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        // All location settings are satisfied. The client can
                        // initialize location requests here.
                        startLocationUpdates();
                        break;

                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            // Show the dialog by calling startResolutionForResult(), and check the result
                            // in onActivityResult().
                            status.startResolutionForResult(HIAHomeActivity.this, 1000);
                        } catch (IntentSender.SendIntentException e) {
                        }
                        break;
                }
            }
        });
    }

    /**
     * Checks once, after 90000 ms (90 s). If no beacon location id has been detected while
     * location is enabled, the banner and timer are dropped and the user is asked whether to keep
     * searching.
     */
    public void showCurrentLocationBanner() {

        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (lastDetectedBeacon.getQr_bs_renlevex_id() == null && lastDetectedBeacon.isLocationEnabled()) {
                    hideLocationBannerAndKillTimer();
                    showUnableToDetectLocationDialog();
                }            }
        }, 90000);

    }

    /**
     * The text and spinner are always set, but the banner itself is shown only when the map page
     * (item 1) is current. The map's instruction panel is shifted by the banner height so the two
     * do not overlap.
     */
    public void enableViewsForLocationWithSpinner(String message) {
        hideAllControlls();
        bannerText.setText(message);
        loadingBannerLayout.bringToFront();
        spinnerBanner.setVisibility(View.VISIBLE);
        bannerText.setVisibility(View.VISIBLE);
        if (viewPager.getCurrentItem() == 1)
            loadingBannerLayout.setVisibility(View.VISIBLE);
        if(vgMyMapFragment!=null)
            vgMyMapFragment.changeYofInstructionSet(true,loadingBannerLayout.getHeight());


    }

    /**
     * Unlike the spinner variant, this shows the banner on whatever page is current. The countdown
     * timer uses it to show the refresh time.
     */
    public void enableViewsForLocationWithoutSpinner(String message) {
        hideAllControlls();
        bannerText.setText(message);
        loadingBannerLayout.bringToFront();


        spinnerBanner.setVisibility(View.INVISIBLE);
        loadingBannerLayout.setVisibility(View.VISIBLE);
        bannerText.setVisibility(View.VISIBLE);
        if(vgMyMapFragment!=null)
            vgMyMapFragment.changeYofInstructionSet(true,loadingBannerLayout.getHeight());
    }

    /**
     * loadingBannerLayout is read for its height whenever the map fragment exists, so the banner
     * views must already be bound by then.
     */
    public void hideLocationBanner() {
        if(spinnerBanner != null)
            spinnerBanner.setVisibility(View.INVISIBLE);
        if(loadingBannerLayout != null)
            loadingBannerLayout.setVisibility(View.INVISIBLE);
        if(vgMyMapFragment != null)
            vgMyMapFragment.changeYofInstructionSet(false,loadingBannerLayout.getHeight());
        if(bannerText != null)
            bannerText.setVisibility(View.INVISIBLE);
    }

    /**
     * The same as hideLocationBanner, but also cancels and nulls the countdown. After that, the
     * position listener no longer treats a fix as dismissing a search.
     */
    public void hideLocationBannerAndKillTimer() {
        if(spinnerBanner != null)
            spinnerBanner.setVisibility(View.INVISIBLE);
        if(loadingBannerLayout != null)
            loadingBannerLayout.setVisibility(View.INVISIBLE);
        if(vgMyMapFragment != null)
            vgMyMapFragment.changeYofInstructionSet(false,loadingBannerLayout.getHeight());
        if(bannerText != null)
            bannerText.setVisibility(View.INVISIBLE);
        if(locationTimer != null) {
            locationTimer.cancel();
            locationTimer = null;
        }
    }

    /**
     * Mode 1 restores the tab screen: search bar, unlocked drawer, hamburger icon, tabs. Mode 2
     * shows a guide: title header, gallery, locked drawer, and an up arrow that returns to mode 1
     * on the guide tab. Mode 3 shows a route: title header, map tab, locked drawer, and an up
     * arrow that runs onBackFromRoute. Any other mode changes nothing.
     */
    private void setGuideMode(int mode, String guideType, String title) {
        if (mode == 1) {
            searchbarHolder.setVisibility(View.VISIBLE);
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            ActionBar actionBar = getSupportActionBar();
            Objects.requireNonNull(actionBar).setDisplayHomeAsUpEnabled(false);
            toggle.setDrawerIndicatorEnabled(true);
            toggle.setToolbarNavigationClickListener(null);
            tabLayout.setVisibility(View.VISIBLE);
            mGallery.setVisibility(View.GONE);
            LytGallery.setVisibility(View.GONE);
            toolbarHeader.setVisibility(View.GONE);
        } else if (mode == 2) {
            searchbarHolder.setVisibility(View.GONE);
            toggle.setDrawerIndicatorEnabled(false);
            toolbarHeader.setVisibility(View.VISIBLE);
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            ActionBar actionBar = getSupportActionBar();
            Objects.requireNonNull(actionBar).setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(true);
            toolbarHeader.setText(title);
            mGallery.setVisibility(View.VISIBLE);
            LytGallery.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.GONE);
            // Leaving a guide returns to mode 1, clears the guide from the map, and selects tab 2,
            // the guide list.
            toggle.setToolbarNavigationClickListener(view -> {
                setGuideMode(1, guideType, title);
                if (vgMyMapFragment != null) {
                    vgMyMapFragment.clearGuide();
                }
                if (tabLayout != null) {
                    Objects.requireNonNull(tabLayout.getTabAt(2)).select();
                }
            });
        } else if (mode == 3) {
            toolbarHeader.setVisibility(View.VISIBLE);
            searchbarHolder.setVisibility(View.GONE);
            if (tabLayout != null) {
                int tempSELECTED_TAB = SELECTED_TAB;
                if (tempSELECTED_TAB == 1) {
                    tempSELECTED_TAB = 1;
                }
                Objects.requireNonNull(tabLayout.getTabAt(1)).select();
                SELECTED_TAB = tempSELECTED_TAB;
            }
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            toggle.setDrawerIndicatorEnabled(false);
            ActionBar actionBar = getSupportActionBar();
            Objects.requireNonNull(actionBar).setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            toolbarHeader.setText(title);
            toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackFromRoute();
                }
            });
            mGallery.setVisibility(View.GONE);
            LytGallery.setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns to the activity that opened the route: a navigation detail page, flight details, or
     * a content page, matched by FROM_ACTIVITY in that order. Otherwise the screen goes back to
     * mode 1 on SELECTED_TAB and MODE is reset to 1.
     */
    private void onBackFromRoute() {
        HIAUtility.printActivitystack(this);
        String fromActivity = getIntent().getStringExtra("FROM_ACTIVITY");
        getIntent().getStringExtra("HOME_TAB");
        if (fromActivity != null && fromActivity.contains(HIANavigationDetailPage.class.getSimpleName())) {
            Intent navigationIntent = new Intent(this, HIANavigationDetailPage.class);
            navigationIntent.putExtra("FROM_ACTIVITY", fromActivity);
            navigationIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(navigationIntent);
        }
        else if (fromActivity != null && fromActivity.contains(HIAAirlinesDetailsActivity.class.getSimpleName())) {
            Intent intent = new Intent(HIAHomeActivity.this, HIAAirlinesDetailsActivity.class);
            intent.putExtra("FLIGHT_INFO", getIntent().getSerializableExtra("FLIGHT_INFO"));
            intent.putExtra("FROM_ACTIVITY", this.getLocalClassName());
            startActivity(intent);
        }
        else if (fromActivity != null && fromActivity.contains(FragmentHolderActivity.class.getSimpleName())) {
            Intent promotionintent = new Intent(this, FragmentHolderActivity.class);
            promotionintent.putExtra("FROM_ACTIVITY", fromActivity);
            promotionintent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(promotionintent);
        }
        else {
            setGuideMode(1, null, null);
            if (vgMyMapFragment != null) {
                vgMyMapFragment.clearGuide();
            }
            if (tabLayout != null) {
                Objects.requireNonNull(tabLayout.getTabAt(SELECTED_TAB)).select();
            }
            MODE = 1;
        }
    }

    public void StartLocationTimer() {
        if(locationTimer != null) {
            locationTimer.cancel();
            locationTimer = null;
        }

        // A 5-minute countdown (300000 ms) that ticks every 10000 ms. Starting again cancels any
        // running timer first, so only one countdown exists.
        locationTimer = new CountDownTimer(5 * 60 * 1000, 10000) {
            public void onTick(long millisUntilFinished) {
                // The elapsed time is 300000 minus the remaining time. Ticks before 120000 ms
                // elapsed do nothing. The first tick in 120000–129999 ms shows the banner without
                // a spinner, and each tick from then on updates its text. For example, 170000 ms
                // remaining means 130000 ms elapsed, which shows the refreshed message plus " 2"
                // and the minutes-ago text.
                long millis = (5 * 60 * 1000) - millisUntilFinished;
                if (millis < 120000) {
                    return;
                }
                if (millis < 130000) {
                    enableViewsForLocationWithoutSpinner("");
                }

                bannerText.setText(getApp().getAppString(HIALocalization.KCurrentLocationRefreshed) + formatTime(millis));

            }

            // Reaching the end without a fix asks the user, through the dialog, whether to keep
            // searching.
            public void onFinish() {
                showUnableToDetectLocationDialog();
            }

        }.start();
    }

    /**
     * Whole minutes (mod 60) are shown when non-zero; otherwise seconds (mod 60) are shown. For
     * example, 125000 ms gives 125 s and 2 min, so " 2" plus the minutes text. 45000 ms gives 0
     * min, so " 45" plus the seconds text.
     */
    public String formatTime(long millis) {
        long seconds = (millis / 1000);
        long minutes = seconds / 60;
        long hours = minutes / 60;

        String strminutes = String.valueOf(minutes % 60);
        String strSeconds = String.valueOf(seconds % 60);
        String strHours = String.valueOf(hours % 60);

        strSeconds = seconds % 60 < 10 ? strSeconds = "" + seconds % 60 : strSeconds;
        strminutes = minutes % 60 < 10 ? strminutes = "" + minutes % 60 : strminutes;

        if (minutes % 60 > 0) {
            return " " + strminutes + " " + getApp().getAppString(HIALocalization.KMinutesAgo);
        } else {
            return " " + strSeconds + " " + getApp().getAppString(HIALocalization.KSecondsAgo);
        }


    }


    /**
     * Drops the banner and timer first. At most one dialog is shown at a time. The question is
     * asked only on the map page. Yes restarts the 90 s check, the spinner banner, the countdown
     * and the location button; No turns the button off. Off the map page, the button is simply
     * turned off. Exceptions, for example from a window that is gone, are swallowed.
     */
    public void showUnableToDetectLocationDialog() {
        hideLocationBannerAndKillTimer();
        try {
            if (alertLoction != null && alertLoction.isShowing()) {
                return;
            }

            if (!isFinishing()) {
                if (viewPager.getCurrentItem() == 1) {
                    alertLoction = new AlertDialog.Builder(HIAHomeActivity.this, R.style.MyAlertDialogStyle)
                            .setMessage(getApp().getAppString(HIALocalization.kConfirmLocationService))
                            .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                                showCurrentLocationBanner();
                                enableViewsForLocationWithSpinner(getApp().getAppString(HIALocalization.kSearchingForBeacons));
                                StartLocationTimer();
                                if (vgMyMapFragment != null) {
                                    vgMyMapFragment.onLocationButtonEnabled();
                                }
                            })
                            .setNegativeButton(android.R.string.no, (dialog, which) -> {
                                hideLocationBannerAndKillTimer();
                                if(vgMyMapFragment!=null)
                                    vgMyMapFragment.onLocationButtonDisabled();
                            })
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setCancelable(false)
                            .show();

                } else {
                    hideLocationBannerAndKillTimer();
                    if (vgMyMapFragment != null)
                        vgMyMapFragment.onLocationButtonDisabled();
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * java.util.Timer fires on its own background thread, so the UI work is posted back with
     * runOnUiThread. Each call creates a new Timer for a single run 2000 ms later.
     */
    public void timerToclearcontrols() {
        Timer timer = new Timer();
        TimerTask timerTask = new TimerTask()
        {
            @Override
            public void run() {
                runOnUiThread(() -> {
                    hideSoftKeyboard(HIAHomeActivity.this);
                    hideAllControlls();
                });
            }
        };

        timer.schedule(timerTask, 2000);
    }

    public boolean isLocationBannerVisible() {
        // The banner's own visibility is the source of truth. The instance-state fields do not
        // track it.
        return loadingBannerLayout.getVisibility() == View.VISIBLE;
    }


    // region Permission Methods
    public boolean isCameraPermissionAllowed() {

        // Returns false and starts a request when CAMERA is not granted. The grant arrives as code
        // 0 in onRequestPermissionsResult, which opens the scanner. It returns true only when the
        // permission is already held.
        Timber.tag("HIAHomeActivity").d("Show camera button pressed. Checking permission.");

        // Check if the Camera permission is already available.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            // Camera permission has not been granted.
            requestCameraPermission();
             return false;
        } else {
            Timber.tag("HIAHomeActivity").d("CAMERA permission has already been granted. Displaying barcode scanner.");
        }
        return true;
    }

    /**
     * Requests the Camera permission.
     */
    private void requestCameraPermission() {
        Timber.tag("HIAHomeActivity").d("CAMERA permission has NOT been granted. Requesting permission.");

        // Both branches send the same request with code 0. The rationale check only changes what
        // is logged.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.CAMERA)) {
            Timber.tag("HIAHomeActivity").d("Displaying camera permission rationale to provide additional context.");
           ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 0);
        } else {
            // Camera permission has not been granted yet. Request it directly.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {

        // Request codes: 0 camera, 1 location, 3 Bluetooth scan and connect. Any other code goes
        // to the superclass, for example a request issued by a fragment.
        if (requestCode == 0) {
            Timber.tag("HIAHomeActivity").d("Received response for Camera permission request.");
            // Check if the only required permission has been granted
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Camera permission has been granted, preview can be displayed
                Timber.tag("HIAHomeActivity").d("CAMERA permission has now been granted. Showing barcode scanner.");
                Snackbar.make(mLayout, R.string.permision_available_camera, Snackbar.LENGTH_SHORT).show();
                startBarcodeActivity();
            } else {
                Timber.tag("HIAHomeActivity").d("CAMERA permission was NOT granted.");
                Snackbar.make(mLayout, R.string.permissions_not_granted, Snackbar.LENGTH_SHORT).show();
            }

        }else if (requestCode == 1) {
            Timber.tag("HIAHomeActivity").d("Received response for Location permissions request.");
            // Check if the required permissions have been granted
            if (PermissionUtil.verifyPermissions(grantResults)) {
                // Location permissions have been granted
                Snackbar.make(mLayout, R.string.permision_available_locations, Snackbar.LENGTH_SHORT).show();
                startLocationUpdates();
            } else {
                Snackbar.make(mLayout, R.string.permissions_not_granted, Snackbar.LENGTH_SHORT).show();
            }

        }
        else if (requestCode == 3) {

            // Once both Bluetooth permissions pass, the enable prompt opens directly. That skips
            // the adapter state checks in checkBluetoothConnectivity.
            if (PermissionUtil.verifyPermissions(grantResults)) {

                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startForResult.launch(enableBtIntent);
            }

        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Feeds the launch intent through onNewIntent, so a cold start from a notification takes the
     * same path as a notification that arrives while the activity is running.
     */
    public void checkIntent() {
        Intent intent = getIntent();
        onNewIntent(intent);
    }

    // endregion

    // region Tabs & Fragments
    private ArrayList<HIAGuideListModel> getTabsList() {
        HIAMobileMenuDBA menuDBA = new HIAMobileMenuDBA(this);
        return menuDBA.getMobileTabs();

    }

    /**
     * Reads the tab list from the menu database in doInBackground, off the main thread. The result
     * is delivered through loadedTabs; the Boolean result is null and unused. onPostExecute, on
     * the main thread, builds the tabs, hides the spinner, inserts the drawer fragment, attaches
     * the tab listener, refreshes the pager, and then selects the starting tab.
     */
    class FragmentTask extends AsyncTask<String, Integer, Boolean> {

        private ArrayList<HIAGuideListModel> loadedTabs;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            try {
                  mTabsList = loadedTabs;
                  initialiseTabs();
                  progressBar.setVisibility(View.GONE);
                  insertnavigationfragment();
                  // The listener is attached before showMapIfPromotion selects a tab, so the
                  // selection it makes passes through onTabSelected.
                  initTabSelectionHandler();
                  // Page count follows mTabsList, so the adapter must be told the list has
                  // changed. The pager keeps twice the tab count of pages alive; for example, 6
                  // tabs give a limit of 12, so fragments are not destroyed when switching. If the
                  // posted adapter is not attached yet, this step is skipped.
                  if (mTabsList != null && viewPager != null && viewPager.getAdapter() != null) {
                      viewPager.getAdapter().notifyDataSetChanged();
                      if (mTabsList.size() > 0)
                          viewPager.setOffscreenPageLimit(mTabsList.size() * 2);
                  }
                  showMapIfPromotion();
              }catch (Exception e) {
                  e.printStackTrace();
                }
            super.onPostExecute(aBoolean);
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            try {
                loadedTabs = getTabsList();
                Thread.sleep(200);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Even when loading fails, the task still completes and onPostExecute runs with
            // loadedTabs left null. Then initialiseTabs throws, and that exception is caught
            // there.
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViewPager() {
        viewPager = (HIACustomViewPager) findViewById(R.id.pager);

        // The adapter is attached in a posted runnable, after the current main-thread work. Its
        // getCount stays 0 until FragmentTask fills mTabsList and notifies it.
        viewPager.post(() -> viewPager.setAdapter(new HomePagerAdapter(getSupportFragmentManager(), true)));

        // Disable swiping between pages
        viewPager.setOnTouchListener((view, event) -> true);
    }

    /**
     * Each selection moves the pager to the same index, updates MODE and SELECTED_TAB, and logs
     * two analytics events: a tab-tap event tagged with this activity and a screen-view event
     * tagged with the page's screen name. Indices above 5 only log events with empty titles.
     */
    private void initTabSelectionHandler() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int tabID = tab.getPosition();
                String screenName = "";
                String headerTitle = "";
                String contentType = "";
                String eventLable = "";
                String eventAction = "";
                switch (tabID) {
                    case 0:
                        viewPager.setCurrentItem(0);
                        MODE = 0;
                        SELECTED_TAB = MODE;
                        eventAction = FCMPageFlowConstants.kTab_Home;
                        headerTitle = FCMTitleConstants.kHome;
                        screenName = "HIAHomeFragment";
                        break;

                    case 1:
                        viewPager.setCurrentItem(1);
                        MODE = 1;
                        SELECTED_TAB = MODE;

                        if(vgMyMapFragment != null) {
                            vgMyMapFragment.clearGuide();
                            vgMyMapFragment.re_center_btn.setVisibility(View.INVISIBLE);
                            // The floor comes from the last calculated location's level index when
                            // one exists. Otherwise the default floor is used.
                            String floor = HIAVisioUtil.getDefaultFloor();
                            if (lastDetectedBeacon.getCalculatedLocation() != null) {
                                if (lastDetectedBeacon.getCalculatedLocation().getLevel() != null) {
                                    floor = String.valueOf(lastDetectedBeacon.getCalculatedLocation().getLevel().getIndex());
                                }
                            }
                            String currentFloor = floor;
                            // The second argument is 4 minus the floor number. For example, level
                            // index 2 gives floor "2" and position 2, and level 0 gives 4. The
                            // floor string must parse as an integer.
                            vgMyMapFragment.gotoFloor(currentFloor, 4 - Integer.parseInt(currentFloor), true);
                        }

                        eventAction = FCMPageFlowConstants.kTab_MAP;
                        headerTitle = FCMTitleConstants.kMap;
                        screenName = "HIAHomeFragment";
                        contentType = FCMContentTypeConstants.kMap;
                        break;

                    case 2:
                        viewPager.setCurrentItem(2);
                        MODE = 1;
                        SELECTED_TAB = 2;
                        eventAction = FCMPageFlowConstants.kTab_Guide;
                        headerTitle = FCMTitleConstants.kGuide;
                        screenName = "HIAGuideFragment";
                        break;

                    case 3:
                        viewPager.setCurrentItem(3);
                        SELECTED_TAB = 3;
                        eventAction = FCMPageFlowConstants.kTab_FIDS;
                        headerTitle = FCMTitleConstants.kFIDS;
                        contentType = FCMContentTypeConstants.kFlight;
                        screenName = "HIAHomeFragment";
                        break;

                    case 4:
                        viewPager.setCurrentItem(4);
                        SELECTED_TAB = 4;
                        eventAction = FCMPageFlowConstants.kTab_Favorite;
                        headerTitle = FCMTitleConstants.kFavorite;
                        screenName = "HIAHomeFragment";
                        break;

                    case 5:
                        viewPager.setCurrentItem(5);
                        SELECTED_TAB = 5;
                        eventAction = FCMPageFlowConstants.kTab_Promotion;
                        headerTitle = FCMTitleConstants.kPromotions;
                        screenName = "HIAHomeFragment";
                        break;
                }

                if (fcm == null) {
                    fcm = new FCMAnalyticsActivity(getApplicationContext());
                }
                AnalyticsVO analyticsVO = fcm.createAnalyticsVO("HIAHomeActivity", headerTitle, "Screen", contentType,headerTitle, FCMEventConstants.kTabbarTapped,eventAction,eventLable);
                sendAnalytics(analyticsVO);

                AnalyticsVO analyticsVO2 = fcm.createAnalyticsVO(screenName, headerTitle, "Screen", contentType,headerTitle, FCMEventConstants.kScreenView,eventAction,eventLable);
                sendAnalytics(analyticsVO2);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {


            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }
    // endregion

    // region Private Methods
    private void initialiseTabs() {
        // Tab order follows the database order, and HomePagerAdapter.getItem maps positions 0–5 to
        // fixed fragments, so the menu order must match that mapping.
        for (HIAGuideListModel listModel : mTabsList) {
            tabLayout.addTab(tabLayout.newTab().setText(listModel.getQr_mm_title()));
        }
    }

    /**
     * A placeholder page for positions beyond 5. It shows the number 1 through DemoObjectFragment.
     */
    private Fragment loadDummyFragment() {
        Fragment demoObjectFragment = new DemoObjectFragment();
        Bundle args = new Bundle();
        int i = 1;
        args.putInt("object", i);
        demoObjectFragment.setArguments(args);
        return demoObjectFragment;
    }

    /**
     * A launch with the promotion flag starts on the map tab while keeping SELECTED_TAB as it was.
     * Any other launch selects tab 0, if it exists.
     */
    private void showMapIfPromotion() {
        //Show Map Fragment
        if (getIntent().getBooleanExtra("HIA_PROMOTION", false)) {
            int tempSELECTED_TAB = SELECTED_TAB;
            if (tempSELECTED_TAB == 1) {
                tempSELECTED_TAB = 1;
            }
            Objects.requireNonNull(tabLayout.getTabAt(1)).select();
            SELECTED_TAB = tempSELECTED_TAB;

        } else {
            if (tabLayout.getTabAt(0) != null) {
                Objects.requireNonNull(tabLayout.getTabAt(0)).select();
            }
        }

    }

    // endregion
    private VgMyMapFragment loadMapFragment() {
        // The first call creates the map fragment and registers its map-loaded action. That
        // action, in order of priority, shows the promotion shops and content page, or the pending
        // promoNid route, or a new-intent route, or else the default floor. It also starts the
        // Google API client. Later calls only re-enable the compass when the map controller
        // reports it on.
        if (vgMyMapFragment == null) {
            vgMyMapFragment = new VgMyMapFragment();
            vgMyMapFragment.onMapLoaded(() -> {
                if (getIntent().getBooleanExtra("HIA_PROMOTION", false)) {
                    try {
                        vgMyMapFragment.showBeaconShopsList(getIntent().getStringArrayExtra("PROMO_VISIO"));
                        loadShopPage(getIntent());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else if(getPromoNid()!=null){
                    vgMyMapFragment.showRouteorSearchHistory(getPromoNid(),type);
                    setPromoNid(null);
                }else if (getIntent().getBooleanExtra("HIA_SHOW_ROUTE_NEW_INTENT", false)) {
                    onNewIntent(getIntent());
                } else {
                    vgMyMapFragment.gotoFloor(HIAVisioUtil.getDefaultFloor(),HIAVisioUtil.getDefaultLabelPos(),true);
                }
            });
            initGoogleApiClient();
        } else if (vgMyMapFragment.getmBasicAppController() != null && vgMyMapFragment.getmBasicAppController().isCompassEnabled()) {
            vgMyMapFragment.enableCompass();
        }
        return vgMyMapFragment;
    }

    /**
     * Registers the scan results receiver and then starts a scan. The receiver is unregistered in
     * onDestroy.
     */
    @SuppressLint("WifiManagerLeak")
    public void startWifiScanning() {
        mWifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        registerReceiver(mWifiScanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION), Context.RECEIVER_EXPORTED);
        mWifiManager.startScan();

    }

    /**
     * getScanResults is read only while fine location is granted. Every network with a non-empty
     * SSID is stored with its BSSID, signal level, frequency, the map's focused floor, and
     * concourse "B". The network info fragment is then reloaded to show the new rows.
     */
    private final BroadcastReceiver mWifiScanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Objects.equals(action, WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }

                    List<ScanResult> scanResults = mWifiManager.getScanResults();
                    POCNetworkInfoDBA pocNetworkInfoDBA = new POCNetworkInfoDBA(getApplicationContext());
                    for (ScanResult result : scanResults) {
                        Timber.tag("mLocationRequest ").i(" BSSID:  %s", result.BSSID);
                        Timber.tag("mLocationRequest ").i(" SSID:  %s", result.SSID);
                        Timber.tag("mLocationRequest ").i(" level:  %s", result.level);
                        Timber.tag("mLocationRequest ").i(" frequency:  %s", result.frequency);
                        if(result.SSID != null && !result.SSID.isEmpty()) {
                            ContentValues newNetWorkInfo = new ContentValues();
                            newNetWorkInfo.put("POC_WIFI_BSSI", result.BSSID);
                            newNetWorkInfo.put("POC_WIFI_SSID", result.SSID);
                            newNetWorkInfo.put("POC_WIFI_LEVEL", result.level);
                            newNetWorkInfo.put("POC_WIFI_FREQUENCY", result.frequency);
                            newNetWorkInfo.put("POC_WIFI_FLOOR", vgMyMapFragment.getFocusedFloorName());
                            newNetWorkInfo.put("POC_WIFI_CONCOURSE", "B");

                            pocNetworkInfoDBA.insertNetWorkInfo(newNetWorkInfo);
                        }
                    }

                if(networkInfoFragment != null)
                    networkInfoFragment.loadData(null);
            }
        }
    };


    private final String currentFloor = HIAVisioUtil.getDefaultFloor();

    /**
     * Shows the "object" integer from its arguments in the favourites layout's empty-list text
     * view. Without arguments, getArguments would be null.
     */
    public static class DemoObjectFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // Inflate the layout containing a title and body text.
            View rootView = inflater
                    .inflate(R.layout.hia_fav, container, false);
            Bundle args = getArguments();
            ((TextView) rootView.findViewById(R.id.txtNofavSaved)).setText(Integer.toString(args.getInt("object")));
            return rootView;
        }
    }



    /**
     * A {@link FragmentStatePagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class HomePagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Fragments are cached in activity fields by getItem, so the pager receives the same
         * instance each time a page is requested.
         */
        private final List<Fragment> mFragmentList = new ArrayList<>();
        boolean isLoadMap;

        public HomePagerAdapter(FragmentManager fm, boolean isLoadMap) {
            super(fm);
            this.isLoadMap = isLoadMap;
        }

        // region Public methods
        public Fragment getfragmentByTab(int position) {
            return this.getItem(position);
        }
        // endregion

        @Override
        public int getCount() {
            // The page count is the loaded tab count, 0 until FragmentTask finishes, so the pager
            // shows no pages before then.
            if (mTabsList != null)
                return mTabsList.size();
            else
                return 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are numbered from 1: position 0 gives "OBJECT 1".
            return "OBJECT " + (position + 1);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions 0–5 map to home, map, guide, flight list, favourites and promotions;
            // anything higher gets the placeholder. The map goes through loadMapFragment so its
            // first-load setup runs exactly once.
            if (position == 0) {
                if (homeFragment == null) {
                    homeFragment = new HIAHomeFragment();
                }
                return homeFragment;
            } else if (position == 1) {
                return loadMapFragment();
            } else if (position == 2) {
                if (hiaGuideFragment == null) {
                    hiaGuideFragment = new HiaGuideFragment();
                }
                return hiaGuideFragment;
            } else if (position == 3) {
                if (fidsFragment == null) {
                    fidsFragment = new HIAFidsFragment();
                    // The flight list is created with its home screen arguments, and its service
                    // is started once, when the fragment is first created.
                    fidsFragment.setArguments("HOMESCREEN_FIDS", null);
                    fidsFragment.startService();
                }
                return fidsFragment;
            } else if (position == 4) {
                if (favFragment == null) {
                    favFragment = new HiaFavFragment();
                }
                return favFragment;
            } else if (position == 5) {
                if (promotionsFragment == null) {
                    promotionsFragment = new HiaPromotionsFragment();
                }
                return promotionsFragment;
            }

            return loadDummyFragment();
        }
    }

}
