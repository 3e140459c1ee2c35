/*
 * Runs the search screen: as the user types, speaks or picks a recent or popular entry, it
 * searches local content and, when online, flights, and shows the results. Each qualifying query
 * starts one FlightSearchTask through onSearchContentChanged, and any earlier task is cancelled
 * first. The task reads the keyword from the static searchName, queries the content database in
 * the background and, when online, posts a flight request covering yesterday through tomorrow. On
 * the main thread onPostExecute shows content matches and sorts flights into six day and direction
 * buckets. The day popup and the departure/arrival labels then choose which bucket the flight list
 * shows. Recent searches are stored in and read from a database, and they are shown with popular
 * searches while the query is short or empty.
 */
package com.zaltedor.android.Controllers;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.zaltedor.android.Adapters.HIAContentSearchAdapter;
import com.zaltedor.android.Adapters.HIAFlightSearchAdapter;
import com.zaltedor.android.Adapters.HIAPopularSearchAdapter;
import com.zaltedor.android.Adapters.HIARecentSearchHLVAdapter;
import com.zaltedor.android.Application.HIAApplication;
import com.zaltedor.android.Application.HIABaseActivity;
import com.zaltedor.android.BoardingPassScanner.controller.BarcodeCaptureActivity;
import com.zaltedor.android.Database.HIAMobileContentDBA;
import com.zaltedor.android.Database.HIAUtilsDBA;
import com.zaltedor.android.FCM.Analytics.FCMAnalyticsActivity;
import com.zaltedor.android.FCM.Analytics.FCMContentTypeConstants;
import com.zaltedor.android.FCM.Analytics.FCMEventConstants;
import com.zaltedor.android.FCM.Analytics.FCMPageFlowConstants;
import com.zaltedor.android.FCM.Analytics.FCMParamsConstants;
import com.zaltedor.android.FCM.Analytics.FCMTitleConstants;
import com.zaltedor.android.HIAUtils.FlightDateComparator;
import com.zaltedor.android.HIAUtils.FontUtils;
import com.zaltedor.android.HIAUtils.HIAConfigs;
import com.zaltedor.android.HIAUtils.HIALocalization;
import com.zaltedor.android.HIAUtils.HIAUtility;
import com.zaltedor.android.Interfaces.HIAFragmentInterface;
import com.zaltedor.android.Model.AnalyticsVO;
import com.zaltedor.android.Model.HIAContentSearchModel;
import com.zaltedor.android.Model.HIAFlightsSearchModel;
import com.zaltedor.android.Model.HIANavigationResponseModel;
import com.zaltedor.android.Model.PopularSearchModel;
import com.zaltedor.android.Model.RecentSearchModel;
import com.zaltedor.android.Parser.HIAFlightsParser;
import com.zaltedor.android.R;
import com.zaltedor.android.Search.SearchBarView;
import com.zaltedor.android.WebServices.HIARequest;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Also serves as the HIAFragmentInterface callback that the content, flight and recent-search
 * adapters receive as this, so taps in those lists can push text back into the search box.
 */
public class HIASearchActivity extends HIABaseActivity implements HIAFragmentInterface {

    LinearLayout contentSearchLinearLayout, flightSearchLinearLayout;
    SearchBarView mSearchBar;
    RecyclerView.LayoutManager mLayoutManager;
    ListView flightlist = null;
    HIAFlightSearchAdapter flightSearchListAdapter = null;
    LinearLayout shimmerTextLAyout;
    /**
     * The single running search; it is cancelled and set to null before a new one starts, on
     * cancel, on each text change, from hideControlsFromRecentList and in onDestroy.
     */
    FlightSearchTask flightSearchAsync;
    ListView contentlist = null;
    HIAContentSearchAdapter contentSearchListAdapter = null;
    ShimmerTextView shimmer_tv;
    Shimmer shimmer;
    TextView txtDepartureSearch, txtArrivalsSearch, txtNoFlights;
    TextView lblSelectedDay;
    ImageView imgFilter;
    PopupMenu popup = null;
    private View mLayout;
    /**
     * Font ID groups applied in onCreate; the four titles appear in both the medium and bold
     * groups, and since setFontRobotoBold is called after setMediumRobotoFont, the bold call is
     * the last one to touch them.
     */
    int[] regRobotoTextViewIDs = {R.id.search_edit, R.id.shimmer_tv};
    int[] medRobotoTextViewIDs = {R.id.flight_search_title, R.id.content_search_title, R.id.lblSelectedDay, R.id.txt_edit, R.id.popular_search_title,R.id.recent_list_title,R.id.txtDepartureSearch,R.id.txtArrivalsSearch};
    int[] medRobotoBoldTextViewIDs = {R.id.flight_search_title, R.id.content_search_title, R.id.popular_search_title,R.id.recent_list_title};
    int[] lightRobotoTextViewIDs = {};
    /**
     * flightContent is the list currently handed to the flight list, and the other six are the
     * buckets that getListData rebuilds from each flight response.
     */
    ArrayList<HIAFlightsSearchModel> flightContent,arrivalToday,arrivalYest,arrivalTomor,departureToday,departureYest,departureTomor;
    EditText mSearchEdit;
    RecyclerView recentSearchView;
    CardView recentSearchLinearLayout,popularSearchLinearLayout;
    private ArrayList<PopularSearchModel> popularSearchList;
    ArrayList<RecentSearchModel> recentSearchList;
    private ListView popularSearchView;
    private HIAPopularSearchAdapter popularSearchAdapter;
    RecyclerView.Adapter recentSearchListAdapter;
    /**
     * Static, filled lazily by getApp from the application context.
     */
    public static HIAApplication app;
    private List<HIAContentSearchModel> contentSearchList;
    HIAMobileContentDBA dba;
    private FCMAnalyticsActivity fcm;
    /**
     * Static direction state written by setDep_Arr_Toggle and read by the day popup so that a day
     * change keeps the chosen direction.
     */
    public static boolean isDepartureClicked = false;
    /**
     * Static keyword that onSearchContentChanged sets before starting the task; doInBackground and
     * onPostExecute both read it rather than a task argument.
     */
    public static String searchName = "";
    /**
     * Set by the FlightSearchTask constructor: content search is always on, while flight search is
     * on only if a connection was available when the task was built.
     */
    boolean isflightSearch = false, isContentSearch = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        new StringBuilder().append("keyCode: ").append(keyCode);
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Casts the application context once and caches it in the static field for later calls.
     */
    public HIAApplication getApp() {
        if (app == null) {
            app = (HIAApplication) getApplicationContext();
        }
        return app;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        mLayout = findViewById(R.id.hh);
        contentSearchLinearLayout = findViewById(R.id.contentSearchLinearLayout);
        recentSearchLinearLayout =  findViewById(R.id.recentSearchLinearLayout);
        flightSearchLinearLayout =  findViewById(R.id.flightSearchLinearLayout);
        popularSearchLinearLayout =  findViewById(R.id.popularSearchLinearLayout);
        imgFilter = findViewById(R.id.imgFilter);
        flightSearchLinearLayout.setVisibility(View.GONE);
        contentSearchLinearLayout.setVisibility(View.GONE);
        recentSearchLinearLayout.setVisibility(View.GONE);
        recentSearchView = findViewById(R.id.recentSearchView);
        // Recent searches scroll horizontally, and the item count varies with the database, so
        // fixed size is off.
        recentSearchView.setHasFixedSize(false);
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recentSearchView.setLayoutManager(mLayoutManager);
        contentSearchList = new ArrayList<>();
        contentlist = findViewById(R.id.contentSearchList);
        // The adapter starts on the empty list; onPostExecute later swaps in each new content
        // result.
        contentSearchListAdapter = new HIAContentSearchAdapter(HIASearchActivity.this, contentSearchList, this);

        contentlist.setAdapter(contentSearchListAdapter);
        contentSearchListAdapter.notifyDataSetChanged();
        // Hides the keyboard on touch and returns false, so the list still handles the event and
        // scrolls.
        contentlist.setOnTouchListener(new listTouchListener());

        shimmer_tv = findViewById(R.id.shimmer_tv);
        shimmerTextLAyout = findViewById(R.id.loadingTextLayout);
        shimmerTextLAyout.setVisibility(View.GONE);
        lblSelectedDay = findViewById(R.id.lblSelectedDay);
        txtDepartureSearch = findViewById(R.id.txtDepartureSearch);
        txtNoFlights = findViewById(R.id.txtNoFlights);
        txtArrivalsSearch = findViewById(R.id.txtArrivalsSearch);
        TextView recentListTitle = findViewById(R.id.recent_list_title);

        // One analytics helper serves the screen-view event here, popular-search taps and every
        // search started in onSearchContentChanged.
        if (fcm == null)
            fcm = new FCMAnalyticsActivity(getApplicationContext());

        AnalyticsVO vo = fcm.createAnalyticsVO(HIASearchActivity.class.getSimpleName(), FCMTitleConstants.kSearch,
                "Screen", FCMContentTypeConstants.kSearch, FCMTitleConstants.kSearch,
                FCMEventConstants.kScreenView, "", "");
        sendAnalytics(fcm, vo);

        // Must come after the layouts and recentSearchView are found, because initRecentSearch and
        // hideControlsFromRecentList change their visibility and adapter.
        initRecentSearch();
        TextView txtEdit = findViewById(R.id.txt_edit);
        // The label's own text is the state: while it reads Edit, a tap switches it to Done and
        // rebuilds the recent list in edit mode, and any other text switches back.
        txtEdit.setOnClickListener(v -> {
            if(txtEdit.getText().toString().equalsIgnoreCase(getString(R.string.kEdit))){
                txtEdit.setText(getString(R.string.Done));
                loadRecentItemsWithEdit(true);
            } else {
                txtEdit.setText(getString(R.string.kEdit));
                loadRecentItemsWithEdit(false);
            }
        });


        popularSearchView = findViewById(R.id.popularSearchList);
        popularSearchList = getPopularSearchItemsFromDB();
        popularSearchAdapter = new HIAPopularSearchAdapter(HIASearchActivity.this,popularSearchList);
        popularSearchView.setAdapter(popularSearchAdapter);
        popularSearchAdapter.notifyDataSetChanged();
        // Puts the tapped popular item's name in the search box and logs a cell-tap event carrying
        // that item's type and name.
        popularSearchView.setOnItemClickListener((parent, view, position, id) -> {
            PopularSearchModel info = popularSearchList.get(position);
            mSearchEdit.setTextColor(Color.BLACK);
            mSearchEdit.setText(info.getPopularSearchItemName());
            AnalyticsVO vo1 = fcm.createAnalyticsVO(HIASearchActivity.class.getSimpleName(), FCMTitleConstants.kSearch,
                    "Screen", info.getPopularSearchItemType(), FCMTitleConstants.kSearch,
                    FCMEventConstants.kCellTapped, FCMPageFlowConstants.kPopularSearchtoContentDetail,
                    FCMParamsConstants.kContent + ":" + info.getPopularSearchItemName());
            sendAnalytics(fcm, vo1);
        });


        recentSearchView.setOnTouchListener(new listTouchListener());
        recentSearchView.setOnClickListener(v -> {
            // The tapped view's tag is expected to hold the RecentSearchModel; with no tag only
            // the cursor move and the visibility changes run.
            RecentSearchModel tag = (RecentSearchModel) v.getTag();
            if(tag != null){
                mSearchEdit.setTextColor(Color.BLACK);
                mSearchEdit.setText(tag.getRecentSearchItemName());
            }
            mSearchEdit.setSelection(mSearchEdit.getText().length());
            shimmerTextLAyout.setVisibility(View.VISIBLE);
            flightSearchLinearLayout.setVisibility(View.GONE);
            recentSearchLinearLayout.setVisibility(View.GONE);
            contentSearchLinearLayout.setVisibility(View.GONE);

            // A null tag, an empty name or a name of three or more characters starts the shimmer
            // with MSG0015; a one- or two-character name, such as "Q1", shows the aERR003 message
            // without animation.
            if (tag == null || tag.getRecentSearchItemName().isEmpty() || tag.getRecentSearchItemName().length() >= 3) {
                toggleAnimation(false, new HIAMobileContentDBA(HIASearchActivity.this).getAlertMsg("MSG0015"));
            } else {
                if (HIAUtility.isConnectionAvailable(HIASearchActivity.this)) {
                    toggleAnimation(true, new HIAMobileContentDBA(HIASearchActivity.this).getAlertMsg("aERR003"));
                } else {
                    toggleAnimation(true, new HIAMobileContentDBA(HIASearchActivity.this).getAlertMsg("aERR003"));
                }
            }
        });

        mSearchBar = findViewById(R.id.searchbar);
        mSearchBar.setOnSearchBarStateChnagedListener(new SearchBarView.SimpleSearchBarStateChangedListener() {
            @Override
            public void onPrepareSearch(EditText editText) {
            }

            @Override
            public String getKeywords(String keywords) {
                new StringBuilder().append("getKeywords: ").append(keywords);
                RecentSearchModel recentItem = new RecentSearchModel();
                if (keywords != null) {
                    recentItem.setRecentSearchItemName(keywords);
                    recentItem.setRecentSearchItemImage("Text");
                    recentItem.setRecentSearchItemType("Text");
                    recentItem.setRecentSearchItemID("0");
                    insertRecentSearchInDatabase(recentItem);
                }
                return super.getKeywords(keywords);

            }

            @Override
            public void onCancel(EditText mSearchEdit) {
                if (flightSearchAsync != null) {
                    flightSearchAsync.cancel(true);
                    flightSearchAsync = null;
                }
                shimmerTextLAyout.setVisibility(View.GONE);
                toggleAnimation(true, new HIAMobileContentDBA(HIASearchActivity.this).getAlertMsg("MSG0015"));
                flightSearchLinearLayout.setVisibility(View.GONE);
                popularSearchLinearLayout.setVisibility(View.VISIBLE);
                contentSearchLinearLayout.setVisibility(View.GONE);
                initRecentSearch();

            }

            // Character.isAlphabetic, used below, needs API 19 (KITKAT).
            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {

                if (flightSearchAsync != null) {
                    flightSearchAsync.cancel(true);
                    flightSearchAsync = null;
                }
                contentSearchLinearLayout.setVisibility(View.GONE);
                flightSearchLinearLayout.setVisibility(View.GONE);
                shimmerTextLAyout.setVisibility(View.VISIBLE);
                // Searches at three or more characters, or at exactly two when the first is a
                // letter and the second a digit: "Q1" searches, while "QR" and "1Q" fall to the
                // short-text branch.
                if (text.toString().length() >= 3 || ((text.toString().length() == 2) && (Character.isAlphabetic(text.toString().charAt(0)) && Character.isDigit(text.toString().charAt(1))))) {
                    toggleAnimation(false, new HIAMobileContentDBA(HIASearchActivity.this).getAlertMsg("MSG0015"));
                    onSearchContentChanged(text.toString());
                    popularSearchLinearLayout.setVisibility(View.GONE);
                    recentSearchLinearLayout.setVisibility(View.GONE);

                } else if (text.toString().length() < 3) {

                    // For one or two characters that do not qualify, a hint is shown and the
                    // recent list appears only if the database count is above zero.
                    if (text.toString().length() > 0) {
                        if (HIAUtility.isConnectionAvailable(HIASearchActivity.this)) {
                            toggleAnimation(true, new HIAMobileContentDBA(HIASearchActivity.this).getAlertMsg("aERR003"));
                        } else {
                            toggleAnimation(true, new HIAMobileContentDBA(HIASearchActivity.this).getAlertMsg("aERR003"));
                        }
                        flightSearchLinearLayout.setVisibility(View.GONE);
                        if(getRecentSearchcount()>0){
                            recentSearchLinearLayout.setVisibility(View.VISIBLE);
                        }else{
                            recentSearchLinearLayout.setVisibility(View.GONE);
                        }
                    } else {
                        // Empty text hides the loading area and leaves whatever sections are
                        // visible.
                        shimmerTextLAyout.setVisibility(View.GONE);
                    }


                }
            }
        });

        Button btnCancel = findViewById(R.id.cancel_btn);
        // Turns off the click sound on the search bar's own cancel button.
        mSearchBar.mCancelBtn.setSoundEffectsEnabled(false);

        btnCancel.setText(getApp().getAppString(HIALocalization.KCancel));

        mSearchEdit = mSearchBar.findViewById(R.id.search_edit);
        mSearchEdit.setHint(getApp().getAppString(HIALocalization.KSearchPlaceholder));
        // Clears all four compound drawables from the search field.
        mSearchEdit.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
        ImageView micBtn = mSearchBar.findViewById(R.id.mic_btn);
        ImageView backBtn = findViewById(R.id.searchBack);
        // The keyboard is hidden first, while the current focus still belongs to this window.
        backBtn.setOnClickListener(v -> {
            hideSoftKeyboard(this);
            onBackPressed();
        });
        // Starts free-form speech recognition with request code 1, which onActivityResult matches;
        // a device with no recognizer raises ActivityNotFoundException, and a toast is shown
        // instead.
        micBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, HIASearchActivity.this.getPackageName());
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);


                try {
                    startActivityForResult(intent, 1);
                    overridePendingTransition(R.anim.slide_in_up_activity, R.anim.slide_out_up_activity);
                } catch (ActivityNotFoundException a) {
                    Toast t = Toast.makeText(HIASearchActivity.this, "Your device doesn't support Speech to Text", Toast.LENGTH_SHORT);
                    t.show();
                }
            }
        });
        ImageView qrBtn = mSearchBar.findViewById(R.id.barcode_scan_btn);
        qrBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startBarcodeActivity();
            }
        });

        FontUtils.setRegularRobotoFont(regRobotoTextViewIDs, null, this);
        FontUtils.setMediumRobotoFont(medRobotoTextViewIDs, null, this);
        FontUtils.setFontRobotoBold(medRobotoBoldTextViewIDs, null, this);
        FontUtils.setLightRobotoFont(lightRobotoTextViewIDs, null, this);

        // The filter icon and the day label open the same popup, and the null check covers any tap
        // before loadFilterPopup has built it.
        imgFilter.setOnClickListener(v -> {
            if (popup != null) {
                popup.show();
            }
        });
        lblSelectedDay.setOnClickListener(v -> {
            if (popup != null) {
                popup.show();
            }
        });
        // Picks the arrivals bucket for the day the label shows, marks arrivals as the selected
        // direction and reloads the list; the departures handler below does the same for
        // departures.
        txtArrivalsSearch.setOnClickListener(v -> {
            flightContent = getFilterList(false);
            setDep_Arr_Toggle(false);
            loadFlights(flightContent);
        });

        txtDepartureSearch.setOnClickListener(v -> {
            flightContent = getFilterList(true);
            setDep_Arr_Toggle(true);
            loadFlights(flightContent);
        });
        // Runs last because the popup anchors to imgFilter and reads lblSelectedDay to choose its
        // initially checked item.
        loadFilterPopup();
    }

    /**
     * Builds a new adapter with the edit flag instead of changing the old one, keeping the current
     * recentSearchList.
     */
    private void loadRecentItemsWithEdit(boolean isEditable){
        recentSearchListAdapter = new HIARecentSearchHLVAdapter(HIASearchActivity.this, recentSearchLinearLayout, recentSearchList, isEditable, this);
        recentSearchView.setAdapter(recentSearchListAdapter);
        recentSearchListAdapter.notifyDataSetChanged();
    }

    /**
     * Creates the adapter on the first non-empty load and afterwards swaps items into it; a null
     * or empty list hides the list and shows the no-flights text.
     */
    private void loadFlights(ArrayList<HIAFlightsSearchModel> flightContent) {
        try {
            if (flightContent != null && flightContent.size() > 0) {
                txtNoFlights.setVisibility(View.GONE);
                flightlist.setVisibility(View.VISIBLE);
                if (flightSearchListAdapter == null) {
                    flightSearchListAdapter = new HIAFlightSearchAdapter(HIASearchActivity.this, flightContent, this);
                    flightlist.setAdapter(flightSearchListAdapter);
                } else {
                    flightSearchListAdapter.swapItems(flightContent);
                    flightSearchListAdapter.notifyDataSetChanged();
                }
                try {
                    // Only for Today does it scroll, to the index
                    // HIAUtility.getTodaysFidsFlightToFocus picks from the list; Yesterday and
                    // Tomorrow keep the default position.
                    if (lblSelectedDay != null && lblSelectedDay.getText().toString().equalsIgnoreCase(getString(R.string.kToday)) && flightContent.size() > 0) {
                        scrollToCurrentTime(HIAUtility.getTodaysFidsFlightToFocus(flightContent));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                flightlist.setVisibility(View.GONE);
                txtNoFlights.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void scrollToCurrentTime(int currentTimeIndex) {
        // setSelection jumps to the row at once, and smoothScrollToPosition then animates the list
        // toward it.
        flightlist.setSelection(currentTimeIndex);
        flightlist.smoothScrollToPosition(currentTimeIndex);
    }

    /**
     * Maps the day label's text, case-insensitively, to one of the six buckets; any text that
     * matches none of the three day strings yields null, which loadFlights treats as empty.
     */
    private ArrayList<HIAFlightsSearchModel> getFilterList(boolean isDeparture) {
        String strDay = lblSelectedDay.getText().toString();
        if (strDay.equalsIgnoreCase(getString(R.string.yesterday))) {
            return isDeparture ? departureYest : arrivalYest;
        } else if (strDay.equalsIgnoreCase(getString(R.string.kToday))) {
            return isDeparture ? departureToday : arrivalToday;
        } else if (strDay.equalsIgnoreCase(getString(R.string.tomorrow))) {
            return isDeparture ? departureTomor : arrivalTomor;
        }
        return null;
    }

    /**
     * Sets the static direction flag and colours the chosen label colorPrimary and the other
     * darker_gray.
     */
    private void setDep_Arr_Toggle(boolean isDeparture) {
        if (isDeparture) {
            isDepartureClicked = true;
            txtArrivalsSearch.setTextColor(getResources().getColor(R.color.darker_gray));
            txtDepartureSearch.setTextColor(getResources().getColor(R.color.colorPrimary));
        } else {
            isDepartureClicked = false;
            txtArrivalsSearch.setTextColor(getResources().getColor(R.color.colorPrimary));
            txtDepartureSearch.setTextColor(getResources().getColor(R.color.darker_gray));
        }
    }

    /**
     * Built once: three items in group 1 ordered Yesterday, Today, Tomorrow, so positions 0, 1 and
     * 2 match those days wherever items are looked up by getItem.
     */
    private void loadFilterPopup() {
        if (popup == null) {
            popup = new PopupMenu(this, imgFilter);
            popup.getMenu().add(1, 1, 1, getString(R.string.yesterday));
            popup.getMenu().add(1, 2, 2, getString(R.string.kToday));
            popup.getMenu().add(1, 1, 3, getString(R.string.tomorrow));
            // Makes group 1 checkable and exclusive, so checking one day unchecks the others.
            popup.getMenu().setGroupCheckable(1, true, true);

            if (popup.getMenu() != null && popup.getMenu().size() > 1) {
                // Yesterday is checked by default, then the checks below move the mark to
                // whichever day the label already shows.
                popup.getMenu().getItem(0).setChecked(true);
            }

            String strDay = lblSelectedDay.getText().toString();
            if (strDay.equalsIgnoreCase(getString(R.string.yesterday))) {
                popup.getMenu().getItem(0).setChecked(true);
            }
            if (strDay.equalsIgnoreCase(getString(R.string.kToday))) {
                popup.getMenu().getItem(1).setChecked(true);
            }
            if (strDay.equalsIgnoreCase(getString(R.string.tomorrow))) {
                popup.getMenu().getItem(2).setChecked(true);
            }
            // A pick checks the item, copies its title into the label and reloads the bucket for
            // that day in the current direction.
            popup.setOnMenuItemClickListener(item -> {
                item.setChecked(true);
                lblSelectedDay.setText(item.getTitle());
                this.flightContent = getFilterList(isDepartureClicked);
                loadFlights(flightContent);
                return true;
            });
        }
    }

    /**
     * Reloads recent entries from the database, reverses the order the database returns them in
     * and rebuilds the horizontal adapter in non-edit mode.
     */
    private void initRecentSearch() {
        recentSearchList = new ArrayList<>();
        recentSearchList = getRecentSearchFromDatabase();
        Collections.reverse(recentSearchList);
        recentSearchListAdapter = new HIARecentSearchHLVAdapter(HIASearchActivity.this, recentSearchLinearLayout, recentSearchList, false, this);
        recentSearchView.setAdapter(recentSearchListAdapter);
        recentSearchListAdapter.notifyDataSetChanged();
        if (recentSearchList == null || recentSearchList.size() <= 0) {
            recentSearchLinearLayout.setVisibility(View.GONE);
        } else {
            // hideControlsFromRecentList also hides the recent section and stops any search, so
            // the recent and popular sections are shown again right after it.
            hideControlsFromRecentList();
            shimmerTextLAyout.setVisibility(View.GONE);
            recentSearchListAdapter.notifyDataSetChanged();
            recentSearchLinearLayout.setVisibility(View.VISIBLE);
            popularSearchLinearLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the utilities database, reads the popular_search entries and closes it; each call
     * opens a new connection.
     */
    private ArrayList<PopularSearchModel> getPopularSearchItemsFromDB(){
        HIAUtilsDBA dba = new HIAUtilsDBA(getApplicationContext());
        dba.openReadWrite();
        ArrayList<PopularSearchModel> dataList = dba.getPopularSearch("popular_search");
        dba.close();
        return dataList;

    }
    /**
     * Launches the scanner with autofocus on and flash off only when camera permission is already
     * granted; otherwise the check starts a permission request and nothing more happens here.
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
     * Returns false and starts the permission request when CAMERA is not granted.
     */
    public boolean isCameraPermissionAllowed() {
        int rc = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (rc != PackageManager.PERMISSION_GRANTED) {
            requestCameraPermission();
            return false;
        }
        return true;
    }

    /**
     * When the platform says a rationale should be shown, an indefinite Snackbar explains it and
     * its OK action sends the request; otherwise the request goes out at once, with request code 0
     * in both cases.
     */
    private void requestCameraPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {

            Snackbar.make(mLayout, R.string.permission_camera_rationale, Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.ok, view -> ActivityCompat.requestPermissions(HIASearchActivity.this, new String[]{Manifest.permission.CAMERA}, 0))
                    .show();
        } else {

            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 0);
        }
    }

    /**
     * true shows msg as static dark-gray text after stopping any running shimmer; false replaces
     * the shimmer with a new instance and starts it on the same text view.
     */
    public void toggleAnimation(boolean isCancelAnimation, String msg) {
        hideLocationBanner();
        if (isCancelAnimation) {
            if (shimmer != null && shimmer.isAnimating()) {
                shimmer.cancel();
            }
            shimmer_tv.setText(msg);
            shimmer_tv.setTextColor(Color.DKGRAY);
        } else {
            if (shimmer != null && shimmer.isAnimating()) {
                shimmer.cancel();
            }
            shimmer = new Shimmer();
            shimmer_tv.setText(msg);
            shimmer_tv.setTextColor(Color.DKGRAY);
            shimmer.start(shimmer_tv);
        }
    }

    private ArrayList<RecentSearchModel> getRecentSearchFromDatabase() {
        HIAUtilsDBA dba = new HIAUtilsDBA(getApplicationContext());
        dba.openReadWrite();
        ArrayList<RecentSearchModel> dataList = dba.getRecentSearch();
        dba.close();
        return dataList;
    }

    /**
     * Opens, counts and closes in one call; the short-text branch of onTextChanged uses it to
     * decide whether to show the recent section.
     */
    private int getRecentSearchcount() {
        HIAUtilsDBA dba = new HIAUtilsDBA(getApplicationContext());
        dba.openReadWrite();
        int dataList = dba.getRecentSearchCount();
        dba.close();
        return dataList;
    }

    private void insertRecentSearchInDatabase(RecentSearchModel recent) {
        HIAUtilsDBA dba = new HIAUtilsDBA(getApplicationContext());
        dba.openReadWrite();
        dba.insertRecentSearch(recent);
        dba.close();
    }

    /**
     * Stops the running search and hides loading, flight, recent and content sections, leaving
     * only the popular section as it was.
     */
    public void hideControlsFromRecentList() {
        if (flightSearchAsync != null) {
            flightSearchAsync.cancel(true);
            flightSearchAsync = null;
        }
        shimmerTextLAyout.setVisibility(View.GONE);
        flightSearchLinearLayout.setVisibility(View.GONE);
        recentSearchLinearLayout.setVisibility(View.GONE);
        contentSearchLinearLayout.setVisibility(View.GONE);
    }

    /**
     * Shared by the content, recent and flight lists to dismiss the keyboard on touch.
     */
    public class listTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            hideSoftKeyboard(HIASearchActivity.this);
            return false;
        }
    }

    /**
     * searchName must be set before the task starts, because doInBackground reads it; the
     * connection state is fixed when the task is constructed.
     */
    private void onSearchContentChanged(String keyword) {

        searchName = keyword;
        if (flightSearchAsync != null) {
            flightSearchAsync.cancel(true);
            flightSearchAsync = null;
        }
        flightSearchAsync = new FlightSearchTask(HIAUtility.isConnectionAvailable(HIASearchActivity.this));
        // The thread pool executor lets this task run in parallel with other AsyncTasks instead of
        // queuing behind them on the serial default executor.
        flightSearchAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        AnalyticsVO vo = fcm.createAnalyticsVO(HIASearchActivity.class.getSimpleName(), FCMTitleConstants.kSearch,
                "Screen", FCMContentTypeConstants.kSearch, FCMTitleConstants.kSearch,
                FCMEventConstants.kSearchText, "", FCMParamsConstants.kText + ":" + searchName);
        // Logs each search with the keyword under the text parameter.
        sendAnalytics(fcm, vo);
    }

    @Override
    public void hideQuickViewPanel() {

    }

    @Override
    public void showRouteorSearchHistory(String flightNumber, int flightID) {
        if(mSearchEdit != null){
            mSearchEdit.setText(flightNumber);
        }
    }

    @Override
    public void showFragents(HIANavigationResponseModel model, int flightID, ArrayList<HIANavigationResponseModel> modelResponseInfo, String uniqueID) {

    }

    public void hideLocationBanner(){

    }
    @Override
    public void startHiaActivityForResult(Intent intent, int requestCode) {
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_up_activity, R.anim.slide_out_up_activity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == RESULT_OK && null != data) {
                try {
                    ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    String sspeech = result.get(0);
                    mSearchEdit.setText(sspeech);
                    mSearchEdit.setSelection(mSearchEdit.getText().length());

                    shimmerTextLAyout.setVisibility(View.VISIBLE);
                    flightSearchLinearLayout.setVisibility(View.GONE);
                    recentSearchLinearLayout.setVisibility(View.GONE);
                    contentSearchLinearLayout.setVisibility(View.GONE);
                    if (sspeech.length() < 3 && sspeech.length() > 0) {
                        toggleAnimation(true, getString(R.string.KMinCharacterMsg));
                    } else {
                        toggleAnimation(false, new HIAMobileContentDBA(this).getAlertMsg("MSG0015"));
                        onSearchContentChanged(sspeech);
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Does nothing when no view has focus; otherwise hides the keyboard using that view's window
     * token.
     */
    public void hideSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (flightSearchAsync != null) {
            flightSearchAsync.cancel(true);
            flightSearchAsync = null;
        }
        if (mFlightStatusUpdate != null) {
            try {
                unregisterReceiver(mFlightStatusUpdate);
            } catch (IllegalArgumentException e) {


            }
        }
    }

    private BroadcastReceiver mFlightStatusUpdate;


    /**
     * Returns parsed flights, or null for none, as its result; content matches travel separately
     * in taskContentList and are published in onPostExecute.
     */
    class FlightSearchTask extends AsyncTask<Object, Void, ArrayList<HIAFlightsSearchModel>> {

        private List<HIAContentSearchModel> taskContentList;

        public FlightSearchTask(boolean isOnline) {

            isflightSearch = true;
            isContentSearch = true;
            if (!isOnline) {
                isflightSearch = false;
            }
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected ArrayList<HIAFlightsSearchModel> doInBackground(Object... prms) {
            // Cancellation is checked only here at the start; a cancelled task still skips
            // onPostExecute, because AsyncTask calls onCancelled instead.
            if (isCancelled()) {
                return null;
            }

            //Search for content and display its results.
            try {
                searchContent(searchName);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String flightNumber = searchName;
            // Spaces are removed only when the keyword holds a digit, so "QR 12" becomes "QR12"
            // while "Doha Lounge" keeps its space.
            if (searchName.matches(".*[0-9].*")) {
                flightNumber = searchName.replaceAll(" ", "");
            }

            if (isflightSearch) {
                ArrayList<HIAFlightsSearchModel> flightList = null;

                // Needs three characters after stripping, so a two-character query such as "Q1"
                // gets content search only.
                if (flightNumber.length() >= 3) {
                    Date today = Calendar.getInstance().getTime();

                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
                    sdf.format(today);
                    String curDate = sdf.format(today);
                    // Builds today's 00:00:01 and 23:59:59 in the device zone; if parsing fails,
                    // both stay at the current time.
                    String date = curDate + " 00:00:01 AM";
                    String date2 = curDate + " 11:59:59 PM";
                    SimpleDateFormat formater = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss aa", Locale.US);
                    Date d1 = new Date();
                    Date d2 = new Date();
                    try {
                        d1 = formater.parse(date);
                        d2 = formater.parse(date2);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    Calendar sdate = Calendar.getInstance();
                    sdate.setTime(d1);
                    // The window runs from yesterday's start to tomorrow's end, matching the three
                    // day buckets, and is sent in epoch seconds (milliseconds divided by 1000).
                    sdate.add(Calendar.DATE, -1);
                    Date startDate = sdate.getTime();
                    long longStartDT = startDate.getTime();
                    long startTime = (longStartDT / 1000);


                    Calendar edate = Calendar.getInstance();
                    edate.setTime(d2);
                    edate.add(Calendar.DATE, 1);
                    Date endtDate = edate.getTime();
                    long longendDT = endtDate.getTime();
                    long endTime = (longendDT / 1000);

                    HashMap<String, String> params = new HashMap<>();
                    params.put("endTime", Long.toString(endTime));
                    params.put("startTime", Long.toString(startTime));
                    params.put("globalSearch", flightNumber);
                    // Requests up to 300 flights; onPostExecute shows the list only when fewer
                    // than 300 come back.
                    params.put("limit", "300");
                    String responseString = null;
                    try {
                        responseString = HIARequest.sendPost(8, params, HIASearchActivity.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (responseString != null) {
                        try {
                            flightList = extractFlightFromResponse(responseString);
                            // An empty parsed list falls through to null, which onPostExecute
                            // treats as no flights found.
                            if (flightList.size() > 0) {
                                return flightList;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            return null;
        }

        /**
         * Runs on the background thread and replaces the activity's dba field with a new content
         * database helper.
         */
        private void searchContent(String keyword) {

            // This assignment runs on the background thread and is handed to the activity on the
            // main thread in onPostExecute.
            taskContentList = new ArrayList<>();
            RecentSearchModel recentItem = new RecentSearchModel();
            dba = new HIAMobileContentDBA(HIASearchActivity.this);
            taskContentList = dba.getAllContentSearchDetails(keyword);
        }

        @Override
        protected void onPostExecute(ArrayList<HIAFlightsSearchModel> flightList) {
            contentSearchList = taskContentList;
            try {
                if (isflightSearch) {
                    if (flightList != null) {

                        flightContent = flightList;
                        int length = 0;
                        if (flightList != null) {
                            length = flightContent.size();
                        }
                        // A full page of exactly 300 shows the MSG0016 alert instead of the list,
                        // and 1 to 299 flights are shown.
                        if (length > 0 && length < 300) {


                            shimmerTextLAyout.setVisibility(View.GONE);
                            toggleAnimation(false, getString(R.string.done));
                            shimmerTextLAyout.setVisibility(View.GONE);
                            flightSearchLinearLayout.setVisibility(View.VISIBLE);
                            recentSearchLinearLayout.setVisibility(View.GONE);


                            // The flight ListView is looked up only when the first flight result
                            // arrives, so it stays null until then.
                            HIASearchActivity.this.flightlist = findViewById(R.id.flightsSearchList);

                            HIASearchActivity.this.flightlist.setOnTouchListener(new listTouchListener());
                            // Rebuilds the six buckets from this response; its return value is not
                            // used.
                            getListData(flightContent);
                            setDep_Arr_Toggle(true);
                            // Departures are tried first in the order Today, Tomorrow, Yesterday,
                            // then arrivals in the same order, and the popup check and day label
                            // follow the bucket picked; getListData puts each flight in one
                            // bucket, so with at least one flight one branch matches.
                            if(departureToday != null && departureToday.size()>0){
                                flightContent = departureToday;
                                lblSelectedDay.setText(getString(R.string.kToday));
                                popup.getMenu().getItem(1).setChecked(true);
                            }else if (departureTomor!= null && departureTomor.size()>0) {
                                flightContent = departureTomor;
                                lblSelectedDay.setText(getString(R.string.tomorrow));
                                popup.getMenu().getItem(2).setChecked(true);
                            }else if (departureYest != null && departureYest.size() > 0) {
                                flightContent = departureYest;
                                lblSelectedDay.setText(getString(R.string.yesterday));
                                popup.getMenu().getItem(0).setChecked(true);
                            }
                            else {
                                setDep_Arr_Toggle(false);
                                if(arrivalToday!= null && arrivalToday.size() >0){
                                    flightContent = arrivalToday;
                                    lblSelectedDay.setText(getString(R.string.kToday));
                                    popup.getMenu().getItem(1).setChecked(true);
                                } else if (arrivalTomor != null && arrivalTomor.size() > 0) {
                                    flightContent = arrivalTomor;
                                    lblSelectedDay.setText(getString(R.string.tomorrow));
                                    popup.getMenu().getItem(2).setChecked(true);
                                }else if (arrivalYest != null && arrivalYest.size() > 0) {
                                    flightContent = arrivalYest;
                                    lblSelectedDay.setText(getString(R.string.yesterday));
                                    popup.getMenu().getItem(0).setChecked(true);
                                }
                            }
                            new StringBuilder().append("flightContent: ").append(flightContent.size());
                            loadFlights(flightContent);

                        } else {
                            String result = new HIAMobileContentDBA(HIASearchActivity.this).getAlertMsg("MSG0016");
                            toggleAnimation(true, result);
                        }
                    } else {
                        toggleAnimation(true, getString(R.string.KSearchNoResultFound));
                    }
                }
                // Content matches are shown whether or not flights were also found, hiding the
                // recent and popular sections.
                if (contentSearchList != null && contentSearchList.size() > 0) {
                    shimmerTextLAyout.setVisibility(View.GONE);
                    contentSearchListAdapter.swapItems(contentSearchList);
                    contentSearchListAdapter.notifyDataSetChanged();

                    shimmerTextLAyout.setVisibility(View.GONE);
                    recentSearchLinearLayout.setVisibility(View.GONE);
                    popularSearchLinearLayout.setVisibility(View.GONE);
                    contentSearchLinearLayout.setVisibility(View.VISIBLE);
                    contentSearchLinearLayout.bringToFront();
                } else {
                    // Two characters reach here only through the letter-then-digit rule, for
                    // example "Q1", which skips the flight request, so the minimum-length hint is
                    // shown.
                    if (searchName.length() == 2) {
                        toggleAnimation(true, getApp().getAppString(HIALocalization.KMinCharacterMsg));
                        flightSearchLinearLayout.setVisibility(View.GONE);
                    } else {
                        // When offline the configured offline message is shown; otherwise the
                        // no-result text is shown only if no flights are on display.
                        if (isContentSearch && !isflightSearch) {
                            HIAMobileContentDBA dba = new HIAMobileContentDBA(getApplicationContext());
                            toggleAnimation(true, dba.getAlertMsg(HIAConfigs.OFFLINE));
                        } else if (flightContent == null || flightContent.size() == 0) {
                            toggleAnimation(true, getString(R.string.KSearchNoResultFound));
                        }
                    }


                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Parses the raw response with the flights parser and returns its list.
         */
        private ArrayList<HIAFlightsSearchModel> extractFlightFromResponse(String responseString) {
            ArrayList<HIAFlightsSearchModel> list = null;
            HIAFlightsParser parser = new HIAFlightsParser(HIASearchActivity.this.getApplicationContext());
            parser.parse(responseString);
            list = parser.getList();
            return list;
        }
    }

    /**
     * Resets the six buckets, sorts the input in place with FlightDateComparator, and files each
     * flight by schedule time against today's bounds; the result stays in the fields and the
     * method returns null.
     */
    public ArrayList<HIAFlightsSearchModel> getListData(ArrayList<HIAFlightsSearchModel> flightContent) {

        departureYest = new ArrayList<>();
        departureToday = new ArrayList<>();
        departureTomor = new ArrayList<>();
        arrivalYest = new ArrayList<>();
        arrivalToday = new ArrayList<>();
        arrivalTomor = new ArrayList<>();

        Collections.sort(flightContent, new FlightDateComparator(flightContent));
        Date today = Calendar.getInstance().getTime();

        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
        sdf.format(today);
        String curDate = sdf.format(today);
        String date = curDate + " 00:00:01 AM";
        String date2 = curDate + " 11:59:59 PM";
        SimpleDateFormat formater = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss aa", Locale.US);
        Date d1 = new Date();
        Date d2 = new Date();
        try {
            d1 = formater.parse(date);
            d2 = formater.parse(date2);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        for (HIAFlightsSearchModel flight : flightContent) {
            // qr_type "departures", in any case, goes to the departure buckets, and every other
            // type goes to the arrival buckets.
            if (flight.getQr_type().equalsIgnoreCase("departures")) {
                // Schedule time arrives as epoch seconds and is multiplied by 1000 for Date:
                // "1700000000" becomes 1700000000000 ms.
                long longDT = Long.parseLong(flight.getQr_schedule_time()) * 1000;
                Date datetime = new Date(longDT);
                // Per this split, 0 means within today's bounds, a positive value goes to the
                // tomorrow bucket and a negative one to yesterday.
                int compare = HIAUtility.compareDate(datetime, d1, d2);
                if (compare == 0)
                    departureToday.add(flight);
                else if (compare > 0)
                    departureTomor.add(flight);
                else
                    departureYest.add(flight);
            } else {
                long longDT = Long.parseLong(flight.getQr_schedule_time()) * 1000;
                Date datetime = new Date(longDT);
                int compare = HIAUtility.compareDate(datetime, d1, d2);
                if (compare == 0)
                    arrivalToday.add(flight);
                else if (compare > 0)
                    arrivalTomor.add(flight);
                else
                    arrivalYest.add(flight);

            }
        }
        return null;
    }

    /**
     * Every analytics event on this screen goes through here to logEvents.
     */
    private void sendAnalytics(FCMAnalyticsActivity fcm, AnalyticsVO vo) {
        fcm.logEvents(vo);
    }
}
