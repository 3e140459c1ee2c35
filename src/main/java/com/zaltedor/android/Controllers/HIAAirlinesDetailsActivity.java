/*
 * Shows one flight's details and lets the user favourite it, subscribe to its notifications, share
 * a screenshot of the screen, and get directions to its gate or belt. onCreate binds the views and
 * click listeners, reads the single flight model from the launching intent and fills the screen
 * through setFlightDetails. onResume checks the local notification table, registers a receiver for
 * the "DONE" action and starts FlightInfoDownLoaderService with the flight uid; each broadcast
 * carrying a non-empty list re-renders the screen from its first model. Favourite and notification
 * state live in the favClick and isFlightAdded flags, shown as button tints by setViewState and
 * stored through HIAMobileFavDBA and HIAUtilsDBA.
 */
package com.zaltedor.android.Controllers;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.zaltedor.android.Application.HIAApplication;
import com.zaltedor.android.Application.HIABaseActivity;
import com.zaltedor.android.Database.HIAMobileContentDBA;
import com.zaltedor.android.Database.HIAMobileFavDBA;
import com.zaltedor.android.Database.HIAUtilsDBA;
import com.zaltedor.android.FCM.Analytics.FCMAnalyticsActivity;
import com.zaltedor.android.FCM.Analytics.FCMContentTypeConstants;
import com.zaltedor.android.FCM.Analytics.FCMEventConstants;
import com.zaltedor.android.FCM.Analytics.FCMPageFlowConstants;
import com.zaltedor.android.FCM.Analytics.FCMTitleConstants;
import com.zaltedor.android.HIAUtils.FontUtils;
import com.zaltedor.android.HIAUtils.HIALocalization;
import com.zaltedor.android.HIAUtils.HIAUtility;
import com.zaltedor.android.HIAUtils.SessionUtils;
import com.zaltedor.android.Model.AnalyticsVO;
import com.zaltedor.android.Model.ContentModel.HIAContentResponse;
import com.zaltedor.android.Model.ContentModel.HIAContentResponseModel;
import com.zaltedor.android.Model.DestinationWeather;
import com.zaltedor.android.Model.HIAFavouritesModel;
import com.zaltedor.android.Model.HIAFlightsSearchModel;
import com.zaltedor.android.R;
import com.zaltedor.android.Service.FlightInfoDownLoaderService;
import com.zaltedor.android.WebServices.HIARequest;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Objects;
import java.util.UUID;

public class HIAAirlinesDetailsActivity extends HIABaseActivity {
    /**
     * Static, so one cached application object is shared by every instance; getApp fills it on
     * first use.
     */
    public static HIAApplication app;

    /**
     * A field initializer runs during construction, so this already refers to the activity; it is
     * used as the context for database helpers and intents.
     */
    Context mContext = this;

    ImageView showDirection, imageFinLogo, destinationImage;
    TextView lbl_airlines_name, lbl_airlines_short_name1, lbl_airlines_status_airline, addToFavourites, lbl_airline_from_title, lbl_origin_code,
            lbl_origin_city, lbl_airline_to_title, lbl_des_code, lbl_destination_city, gate_no, airport_name, airline_time, tvAutoRefreshTime;
    TextView weather, temperature, via, notifyFlight;
    RelativeLayout weatherLyt, temperatureLyt;
    ImageView via_dot;
    /**
     * Rebuilt on each insertFavToDB call to hold the row being written.
     */
    HIAFavouritesModel fvModel;
    HIAMobileFavDBA dbaFav;
    /**
     * Snapshot of favourite uids, loaded in onCreate and reloaded after every favourite toggle.
     */
    ArrayList<String> favUIdList;
    HIAUtilsDBA adapter;
    int favSize = 0;
    /**
     * The flight shown on screen, set from the launching intent and replaced by each refresh
     * broadcast.
     */
    HIAFlightsSearchModel fModel;

    String originCity = "", originAirport = "", destinationCity = "", destinationAirport = "";
    /**
     * Set from fModel in onResume; it is the flight_identifier in the notification POST and the
     * key in the local notification table.
     */
    String flightUID;
    /**
     * Chooses belt or gate wording in checkIfGateNull and which model field setFlightDetails uses
     * for the location.
     */
    Boolean isArrivalFlight = false;
    /**
     * Location id of the gate or belt, passed as DESTINATION or END_POINT when directions are
     * requested.
     */
    String visioId = "";

    FCMAnalyticsActivity fcm;
    private String sessionToken;


    /**
     * Registered in onResume and unregistered in onPause and onDestroy. Here the FLIGHT_INFO extra
     * holds a list of models, whereas the launching intent's FLIGHT_INFO holds a single model. A
     * null or empty list leaves the screen unchanged.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @SuppressWarnings("unchecked")
        @Override
        public void onReceive(final Context context, final Intent intent) {
            ArrayList<HIAFlightsSearchModel> models = (ArrayList<HIAFlightsSearchModel>) intent.getSerializableExtra("FLIGHT_INFO");
            if (models != null && !models.isEmpty()) {
                refreshFlightsDetails(models);
            }
        }
    };
    /**
     * Lazily casts the application context on first call and reuses it after that.
     */
    public HIAApplication getApp() {
        if (app == null)
            app = (HIAApplication) getApplicationContext();
        return app;
    }
    /**
     * airlineName appears both here and in the medium list; initializeFonts applies the regular
     * list first and the medium list second.
     */
    int[] regRobotoTextViewIDs = {R.id.txtFavourites, R.id.fromTitle, R.id.toTitle, R.id.txt_time,
            R.id.airlineName, R.id.weather, R.id.tvAutoRefreshTime, R.id.mFovorite, R.id.flightNotification,
            R.id.imv_share, R.id.airportName};

    int[] boldRobotoTextViewIDs = {R.id.originCode, R.id.desCode, R.id.gateNo, R.id.statusAirline,
            R.id.airlineName, R.id.airlineShortName1, R.id.originCity, R.id.destinationCity, R.id.temperature};

    int[] lightRobotoTextViewIDs = {R.id.tvAutoRefreshTime};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.zaltedor.android.R.layout.activity_airline_details);
        Toolbar toolbar = findViewById(com.zaltedor.android.R.id.toolbar);
        setSupportActionBar(toolbar);
        // requireNonNull throws if no action bar is present; setSupportActionBar on the line
        // before is what provides one.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().show();
        // If the preferences are null, sessionToken stays null; onResume checks for both null and
        // empty before using it.
        SharedPreferences sharedPreferences = SessionUtils.getHIASharedPreference(this);
        if (sharedPreferences != null) {
            sessionToken = sharedPreferences.getString("session_token", "");
        }
        // Has to run before the listeners below are attached, since they call methods on these
        // view fields.
        initializeViews();

        // Notification toggle. The session token is read fresh on each tap. The network POST runs
        // on a background thread, while the local table, the isFlightAdded flag, the button and
        // the dialog are updated at once without waiting for the server; a failure inside the
        // thread shows the dialog later on the UI thread.
        notifyFlight.setOnClickListener(v -> {
            SharedPreferences sh = SessionUtils.getHIASharedPreference(HIAAirlinesDetailsActivity.this);
            String token = "";
            if (sh != null)
                token = sh.getString("session_token", "");
            // A new random identifier is generated on every tap, so no two requests share a
            // device_identifier.
            String random = UUID.randomUUID().toString();
            String language = "en";
            String type;
            final HashMap<String, String> dictPost = new HashMap<>();
            dictPost.put("device_identifier", random);
            dictPost.put("flight_identifier", flightUID);
            dictPost.put("session_token", token);
            dictPost.put("language", language);
            // Guard for a null adapter, since this listener can run before or after onCreate
            // assigns one.
            if (adapter == null) {
                adapter = new HIAUtilsDBA(HIAAirlinesDetailsActivity.this);
            }
            HIAMobileContentDBA dba = new HIAMobileContentDBA(mContext);
            // With no connection, only the dialog is shown and the subscription state is left
            // unchanged.
            if (HIAUtility.isConnectionAvailable(HIAAirlinesDetailsActivity.this)) {
                if (isFlightAdded) {
                    try {
                        // A blank token, including one made only of spaces, skips the request and
                        // reports that the flight cannot be monitored.
                        if (token.trim().length() > 0) {
                            type = "delete";
                            dictPost.put("type", type);
                            new Thread(() -> {
                                try {
                                    HIARequest.sendPost(14, dictPost, HIAAirlinesDetailsActivity.this);
                                } catch (Exception e) {
                                    runOnUiThread(() -> displayFavDialog(getApp().getAppString(HIALocalization.KUnableToMonitor)));
                                }
                            }).start();
                            // The local row is removed straight away, independently of whether the
                            // background delete request succeeds.
                            adapter.deleteFlight(flightUID);
                            displayFavDialog(getApp().getAppString(HIALocalization.KFlightDeRegistered));
                            isFlightAdded = false;
                            updateNotifyBtn(isFlightAdded);
                            if (fcm == null) {
                                fcm = new FCMAnalyticsActivity(getApplicationContext());
                            }
                            // For example, origin "Doha" and destination "London" give the
                            // analytics title "Doha - London".
                            String title = fModel.getQr_origin_name().concat(" - ").concat(fModel.getQr_destination_name());
                            AnalyticsVO vo = fcm.createAnalyticsVO("HIAAirlinesActivity",
                                    FCMTitleConstants.kFlightInfo,
                                    "Screen",
                                    FCMContentTypeConstants.kFlight,
                                    fModel.getQr_flight_number(),
                                    "REMOVE_NOTIFY",
                                    "", title);
                            sendAnalytics(fcm, vo);
                        } else {
                            displayFavDialog(getApp().getAppString(HIALocalization.KUnableToMonitor));
                        }
                    } catch (Exception e) {
                        displayFavDialog(getApp().getAppString(HIALocalization.KUnableToMonitor));
                    }
                } else {
                    try {
                        type = "add";
                        dictPost.put("type", type);
                        if (token.trim().length() > 0) {
                            // The flag is set before the request starts, so a second tap goes to
                            // the delete branch whatever the server returns.
                            isFlightAdded = true;
                            new Thread(() -> {
                                try {
                                    HIARequest.sendPost(14, dictPost, HIAAirlinesDetailsActivity.this);
                                } catch (Exception e) {
                                    runOnUiThread(() -> displayFavDialog(getApp().getAppString(HIALocalization.KUnableToMonitor)));
                                }
                            }).start();
                            updateNotifyBtn(isFlightAdded);
                            insertFlightInDatabase(flightUID);
                            displayFavDialog(getApp().getAppString(HIALocalization.KWillReceiveAlerts));
                            // Subscribing also favourites the flight. It does this by simulating a
                            // tap on the favourite button, which runs that listener and flips
                            // favClick to true; this is skipped when the flight is already a
                            // favourite.
                            if (!favClick) {
                                addToFavourites.performClick();
                            }
                            if (fcm == null) {
                                fcm = new FCMAnalyticsActivity(getApplicationContext());
                            }
                            String title = fModel.getQr_origin_name().concat(" - ").concat(fModel.getQr_destination_name());
                            AnalyticsVO vo = fcm.createAnalyticsVO("HIAAirlinesActivity",
                                    FCMTitleConstants.kFlightInfo,
                                    "Screen",
                                    FCMContentTypeConstants.kFlight,
                                    fModel.getQr_flight_number(),
                                    "ADD_NOTIFY",
                                    "", title);
                            sendAnalytics(fcm, vo);
                        }else{
                            // With no token, the button is forced back to its off look before the
                            // error dialog is shown.
                            updateNotifyBtn(false);
                            displayFavDialog(getApp().getAppString(HIALocalization.KUnableToMonitor));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        updateNotifyBtn(false);
                        displayFavDialog(getApp().getAppString(HIALocalization.KUnableToMonitor));
                    }
                }
            } else {
                displayFavDialog(getApp().getAppString(HIALocalization.KUnableToMonitor));
            }
        });
        Intent mIntent = getIntent();
        // When this extra is missing, no screen-view event is logged and setFlightDetails is not
        // called, so the views keep their layout defaults.
        fModel = (HIAFlightsSearchModel) mIntent.getSerializableExtra("FLIGHT_INFO");
        if (fModel != null) {
            if (fcm == null) {
                fcm = new FCMAnalyticsActivity(getApplicationContext());
            }
            String title = fModel.getQr_origin_name().concat(" - ").concat(fModel.getQr_destination_name());
            AnalyticsVO vo = fcm.createAnalyticsVO("HIAAirlinesActivity",
                    FCMTitleConstants.kFlightInfo,
                    "Screen",
                    FCMContentTypeConstants.kFlight,
                    fModel.getQr_flight_number(),
                    FCMEventConstants.kScreenView,
                    "", title);
            sendAnalytics(fcm, vo);
            setFlightDetails();
        }

        dbaFav = new HIAMobileFavDBA(HIAAirlinesDetailsActivity.this);
        // The flight starts as favourited when its uid matches a stored uid, compared
        // case-insensitively by isFovoritedFlight.
        favUIdList = dbaFav.getFavourietsUid();

        if (fModel != null && isFovoritedFlight(fModel.getQr_uid(), favUIdList)) {
            favClick = true;
            updateFavButton(favClick);

        }
        adapter = new HIAUtilsDBA(HIAAirlinesDetailsActivity.this);
        // Favourite toggle. favClick is flipped first, and its new value picks the branch. Both
        // branches set the static HIAHomeActivity.isFavNeedToRefresh so the home screen knows to
        // reload its favourites, and both end by reloading favUIdList from the database.
        addToFavourites.setOnClickListener(v -> {
            favSize = favUIdList.size();
            favClick = !favClick;
            if (favClick) {
                // The tag is the path of the cached logo file set in getImageFromInternalStorage,
                // or null if that method never reached the file lookup for this flight.
                String image_url= (String) imageFinLogo.getTag();
                fModel.setImageURL(image_url);
                // The flight number, with null or "null" mapped to empty, becomes the favourite's
                // title.
                insertFavToDB(checkIfNull(fModel.getQr_flight_number()), fModel);
                updateFavButton(favClick);
                HIAHomeActivity.isFavNeedToRefresh = true;
                if (fcm == null) {
                    fcm = new FCMAnalyticsActivity(getApplicationContext());
                }
                String title = fModel.getQr_origin_name().concat(" - ").concat(fModel.getQr_destination_name());
                AnalyticsVO vo = fcm.createAnalyticsVO("HIAAirlinesActivity",
                        FCMTitleConstants.kFlightInfo,
                        "Screen",
                        FCMContentTypeConstants.kFlight,
                        fModel.getQr_flight_number(),
                        "remove_favorite",
                        "", title);
                sendAnalytics(fcm, vo);
            } else {
                dbaFav = new HIAMobileFavDBA(HIAAirlinesDetailsActivity.this);
                // Removes the favourite by flight uid.
                dbaFav.deleteFav(fModel.getQr_uid());
                updateFavButton(favClick);
                HIAHomeActivity.isFavNeedToRefresh = true;
                HIAMobileContentDBA dba = new HIAMobileContentDBA(mContext);

                if (fcm == null) {
                    fcm = new FCMAnalyticsActivity(getApplicationContext());
                }
                String title = fModel.getQr_origin_name().concat(" - ").concat(fModel.getQr_destination_name());
                AnalyticsVO vo = fcm.createAnalyticsVO("HIAAirlinesActivity",
                        FCMTitleConstants.kFlightInfo,
                        "Screen",
                        FCMContentTypeConstants.kFlight,
                        fModel.getQr_flight_number(),
                        "add_favorite",
                        "", title);
                sendAnalytics(fcm, vo);
            }
            favUIdList = dbaFav.getFavourietsUid();

        });
        // The tag is set to a content model by checkIfGateNull only when a gate or belt value
        // exists; with a null tag the tap does nothing.
        showDirection.setOnClickListener(v -> {
            if (showDirection.getTag() != null) {
                if (fcm == null) {
                    fcm = new FCMAnalyticsActivity(getApplicationContext());
                }
                AnalyticsVO vo = fcm.createAnalyticsVO("HIAAirlinesActivity",
                        FCMTitleConstants.kFlightInfo,
                        "Screen",
                        FCMContentTypeConstants.kFlight,
                        fModel.getQr_flight_number(),
                        FCMEventConstants.kButtonTapped,
                        FCMPageFlowConstants.kFlightInfo_Map,
                        "");
                sendAnalytics(fcm, vo);
                // When the last detected beacon has a calculated location or a renlevex id, and
                // location is enabled, the route is shown on the home screen. Otherwise the
                // standalone directions screen opens.
                if (lastDetectedBeacon != null && lastDetectedBeacon.getCalculatedLocation() != null && lastDetectedBeacon.isLocationEnabled()) {
                    // Both beacon cases lead to the home screen, which draws the route from the
                    // beacon position.
                    navigateHomeActivity();
                } else if (lastDetectedBeacon != null && lastDetectedBeacon.getQr_bs_renlevex_id() != null && lastDetectedBeacon.isLocationEnabled()) {
                    navigateHomeActivity();
                } else {
                    navigateShowDirectionActivity();
                }

            }
        });
        // For Share
        initShare();

    }

    private void navigateShowDirectionActivity() {
        // Converts the content model in the button's tag; if the conversion gives null, nothing
        // happens and this screen stays open.
        HIAContentResponse responseModel = HIAUtility.getContentDetailsFromModel((HIAContentResponseModel) showDirection.getTag());
        if (responseModel != null) {
            Intent intent = new Intent(mContext, HIAShowDirectionActivity.class);
            intent.putExtra("DESTINATION", visioId);
            intent.putExtra("PLACE_NAME", responseModel.getMcnTitle());
            intent.putExtra("FROM_ACTIVITY", getLocalClassName());
            intent.putExtra("FLIGHT_INFO", fModel);
            startActivityForResult(intent, 7);
            overridePendingTransition(R.anim.slide_in_up_activity, R.anim.slide_out_up_activity);
            // Finishing removes this screen from the back stack once the directions screen has
            // been launched.
            finish();
        }
    }

    private void navigateHomeActivity() {
        // CLEAR_TOP with SINGLE_TOP brings an existing home instance forward, closes the
        // activities above it, and delivers this intent to that instance instead of creating a new
        // one. START_POINT is left empty and END_POINT holds the gate or belt location id.
        Intent intent = new Intent(this, HIAHomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("START_POINT", "");
        intent.putExtra("END_POINT", visioId);
        intent.putExtra("PLACE_TYPE", "AIRLINES");
        intent.putExtra("FROM_ACTIVITY", getLocalClassName());
        intent.putExtra("FLIGHT_INFO", fModel);
        intent.putExtra("HIA_SHOW_ROUTE_NEW_INTENT", true);
        startActivity(intent);
        finish();
    }

    /**
     * Binds every view field, then applies fonts and the localized origin and destination titles;
     * it has to run before setFlightDetails writes to these views.
     */
    private void initializeViews() {

        destinationImage = findViewById(R.id.destinationImage);

        via = findViewById(R.id.via_route);
        via_dot = findViewById(R.id.via_dot);

        tvAutoRefreshTime = findViewById(R.id.tvAutoRefreshTime);
        imageFinLogo = findViewById(R.id.airlineLogo);
        lbl_airlines_short_name1 = findViewById(R.id.airlineShortName1);
        lbl_airlines_name = findViewById(R.id.airlineName);
        lbl_airlines_status_airline = findViewById(R.id.statusAirline);
        showDirection = findViewById(R.id.fabShowDirection);
        addToFavourites = findViewById(R.id.mFovorite);
        notifyFlight = findViewById(R.id.flightNotification);

        lbl_airline_from_title = findViewById(R.id.fromTitle);
        lbl_origin_code = findViewById(R.id.originCode);
        lbl_origin_city = findViewById(R.id.originCity);
        lbl_airline_to_title = findViewById(R.id.toTitle);
        lbl_des_code = findViewById(R.id.desCode);
        lbl_destination_city = findViewById(R.id.destinationCity);
        gate_no = findViewById(R.id.gateNo);
        airport_name = findViewById(R.id.airportName);
        airline_time = findViewById(R.id.txt_time);

        weather = findViewById(R.id.weather);
        temperature = findViewById(R.id.temperature);
        temperatureLyt = findViewById(R.id.temperature_lyt);
        weatherLyt = findViewById(R.id.weather_lyt);

        initializeFonts();

        lbl_airline_from_title.setText(getApp().getAppString(HIALocalization.kOrigin));
        lbl_airline_to_title.setText(getApp().getAppString(HIALocalization.kDestination));
    }

    /**
     * Applies the regular font to one id list and the medium font to the other.
     */
    private void initializeFonts(){
        FontUtils.setRegularRobotoFont(regRobotoTextViewIDs, null, this);
        FontUtils.setMediumRobotoFont(boldRobotoTextViewIDs, null, this);
    }

    // Region of screenshot and share.
    View.OnClickListener handler = v->{
        if (v.getId() == R.id.imv_share) {
            shareFlightDetails();
        }
    };

    private void initShare() {
        TextView share = findViewById(R.id.imv_share);
        share.setOnClickListener(handler);
    }

    private void shareFlightDetails() {

        // Captures the current screen as a bitmap.
        Bitmap b = HIAUtility.takeScreenShot(HIAAirlinesDetailsActivity.this);
        String filename = "image.png";
        // The returned file is used as the parent directory of the image; when it is null, nothing
        // is shared.
        File f = HIAUtility.store(b, filename, this);
        if (f != null) {
            File imagePath = new File(f, filename);
            shareImage(imagePath);
        }
    }

    private void shareImage(File file) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The authority has to match the FileProvider declared for the app, or getUriForFile
        // throws. The read-grant flag lets the receiving app open the content URI.
        Uri imageUri = FileProvider.getUriForFile(this, "com.zaltedor.android.fileProvider", file);
        intent.putExtra(Intent.EXTRA_SUBJECT, "");
        intent.putExtra(Intent.EXTRA_TEXT, "");
        intent.putExtra(Intent.EXTRA_STREAM, imageUri);
        try {
            // When no app can handle the share, the exception is caught and nothing is shown.
            startActivity(Intent.createChooser(intent, "Share Screenshot"));
        } catch (ActivityNotFoundException e) {
        }
    }

    // End Region of screenshot and share.

    public String checkIfNull(String value) {
        // Maps null, the empty string and the literal text "null" to "". For example, "null" gives
        // "" and "QR101" is returned as is; the check is case-sensitive, so "NULL" is kept.
        String updatedValue = value;
        if (updatedValue == null || updatedValue.isEmpty() || updatedValue.equals("null")) {
            updatedValue = "";
        }
        return updatedValue;

    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered, for example when onResume skipped registration because flightUID was
            // null; that exception is ignored here.
            unregisterReceiver(broadcastReceiver);
        } catch (IllegalArgumentException ignored) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // The receiver has usually been unregistered already in onPause, so the same exception
            // is expected and ignored.
            unregisterReceiver(broadcastReceiver);
        } catch (IllegalArgumentException e) {
        }
    }

    public String checkIfGateNull(String value) {
        // Besides returning the label, this sets the direction button's tag. A usable value stores
        // the content for the current visioId, which makes the button act on tap; a null, empty or
        // any value containing "null" clears the tag, hides the button and returns the "to be
        // determined" text. Examples: arrival with belt "5" gives the localized belt word plus "
        // 5"; departure with gate "C12" gives the localized gate word plus " C12".
        String updatedValue = value;
        if (updatedValue != null && !updatedValue.isEmpty() && !updatedValue.contains("null")) {
            HIAMobileContentDBA dba = new HIAMobileContentDBA(mContext);
            showDirection.setTag(dba.getVisioContentDetailsbyVisioID(visioId));
        } else {
            updatedValue = "";
            showDirection.setTag(null);
            showDirection.setVisibility(View.INVISIBLE);
            if (isArrivalFlight)
                updatedValue = getApp().getAppString(HIALocalization.KBeltTobeDetermined);
            else
                updatedValue = getApp().getAppString(HIALocalization.KGateTobeDetermined);
            return updatedValue;
        }
        if (isArrivalFlight)
            updatedValue = getApp().getAppString(HIALocalization.KBelt) + " " + updatedValue;
        else
            updatedValue = getApp().getAppString(HIALocalization.KGate) + " " + value;
        return updatedValue;
    }

    /**
     * Writes a favourite row with the current language, type "Flight", the flight uid, the given
     * title, the logo path and a timestamp. The stored flight details are then deleted and
     * inserted again, so that the details kept for this uid are always the latest model.
     */
    public void insertFavToDB(String title, HIAFlightsSearchModel model) {
        fvModel = new HIAFavouritesModel();
        fvModel.setfLang(HIAUtility.getLanguage());
        fvModel.setfType("Flight");
        fvModel.setfUid(model.getQr_uid());
        fvModel.setfTitle(title);
        fvModel.setLogoImage(model.getImageURL());
        fvModel.setFavAddedTime(HIAUtility.getCurrentTimestamp());
        dbaFav = new HIAMobileFavDBA(HIAAirlinesDetailsActivity.this);
        dbaFav.insertFavourites(fvModel);
        dbaFav.deleteFlightDetails(model.getQr_uid());
        dbaFav.insertFlightDetails(model);

    }

    /**
     * isFlightAdded is loaded from the notification table in onResume and flipped by the notify
     * listener; favClick is loaded from the favourites list in onCreate and flipped by the
     * favourite listener.
     */
    private boolean isFlightAdded = false;
    private boolean favClick = false;

    @Override
    protected void onResume() {
        super.onResume();
        // If there is no model and no earlier uid, nothing below runs: no receiver is registered
        // and no download is started.
        if (fModel != null)
            flightUID = fModel.getQr_uid();
        if (flightUID != null) {
            if (adapter == null) {
                adapter = new HIAUtilsDBA(HIAAirlinesDetailsActivity.this);
            }
           boolean isFlightExist = adapter.isFlightExist(flightUID);
           if (isFlightExist) {
                isFlightAdded = true;
                // The on look is applied only when a session token exists; when the flight is not
                // in the table, the button is left as it is.
                if (sessionToken != null && !sessionToken.isEmpty())
                    updateNotifyBtn(isFlightAdded);
            }else{
                isFlightAdded = false;
            }
            String ACTION = "DONE";
            // Registered on every resume, matching the unregister in onPause; the receiver is not
            // exported, so only broadcasts from inside the app reach it.
            registerReceiver(broadcastReceiver, new IntentFilter(ACTION), RECEIVER_NOT_EXPORTED);
            Intent i = new Intent(HIAAirlinesDetailsActivity.this, FlightInfoDownLoaderService.class);
            i.putExtra("SOURCE_PLACE", flightUID);
            // The service gets the flight uid under SOURCE_PLACE; the receiver above handles the
            // "DONE" broadcasts that carry updated models.
            startService(i);

        }
    }



    private Bitmap getImageFromInternalStorage(String flightNumber) {
        // The first two characters of the flight number select the logo file. For example, "QR101"
        // gives "QR" and "Q" gives "Q"; an empty number gives "" and so the file name ".jpg".
        String flightPrefix = flightNumber.substring(0, Math.min(flightNumber.length(), 2));
        ContextWrapper cw = new ContextWrapper(this);
        // Private app directory holding the cached airline fin logos
        File directory = cw.getDir("fins", Context.MODE_PRIVATE);

        if (!directory.exists()) {
            return null;
        }
        Bitmap b;
        try {
            File f = new File(directory, flightPrefix + ".jpg");
            // The tag gets the path before the file is opened, so it keeps that path even when the
            // file is missing and the method returns null.
            imageFinLogo.setTag(f.getAbsolutePath());
            FileInputStream in = new FileInputStream(f);
            // decodeStream returns null for data it cannot decode; that null is passed on to the
            // caller, which then tries the URL from the database.
            b = BitmapFactory.decodeStream(in);
            in.close();
        } catch (IOException e) {
            e.fillInStackTrace();
            return null;
        }
        if (b != null)
            return b;
        else return null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow behaves like back: if the caller's class name contains the home activity's
        // simple name, the existing home screen is brought to the front with BACK and
        // HIA_SHOW_ROUTE_NEW_INTENT extras. This screen is finished in every case.
        if (item.getItemId() == android.R.id.home) {
            String caller = getIntent().getStringExtra("FROM_ACTIVITY");
            if (caller != null && caller.contains(HIAHomeActivity.class.getSimpleName())) {
                Intent intent = new Intent(this, HIAHomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("BACK", true);
                intent.putExtra("HIA_SHOW_ROUTE_NEW_INTENT", true);
                startActivity(intent);
            }
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    public void displayFavDialog(String message) {
        // The only button is the neutral OK, which just dismisses the dialog.
        DialogInterface.OnClickListener buttonListener = (dialog, which) -> {

            switch (which) {
                case DialogInterface.BUTTON_NEUTRAL:
                    // neutral button logic
                    dialog.dismiss();

                    break;

            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(HIAAirlinesDetailsActivity.this);
        builder.setTitle(getApp().getAppString(HIALocalization.KalertTitle));//Title of the dialog
        builder.setMessage(message)
                .setNeutralButton(getApp().getAppString(HIALocalization.KOK), buttonListener)
                .show();
    }

    /**
     * Swaps the top drawable first and then tints it, because setViewState only tints the
     * drawables that are currently attached.
     */
    private void updateFavButton(boolean value) {
        if (value){
            addToFavourites.setCompoundDrawablesRelativeWithIntrinsicBounds(0, com.zaltedor.android.R.drawable.ic_favourite_selected, 0, 0);

        }else{
            addToFavourites.setCompoundDrawablesRelativeWithIntrinsicBounds(0, com.zaltedor.android.R.drawable.ic_add_favourite, 0, 0);
        }
        setViewState(addToFavourites, value);
    }
    /**
     * The same pattern as updateFavButton, for the notification button's icon and tint.
     */
    public void updateNotifyBtn(boolean value) {
        if (value){
            notifyFlight.setCompoundDrawablesRelativeWithIntrinsicBounds(0, com.zaltedor.android.R.drawable.ic_delete_notification, 0, 0);
        }else{
            notifyFlight.setCompoundDrawablesRelativeWithIntrinsicBounds(0, com.zaltedor.android.R.drawable.ic_notification_add, 0, 0);
        }
        setViewState(notifyFlight, value);
    }

    public void setViewState(TextView view, boolean value) {
        // getCompoundDrawables returns four slots (left, top, right, bottom) and only the top one
        // is set here, so the null check skips the empty slots. SRC_ATOP keeps the icon's shape
        // and replaces its colour: pink when on, colorPrimaryDark when off.
        for (Drawable compoundDrawable : view.getCompoundDrawables()) {
            if (compoundDrawable != null) {
                if (value) {
                    compoundDrawable.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(view.getContext(), com.zaltedor.android.R.color.pink), PorterDuff.Mode.SRC_ATOP));
                } else {
                    compoundDrawable.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(view.getContext(), com.zaltedor.android.R.color.colorPrimaryDark), PorterDuff.Mode.SRC_ATOP));
                }
            }
        }
    }

    private void setFlightDetails(){
        // Called from onCreate and for each refresh broadcast, with fModel already non-null. The
        // logo is read from the cached fin file first; if that fails, an image URL is looked up in
        // the database by the two-character prefix and loaded with Picasso, and a null URL leaves
        // the current image unchanged.
        addToFavourites.setTag(fModel);
        Bitmap b = null;
        if (fModel.getQr_flight_number() != null)
            b = getImageFromInternalStorage(fModel.getQr_flight_number());
        if (b != null) {
            imageFinLogo.setImageBitmap(b);
        } else {
            String flightImageURL;
            String flightPrefix = null;
            if(fModel.getQr_flight_number()!= null){
                flightPrefix = fModel.getQr_flight_number().substring(0, Math.min(fModel.getQr_flight_number().length(), 2));
                HIAMobileContentDBA dba = new HIAMobileContentDBA(this);
                flightImageURL= dba.getByAirlineImageURL(flightPrefix);
                if(flightImageURL!=null) {
                    Picasso.get().load(flightImageURL).placeholder(R.drawable.defaultfin).into(imageFinLogo);
                }
            }
        }

        HIAMobileContentDBA dba= new HIAMobileContentDBA(this);

        // The destination picture is found by the code from getCityCode; a null or empty URL
        // leaves the current image unchanged.
        String destinationImageURL = dba.getDestinationImageURL(getCityCode(fModel));
        new StringBuilder().append("destinationImageUrl").append(destinationImageURL);
        if(destinationImageURL!=null && !destinationImageURL.isEmpty()) {
            Picasso.get().load(destinationImageURL).placeholder(R.drawable.destinationcity_default).into(destinationImage);
        }

        lbl_airlines_short_name1.setText(checkIfNull(fModel.getQr_flight_number()));
        lbl_airlines_name.setText(checkIfNull(fModel.getQr_airline_name()));
        lbl_airlines_status_airline.setText(checkIfNull(fModel.getQr_flight_status()));
        //destination and origin
        originCity =  fModel.getQr_origin_name();
        originAirport = fModel.getQr_origin_airport();
        destinationCity= fModel.getQr_destination_name();
        destinationAirport = fModel.getQr_destination_airport();
        lbl_origin_city.setText(checkIfNull(originCity));
        lbl_origin_code.setText(checkIfNull(fModel.getQr_origin_code()));
        lbl_destination_city.setText(checkIfNull(destinationCity));
        lbl_des_code.setText(checkIfNull(fModel.getQr_destination_code()));

        // The via views are hidden on every render, so a refresh without a via stop clears one
        // shown earlier. When a via name is present, the label is the localized via string, a
        // space, then the name.
        via.setVisibility(View.GONE);
        via_dot.setVisibility(View.GONE);
        if(fModel.getViaName()!= null && !fModel.getViaName().isEmpty() && !fModel.getViaName().equalsIgnoreCase("null")){
            via.setText(getString(R.string.via).concat(" ").concat(fModel.getViaName()));
            via.setVisibility(View.VISIBLE);
            via_dot.setVisibility(View.VISIBLE);
        }
        // The refresh label always shows the time this render happened, not a time carried by the
        // model.
        long millis = Calendar.getInstance().getTimeInMillis();
        if (millis != 0) {
            String value = String.format("%s %s", getApp().getAppString(HIALocalization.KLastRefreshTime), HIAUtility.getDateTime(millis));
            tvAutoRefreshTime.setText(value);
        }
        visioId = fModel.getQr_gatebeltLocation_id();
        // Compared case-insensitively against "arrivals"; a null type becomes "" and counts as a
        // departure.
        isArrivalFlight = checkIfNull(fModel.getQr_type()).equalsIgnoreCase("arrivals");
        if (fModel.getStand() != null){
            airport_name.setText(String.format("%s - %s", getApp().getAppString(HIALocalization.KAirport), fModel.getStand()));
            // A stand of "DIA", compared case-insensitively, hides the directions button.
            if (fModel.getStand().equalsIgnoreCase("DIA"))
                showDirection.setVisibility(View.INVISIBLE);
        }

        if(!checkIfNull(fModel.getQr_schedule_time()).isEmpty())
            airline_time.setText(checkIfNull(HIAUtility.getDateTime(fModel.getQr_schedule_time())));
        if (isArrivalFlight) {
            // With no stored location id, one is looked up from the formatted label such as "Belt
            // 5". This first call to checkIfGateNull also sets the button tag using the empty
            // visioId; the second call on the label line below sets the tag again with the id that
            // was just found.
            if (visioId.isEmpty())
                visioId= dba.getVisioIDByGateOrBelt(checkIfGateNull(fModel.getQr_baggage_belt()));
            // The label is set only when an id was found and the status is present and not
            // "Cancelled"; in every other case the directions button is hidden.
            if (visioId != null && fModel.getQr_flight_status()!= null && !fModel.getQr_flight_status().equalsIgnoreCase("Cancelled"))
                gate_no.setText(checkIfGateNull(fModel.getQr_baggage_belt()));
            else {
                showDirection.setVisibility(View.INVISIBLE);
            }
        } else {
            // Same as the arrival branch, using the general gate number in place of the baggage
            // belt.
            if (visioId.isEmpty())
                visioId= dba.getVisioIDByGateOrBelt(checkIfGateNull(fModel.getQr_gate_no_general()));
            if (visioId != null && fModel.getQr_flight_status()!= null && !fModel.getQr_flight_status().equalsIgnoreCase("Cancelled"))
                gate_no.setText(checkIfGateNull(fModel.getQr_gate_no_general()));
            else
                showDirection.setVisibility(View.INVISIBLE);
        }

        // Both weather blocks are hidden before every render. Only the temperature block is shown
        // again below, when a temperature value is present.
        temperatureLyt.setVisibility(View.GONE);
        weatherLyt.setVisibility(View.GONE);
        DestinationWeather weatherModel = fModel.getDestinationWeather();
        if(weatherModel!= null) {
            if(!"null".equalsIgnoreCase(weatherModel.getDestination()) && !weatherModel.getDestination().isEmpty())
                weather.setText(weatherModel.getDestination());
            if(!"null".equalsIgnoreCase(weatherModel.getDestination_temp()) && !weatherModel.getDestination_temp().isEmpty()) {
                String temp = weatherModel.getDestination_temp();
                // Keeps at most the first two characters. For example, "31.5" becomes "31" and is
                // shown as "31° C"; "-5.2" becomes "-5".
                if(temp.length()>2)
                    temp = temp.substring(0,2);
                // Character 0x00B0 is the degree sign.
                String value = String.format("%s%s C", temp, Character.valueOf((char) 0x00B0));
                temperature.setText(value);
                temperatureLyt.setVisibility(View.VISIBLE);
            }

        }
    }

    private String getCityCode(HIAFlightsSearchModel fModel) {
        // Uses the model's own code when it has one, and the destination code otherwise.
        String cityCode = "";
        if(fModel.getCode()== null)
            cityCode = fModel.getQr_destination_code();
        else
            cityCode = fModel.getCode();
        return cityCode;
    }

    private void refreshFlightsDetails(ArrayList<HIAFlightsSearchModel> models) {
        // Only the first model in the list is used. fModel is replaced even if that model has no
        // uid, though the screen is then left as it was.
        fModel = models.get(0);
        if (fModel != null && fModel.getQr_uid() != null) {
            setFlightDetails();
        }
    }

    public boolean isFovoritedFlight(String item,ArrayList<String> list){

        // Null entries are skipped and the match ignores case; a null item never matches, because
        // equalsIgnoreCase(null) returns false.
        for (String favItem: list) {
            if((favItem != null) && (favItem.equalsIgnoreCase(item)))
                return true;
        }
        return false;
    }
    private void insertFlightInDatabase(String flightID) {
        // Stores the flight uid under the "flight" key; onResume reads it back through
        // isFlightExist to restore the notification state.
        HashMap<String, String> mValue = new HashMap<>();
        mValue.put("flight", flightID);
        if (adapter == null) {
            adapter = new HIAUtilsDBA(HIAAirlinesDetailsActivity.this);
        }
        adapter.insertNotification(mValue);

    }

    // -----------------------------------------------------------------------------------------------------------------------------

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first. After it, the home screen is brought forward when it was
        // the caller, the same way the up arrow does, and finish is then called.
        super.onBackPressed();
        String caller = getIntent().getStringExtra("FROM_ACTIVITY");
        if (caller != null && caller.contains(HIAHomeActivity.class.getSimpleName())) {
            Intent intent = new Intent(this, HIAHomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("BACK", true);
            intent.putExtra("HIA_SHOW_ROUTE_NEW_INTENT", true);
            startActivity(intent);
        }

        finish();

    }

    @Override
    public void onStop() {
        super.onStop();

    }
    /**
     * Passes the event to the shared analytics helper; every button action and the initial screen
     * view come through here.
     */
    private void sendAnalytics(FCMAnalyticsActivity fcm, AnalyticsVO vo){
        fcm.logEvents(vo);
    }
}
