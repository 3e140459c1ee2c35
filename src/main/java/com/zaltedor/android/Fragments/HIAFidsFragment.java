/*
 * Shows a flight list fetched in the background, in one of two modes chosen by fidsType. The
 * HOMESCREEN_FIDS mode fetches a whole day of up to 3000 flights for yesterday, today or tomorrow.
 * It splits them into departures and arrivals, caches each day, and lets a toggle and a day menu
 * pick what is shown. Any other value fetches five arrivals or departures and resizes the list and
 * its CardView holder to fit. Fetches run startService or a pull-to-refresh, then callFids,
 * FlightSearchTask and updateFlightDetails; callFids cancels any running task, so only the latest
 * request reaches the list. A network receiver, registered in onResume and removed in onStop or
 * onDestroy, refetches when connectivity returns, and an offline layout replaces the list when
 * there is no connection or the request fails.
 */
package com.zaltedor.android.Fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zaltedor.android.Adapters.HIAFidsAdapter;
import com.zaltedor.android.Application.HIAApplication;
import com.zaltedor.android.Broadcast.BroadCastUtil;
import com.zaltedor.android.Controllers.HIAHomeActivity;
import com.zaltedor.android.FCM.Analytics.FCMAnalyticsActivity;
import com.zaltedor.android.FCM.Analytics.FCMContentTypeConstants;
import com.zaltedor.android.FCM.Analytics.FCMEventConstants;
import com.zaltedor.android.FCM.Analytics.FCMPageFlowConstants;
import com.zaltedor.android.FCM.Analytics.FCMTitleConstants;
import com.zaltedor.android.HIAUtils.FidsToggleSwitch;
import com.zaltedor.android.HIAUtils.FlightDateComparator;
import com.zaltedor.android.HIAUtils.FontUtils;
import com.zaltedor.android.HIAUtils.HIALocalization;
import com.zaltedor.android.HIAUtils.HIAUtility;
import com.zaltedor.android.HIAUtils.SessionUtils;
import com.zaltedor.android.Model.AnalyticsVO;
import com.zaltedor.android.Model.HIAFlightsSearchModel;
import com.zaltedor.android.Parser.HIAFlightsParser;
import com.zaltedor.android.R;
import com.zaltedor.android.WebServices.HIARequest;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class HIAFidsFragment extends Fragment {

    /**
     * Static, so the cached application object is shared by every instance of this fragment and
     * set by the first getApp call.
     */
    public static HIAApplication app;

    ListView mListView;
    SwipeRefreshLayout mSwipeRefreshLayout;
    FidsToggleSwitch fidsToggle;
    /**
     * Selects the mode: "HOMESCREEN_FIDS" (the default), "ARRIVALS", or any other value, which is
     * treated as departures; every comparison ignores case.
     */
    String fidsType = "HOMESCREEN_FIDS";
    /**
     * Menu item id of the selected day; caching and the date shift in getDates only apply to
     * R.id.kToday, R.id.yesterday and R.id.tomorrow.
     */
    int dateType = R.id.kToday;
    /**
     * Built on the first filter tap and then reused, so the checked day persists between openings.
     */
    PopupMenu popup;
    /**
     * The departure and arrival lists currently shown; after a HOMESCREEN_FIDS fetch they are the
     * same objects as one pair of the per-day caches below.
     */
    ArrayList<HIAFlightsSearchModel> flightSortedDeparture;
    ArrayList<HIAFlightsSearchModel> flightSortedArrival;
    /**
     * The only search in flight; callFids and startService cancel it before it can be replaced.
     */
    FlightSearchTask flightSearchAsync;
    private ImageView imgOffline;
    /**
     * Card that wraps the list in the non-home modes; updateListViewHeight does nothing while it
     * is null.
     */
    CardView lytHolder;
    private RelativeLayout lytOffline;
    /**
     * Per-day caches filled by splitFlightlistByDay; a day counts as cached only when both its
     * departure and arrival lists are set.
     */
    private ArrayList<HIAFlightsSearchModel> departureYest;
    private ArrayList<HIAFlightsSearchModel> departureToday;
    private ArrayList<HIAFlightsSearchModel> departureTomor;

    private ArrayList<HIAFlightsSearchModel> arrivalYest;
    private ArrayList<HIAFlightsSearchModel> arrivalToday;
    private ArrayList<HIAFlightsSearchModel> arrivalTomor;
    RelativeLayout lytFidsType;
    private TextView tvAutoRefreshTime, tvFidsType, tvFidsFilters, tvOffline, tvOfflineMessage;
    private FCMAnalyticsActivity fcm;


    // Tracks whether the network change receiver is registered
    private boolean isBroadcastRegistered = false;

    /**
     * Must be called before the view is created, because onViewCreated and onResume read fidsType
     * to pick the mode.
     */
    public void setArguments(String title, CardView myParent) {
        fidsType = title;
        lytHolder = myParent;
    }


    public int getDateType() {
        return dateType;
    }

    public void setDateType(int type) {
        dateType = type;
    }

    // region BroadcastReceiver
    // Reloads the flights once the network becomes available again
    private BroadcastReceiver mNotificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isConnected = intent.getExtras().getBoolean("isNetworkConnected");
            if (isConnected) {
                // Refetches the selected day directly through callFids, bypassing the one-minute
                // cache that startService applies.
                callFids(getDateType());

            }
        }
    };
    // endregion


    public HIAApplication getApp() {
        // Needs an attached activity the first time; later calls return the static value without
        // touching the activity.
        if (app == null) {
            app = (HIAApplication) getActivity().getApplicationContext();
        }
        return app;
    }


    /**
     * View ids given to FontUtils.setRegularRobotoFont at the end of onViewCreated.
     */
    private int[] regRobotoTextViewIDs = {

            R.id.tvOffline,
            R.id.tvAutoRefreshTime,
            R.id.tvFidsType,
            R.id.tvOfflineMessage

    };

    /**
     * View ids given to FontUtils.setMediumRobotoFont at the end of onViewCreated.
     */
    private int[] mediumEffraTextViewIds = {
            R.id.tvFidsFilters
    };


    /**
     * Always fetches again through callFids, so a pull-to-refresh ignores the cached days.
     */
    SwipeRefreshLayout.OnRefreshListener mSwipeListner = new SwipeRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh() {

            callFids(getDateType());
        }

    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs after onCreateView, whose bound view fields every listener set up below uses.
        super.onViewCreated(view, savedInstanceState);
        mSwipeRefreshLayout.setOnRefreshListener(mSwipeListner);
        tvFidsType.setVisibility(View.VISIBLE);



        // In non-home modes the offline image retries at once and also posts a refresh; the posted
        // callFids runs later and cancels the first task, so the later request is the one that
        // delivers. In HOMESCREEN_FIDS mode the retry goes through startService and may be served
        // from the cache.
        imgOffline.setOnClickListener(view1 -> {

            if (!fidsType.equalsIgnoreCase("HOMESCREEN_FIDS")) {

                if (mSwipeRefreshLayout != null) {
                    mSwipeRefreshLayout.post(() -> {
                        mSwipeRefreshLayout.setRefreshing(true);
                        mSwipeListner.onRefresh();
                    });

                }
                callFids(getDateType());
            } else {

                startService();
            }
        });


        // HOMESCREEN_FIDS shows the toggle row and sets the switch manually to false; the other
        // modes start a fetch immediately and show a title label instead of the toggle.
        if (fidsType.equalsIgnoreCase("HOMESCREEN_FIDS")) {

            lytFidsType.setVisibility(View.VISIBLE);
            tvFidsType.setVisibility(View.GONE);
            fidsToggle.setStateMannually(false);
        } else {
            startService();
            lytFidsType.setVisibility(View.GONE);
            tvFidsType.setVisibility(View.VISIBLE);


            // For Arabic the plane icon goes in the left drawable slot, otherwise in the right
            // slot; the same choice is made for arrivals and departures.
            if (fidsType.equalsIgnoreCase("ARRIVALS")) {
                if (HIAUtility.getLanguage().equalsIgnoreCase("ar")) {
                    tvFidsType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_flight_land_white_24dp, 0, 0, 0);
                } else {
                    tvFidsType.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_flight_land_white_24dp, 0);
                }

                tvFidsType.setText(getApp().getAppString(HIALocalization.Arrivals).toUpperCase());

            } else {
                if (HIAUtility.getLanguage().equalsIgnoreCase("ar")) {
                    tvFidsType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_flight_takeoff_white_24dp, 0, 0, 0);
                } else {
                    tvFidsType.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_flight_takeoff_white_24dp, 0);
                }

                tvFidsType.setText(getApp().getAppString(HIALocalization.Departures).toUpperCase());

            }


            // Tapping the title jumps to pager tab 3, takes the HIAFidsFragment the adapter holds
            // there, sets its switch from this card's type (false for arrivals, true otherwise)
            // and rebuilds its list, then logs a button tap and a screen view.
            tvFidsType.setOnClickListener(view1 -> {


                ((HIAHomeActivity) getActivity()).getViewPager().setCurrentItem(3);
                ((HIAHomeActivity) getActivity()).getTabLayout().getTabAt(3).select();

                HIAFidsFragment fragment = (HIAFidsFragment) ((HIAHomeActivity.HomePagerAdapter) ((HIAHomeActivity) getActivity())
                        .getViewPager().getAdapter()).getfragmentByTab(3);
                fragment.fidsToggle.setFidsSwitchState(!fidsType.equalsIgnoreCase("ARRIVALS"));
                fragment.updateListItems();


                if (fcm == null) {
                    fcm = new FCMAnalyticsActivity(getContext());
                }
                AnalyticsVO vo = fcm.createAnalyticsVO("HIAFidsFragment",
                        FCMTitleConstants.kFIDS, "Screen",
                        FCMContentTypeConstants.kFlight,
                        fidsType,
                        FCMEventConstants.kButtonTapped,
                        FCMPageFlowConstants.kHometoFids,
                        "");
                sendAnalytics(fcm, vo);


                AnalyticsVO vo1 = fcm.createAnalyticsVO("HIAFidsFragment",
                        FCMTitleConstants.kFIDS, "Screen",
                        FCMContentTypeConstants.kFlight,
                        FCMTitleConstants.kFIDS, FCMEventConstants.kScreenView,
                        FCMPageFlowConstants.kHometoFids,
                        "");
                sendAnalytics(fcm, vo1);

            });
        }

        // The stored toggle state is read before the switch is changed, so the analytics mode is
        // named from the state as it was at the tap; updateListItems then reads the stored state
        // again to choose which shown list to display, without a new fetch.
        fidsToggle.layout.setOnClickListener(view1 -> {


            boolean fidsState = SessionUtils.getFidsState(getActivity());

            String mode = fidsState ? "ARRIVALS" : "DEPARTURES";

            fidsToggle.setFidsSwitchState(fidsState);

            if (fcm == null) {
                fcm = new FCMAnalyticsActivity(getContext());
            }
            AnalyticsVO vo = fcm.createAnalyticsVO("HIAFidsFragment",
                    FCMTitleConstants.kFIDS, "Screen",
                    FCMContentTypeConstants.kFlight,
                    mode, FCMEventConstants.kButtonTapped,
                    "",
                    "");
            sendAnalytics(fcm, vo);


            updateListItems();

        });


        // Lazily builds the day menu from R.menu.fids_day, making group 1 single-choice and
        // checking the item at index 1 when the menu has more than two items.
        tvFidsFilters.setOnClickListener(view1 -> {

            if (popup == null) {

                popup = new PopupMenu(getActivity(), tvFidsFilters);
                popup.getMenuInflater().inflate(R.menu.fids_day, popup.getMenu());
                popup.getMenu().setGroupCheckable(1, true, true);
                if (popup.getMenu() != null && popup.getMenu().size() > 2) {
                    popup.getMenu().getItem(1).setChecked(true);
                }
                popup.setOnMenuItemClickListener(menuItem -> {


                    // The item id becomes dateType and the change goes through startService, so in
                    // HOMESCREEN_FIDS mode a day fetched under a minute ago is shown from the
                    // cache; otherwise a new fetch starts.
                    tvFidsFilters.setText(menuItem.getTitle());
                    setDateType(menuItem.getItemId());
                    startService();


                    if (fcm == null) {
                        fcm = new FCMAnalyticsActivity(getContext());
                    }
                    AnalyticsVO vo = fcm.createAnalyticsVO("HIAFidsFragment",
                            FCMTitleConstants.kFIDS, "Screen",
                            FCMContentTypeConstants.kFlight,
                            menuItem.getTitle().toString(),
                            FCMEventConstants.kCellTapped,
                            "",
                            menuItem.getTitle().toString());
                    sendAnalytics(fcm, vo);

                    menuItem.setChecked(true);
                    return true;
                });
            }
            popup.show();


        });

        // Fonts are applied only while an activity is attached, since FontUtils takes it as an
        // argument.
        if (getActivity() != null) {
            FontUtils.setRegularRobotoFont(regRobotoTextViewIDs, view, getActivity());
            FontUtils.setMediumRobotoFont(mediumEffraTextViewIds, view, getActivity());

        }

    }


    /**
     * Rebuilds the adapter from the shown list matching the stored toggle state, arrivals when it
     * is true, and for today only scrolls to the row chosen by getTodaysFidsFlightToFocus.
     */
    private void updateListItems() {
        ArrayList<HIAFlightsSearchModel> list;

        if (SessionUtils.getFidsState(getActivity())) {

            HIAFidsAdapter adapter = new HIAFidsAdapter(getActivity(), flightSortedArrival);
            mListView.setAdapter(adapter);
            list = flightSortedArrival;

        } else {

            HIAFidsAdapter adapter = new HIAFidsAdapter(getActivity(), flightSortedDeparture);
            mListView.setAdapter(adapter);
            list = flightSortedDeparture;

        }

        // Exceptions from the focus lookup or the scroll are only logged, leaving the new adapter
        // in place.
        try {
            if (dateType == R.id.kToday && list != null && list.size() > 0) {
                int index = HIAUtility.getTodaysFidsFlightToFocus(list);

                scrollToCurrentTime(index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds every view field the later lifecycle methods and listeners use, and fills the
        // offline texts with localized strings from the application.
        View theView = inflater.inflate(R.layout.hia_fids_fragment, container, false);

        mSwipeRefreshLayout = theView.findViewById(R.id.mSwipeRefreshLayout);
        mListView = theView.findViewById(R.id.lvFids);
        tvAutoRefreshTime = theView.findViewById(R.id.tvAutoRefreshTime);
        fidsToggle = theView.findViewById(R.id.fidsToggle);
        tvFidsFilters = theView.findViewById(R.id.tvFidsFilters);
        lytOffline = theView.findViewById(R.id.lytOffline);
        lytFidsType = theView.findViewById(R.id.lytFidsType);
        tvOffline = theView.findViewById(R.id.tvOffline);
        tvFidsType = theView.findViewById(R.id.tvFidsType);
        tvOfflineMessage = theView.findViewById(R.id.tvOfflineMessage);
        imgOffline = theView.findViewById(R.id.imgOffline);

        tvOffline.setText(getApp().getAppString(HIALocalization.KNoInternetShort));
        tvOfflineMessage.setText(getApp().getAppString(HIALocalization.NO_NETWORK_MSG));



        return theView;
    }

    // region Lifecycle Wrapper
    @Override
    public void onResume() {

        // The flag stops a second onResume without an onStop in between from registering the same
        // receiver twice.
        if (!isBroadcastRegistered) {
            BroadCastUtil.registerBroadCast(getContext(), mNotificationReceiver, "isNetworkConnected");
        }
        isBroadcastRegistered = true;

        // Only HOMESCREEN_FIDS refetches on resume, and startService may reuse a day cached within
        // the last minute.
        if (fidsType.equalsIgnoreCase("HOMESCREEN_FIDS")) {
            startService();
        }
        super.onResume();
    }


    @Override
    public void onDestroy() {
        if (mNotificationReceiver != null && isBroadcastRegistered) {
            BroadCastUtil.unRegisterBroadCast(getContext(), mNotificationReceiver);
        }
        isBroadcastRegistered = false;

        super.onDestroy();
    }

    @Override
    public void onStop() {
        // onStop and onDestroy both unregister; resetting the flag turns the second call into a
        // no-op and lets the next onResume register again.
        if (mNotificationReceiver != null && isBroadcastRegistered) {
            BroadCastUtil.unRegisterBroadCast(getContext(), mNotificationReceiver);
        }
        isBroadcastRegistered = false;

        super.onStop();
    }

    // endregion

    //Check the criteria to start the service
    public boolean isStartService() {

        // Returns false only in HOMESCREEN_FIDS mode with lists already shown, when the selected
        // day was fetched less than one whole minute ago and both of its caches exist; every other
        // case fetches.
        boolean isToStart = true;
        if (fidsType.equalsIgnoreCase("HOMESCREEN_FIDS") && flightSortedArrival != null && flightSortedDeparture != null) {

            long startTime = SessionUtils.getFidsTimeStamp(getDateType(), getActivity());
            long currentTime = System.currentTimeMillis();
            long difference = currentTime - startTime;
            // toMinutes truncates: a difference of 45,000 ms gives 0 and reuses the cache, while
            // 61,000 ms gives 1 and forces a fetch.
            long mMinutes = TimeUnit.MILLISECONDS.toMinutes(difference);
            if (mMinutes < 1 && hasCachedDay(getDateType())) {

                isToStart = false;
            } else {
                isToStart = true;
            }


        }
        return isToStart;
    }


    /**
     * Any id other than the three day ids counts as not cached.
     */
    private boolean hasCachedDay(int day) {
        if (day == R.id.kToday) {
            return departureToday != null && arrivalToday != null;
        } else if (day == R.id.yesterday) {
            return departureYest != null && arrivalYest != null;
        } else if (day == R.id.tomorrow) {
            return departureTomor != null && arrivalTomor != null;
        }
        return false;
    }


    /**
     * Either posts a refresh, which shows the spinner and runs onRefresh, or shows the cached
     * lists of dateType without touching the network.
     */
    public void startService() {
        if (isStartService()) {

            if (mSwipeRefreshLayout != null) {
                // Posting runs the spinner and the fetch from the view's message queue after the
                // current work finishes.
                mSwipeRefreshLayout.post(() -> {
                    mSwipeRefreshLayout.setRefreshing(true);
                    mSwipeListner.onRefresh();
                });

            }
        } else {

            // A search still running for another day must not replace the selected day's lists
            if (flightSearchAsync != null) {
                flightSearchAsync.cancel(true);
                flightSearchAsync = null;
            }
            if (mSwipeRefreshLayout != null) {
                mSwipeRefreshLayout.setRefreshing(false);
            }

            // Reuse the cached lists of the selected day
            if (dateType == R.id.kToday) {
                if (departureToday != null && arrivalToday != null) {
                    flightSortedDeparture = departureToday;
                    flightSortedArrival = arrivalToday;
                }
            } else if (dateType == R.id.yesterday) {
                if (departureYest != null && arrivalYest != null) {
                    flightSortedDeparture = departureYest;
                    flightSortedArrival = arrivalYest;
                }
            } else if (dateType == R.id.tomorrow) {
                if (departureTomor != null && arrivalTomor != null) {
                    flightSortedDeparture = departureTomor;
                    flightSortedArrival = arrivalTomor;
                }
            }


            updateListItems();


        }
    }


    private void scrollToCurrentTime(final int todayIndex) {

        mListView.setSelection(todayIndex);
        mListView.smoothScrollToPosition(todayIndex);


    }


    /**
     * Returns the request window as {start, end} in Unix seconds. In HOMESCREEN_FIDS mode the
     * start is 00:00:01 AM and the end 11:59:59 PM of the local day, both parsed with the same
     * US-locale pattern and shifted one day forward or back for tomorrow or yesterday. In the
     * other modes the start is the current moment, plus one hour for departures, and the end is
     * sent as 0.
     */
    public String[] getDates(int id_for_date) {

        Date myDate = Calendar.getInstance().getTime();
        String dateCompare = new SimpleDateFormat("dd-MMM-yyyy", Locale.US).format(myDate);

        String startDate = myDate.toString();

        if (fidsType.equalsIgnoreCase("HOMESCREEN_FIDS")) {
            startDate = dateCompare + " 00:00:01 AM";
        }
        String endDate = dateCompare + " 11:59:59 PM";
        DateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss aa", Locale.US);
        Date StartTime = new Date();

        Date EndTime = new Date();


        // If parsing throws, the affected time stays at the current moment taken by new Date().
        try {

            if (fidsType.equalsIgnoreCase("HOMESCREEN_FIDS")) {

                StartTime = (Date) formatter.parse(startDate);

            }
            EndTime = (Date) formatter.parse(endDate);
        } catch (ParseException ex) {

        }
        Calendar start = Calendar.getInstance();
        start.setTime(StartTime);

        if (!fidsType.equalsIgnoreCase("HOMESCREEN_FIDS")) {
            if (!fidsType.equalsIgnoreCase("ARRIVALS")) {
                // Example: a departures card opened at 10:15 asks for flights from 11:15 onward,
                // while an arrivals card asks from 10:15.
                start.add(Calendar.HOUR, 1);

            }
        }


        Calendar end = Calendar.getInstance();
        end.setTime(EndTime);

        // Any other id leaves the window on the current day.
        switch (id_for_date) {
            case R.id.kToday:

                break;
            case R.id.tomorrow:
                start.add(Calendar.DATE, 1);
                end.add(Calendar.DATE, 1);
                break;
            case R.id.yesterday:
                start.add(Calendar.DATE, -1);
                end.add(Calendar.DATE, -1);
                break;


        }


        Date fromTime = start.getTime();
        Date toTime = end.getTime();


        // Integer division drops the milliseconds, so 1,700 ms becomes 1 s.
        long starDate = fromTime.getTime() / 1000;
        long endDate1 = toTime.getTime() / 1000;

        // Only the home screen list sends an end time
        if (!fidsType.equalsIgnoreCase("HOMESCREEN_FIDS")) {
            endDate1 = 0;

        }
        String starDate_String = Long.toString(starDate);
        String endDate_String = Long.toString(endDate1);

        String[] array = {starDate_String, endDate_String};
        return array;
    }

    /**
     * Touches views and starts an AsyncTask, so it must run on the main thread. The previous task
     * is cancelled first; a cancelled AsyncTask gets onCancelled instead of onPostExecute, so it
     * cannot overwrite the new result.
     */
    private void callFids(int id_for_date) {
        lytOffline.setVisibility(View.GONE);

        if (flightSearchAsync != null) {
            flightSearchAsync.cancel(true);
            flightSearchAsync = null;
        }
        // Without an attached context nothing is fetched and the offline layout stays hidden.
        if (getContext() != null) {
            if (HIAUtility.isConnectionAvailable(getContext())) {
                flightSearchAsync = new FlightSearchTask(id_for_date);
                flightSearchAsync.execute(getDates(id_for_date));

            } else {
                // No internet.
                clearListItems();
                lytOffline.setVisibility(View.VISIBLE);

                if (!fidsType.equalsIgnoreCase("HOMESCREEN_FIDS"))
                    imgOffline.setImageResource(R.drawable.fids_offline);

                mSwipeRefreshLayout.postDelayed(() -> mSwipeRefreshLayout.setRefreshing(false), 0);
            }
        }

    }

    /**
     * Empties the current adapter in place only when it has rows, so the offline layout is not
     * shown beside stale flights.
     */
    private void clearListItems() {
        HIAFidsAdapter adapter = (HIAFidsAdapter) mListView.getAdapter();
        if (adapter != null && adapter.getCount() > 0) {
            adapter.clearData();
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Runs one flight search off the main thread; id is the day the request was built for, so
     * results are cached under that day even if another day is picked meanwhile.
     */
    public class FlightSearchTask extends AsyncTask<String[], Void, ArrayList<HIAFlightsSearchModel>> {
        int id;

        public FlightSearchTask(int id) {
            this.id = id;
        }

        @Override
        protected void onCancelled(ArrayList<HIAFlightsSearchModel> result) {
            super.onCancelled(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


        }

        @Override
        protected ArrayList<HIAFlightsSearchModel> doInBackground(String[]... params) {
            // Only the first argument array is used: index 0 is the start time and index 1 the end
            // time from getDates.
            String[] dates = params[0];
            ArrayList<HIAFlightsSearchModel> list;
            String oHttpResponse = null;

            HashMap<String, String> requestBody = new HashMap<>();
            requestBody.put("startTime", dates[0]);
            requestBody.put("order", "ASC");
            // HOMESCREEN_FIDS asks for a whole window of up to 3000 flights of both types; the
            // other modes ask for five flights of a single type with no end time.
            if (fidsType.equalsIgnoreCase("HOMESCREEN_FIDS")) {
                requestBody.put("endTime", dates[1]);
                requestBody.put("limit", "3000");
            } else {
                requestBody.put("limit", "5");
                if (fidsType.equalsIgnoreCase("ARRIVALS")) {
                    requestBody.put("type", "arrivals");
                } else {
                    requestBody.put("type", "departures");
                }
            }


            try {

                // Any exception leaves the response null, which makes the task return null and the
                // fragment show its offline layout.
                oHttpResponse = HIARequest.sendPost(8, requestBody, getActivity());
            } catch (Exception e) {


            }


            if (oHttpResponse == null) {
                return null;
            }
            // Parser failures are likewise returned as null rather than an empty list.
            try {
                list = extractFlightFromResponse(oHttpResponse);

                return list;
            } catch (Exception ex) {

            }

            return null;
        }


        /**
         * Parses on the background thread, passing the activity as context.
         */
        private ArrayList<HIAFlightsSearchModel> extractFlightFromResponse(
                String oHttpResponse) {

            HIAFlightsParser mIdsParser = new HIAFlightsParser(getActivity());
            mIdsParser.parse(oHttpResponse);

            return mIdsParser.getList();

        }

        @Override
        protected void onPostExecute(ArrayList<HIAFlightsSearchModel> result) {
            try {
                // The spinner stops before the update; exceptions thrown while updating are only
                // logged.
                mSwipeRefreshLayout.setRefreshing(false);

                updateFlightDetails(result, id);


            } catch (Exception ex) {

                ex.printStackTrace();
            }
        }
    }


    /**
     * Sorts flightslist in place with FlightDateComparator, then splits it: entries whose qr_type
     * equals "departures" ignoring case go to departures, every other entry to arrivals. Fresh
     * lists replace the shown pair and are stored in the cache of dateId, so cache and shown lists
     * are the same objects. Returns the half matching the stored toggle state, arrivals when true.
     * Example: flights typed departures, arrivals, DEPARTURES give two departures and one arrival.
     */
    public ArrayList<HIAFlightsSearchModel> splitFlightlistByDay(ArrayList<HIAFlightsSearchModel> flightslist, int dateId) {

        flightSortedDeparture = new ArrayList<HIAFlightsSearchModel>();
        flightSortedArrival = new ArrayList<HIAFlightsSearchModel>();


        Collections.sort(flightslist, new FlightDateComparator(flightslist));


        for (HIAFlightsSearchModel flight : flightslist) {
            if (flight.getQr_type().equalsIgnoreCase("departures")) {
                flightSortedDeparture.add(flight);
            } else {
                flightSortedArrival.add(flight);
            }

        }

        if (dateId == R.id.kToday) {
            departureToday = flightSortedDeparture;
            arrivalToday = flightSortedArrival;
        } else if (dateId == R.id.yesterday) {

            departureYest = flightSortedDeparture;
            arrivalYest = flightSortedArrival;
        } else if (dateId == R.id.tomorrow) {
            departureTomor = flightSortedDeparture;
            arrivalTomor = flightSortedArrival;
        }


        if (SessionUtils.getFidsState(getActivity())) {
            return flightSortedArrival;
        } else {
            return flightSortedDeparture;
        }
    }


    /**
     * A null list means the request failed and shows the offline layout. Otherwise HOMESCREEN_FIDS
     * splits and caches the day, stores the fetch time that isStartService later compares against,
     * and shows the refresh label, while other modes show the list unsplit and resize the card.
     */
    private void updateFlightDetails(ArrayList<HIAFlightsSearchModel> detailsList, int id_for_date) {

        if (detailsList != null) {
            tvAutoRefreshTime.setVisibility(View.GONE);
            if (fidsType.equalsIgnoreCase("HOMESCREEN_FIDS")) {
                tvAutoRefreshTime.setVisibility(View.VISIBLE);
                updateListViewHeight(mListView);
            }


            lytOffline.setVisibility(View.GONE);
            int[] tag = (int[]) mSwipeRefreshLayout.getTag();

            final ArrayList<HIAFlightsSearchModel> list;
            if (fidsType.equalsIgnoreCase("HOMESCREEN_FIDS")) {


                list = splitFlightlistByDay(detailsList, id_for_date);
                HIAFidsAdapter adapter = new HIAFidsAdapter(getActivity(), list);
                mListView.setAdapter(adapter);

                SessionUtils.setFidsTimeStamp(id_for_date, getActivity());
                long lastTime = SessionUtils.getFidsTimeStamp(id_for_date, getActivity());
                tvAutoRefreshTime.setVisibility(View.VISIBLE);
                // A zero timestamp leaves the label text as it was.
                if (lastTime != 0) {
                    tvAutoRefreshTime.setText(getApp().getAppString(HIALocalization.KLastRefreshTime) + " " + HIAUtility.getDateTime(lastTime));
                }

            } else {
                HIAFidsAdapter adapter = new HIAFidsAdapter(getActivity(), detailsList);
                mListView.setAdapter(adapter);
                updateListViewHeight(mListView);
                // list stays null here, so the scroll step below runs only for the HOMESCREEN_FIDS
                // list.
                list = null;
            }

            mListView.invalidate();


            try {
                if (dateType == R.id.kToday && list != null && list.size() > 0) {
                    int index = HIAUtility.getTodaysFidsFlightToFocus(list);

                    scrollToCurrentTime(index);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        } else {
            clearListItems();
            lytOffline.setVisibility(View.VISIBLE);
            if (!fidsType.equalsIgnoreCase("HOMESCREEN_FIDS"))
                imgOffline.setImageResource(R.drawable.fids_offline);
        }

    }


    /**
     * Sizes the ListView to the summed height of all its rows, so it shows every row inside the
     * card, then sets the card to that height plus the measured title and refresh-time labels.
     * Example: five rows of 60 px with a 1 px divider give 300 + 4 = 304 px for the list.
     */
    public void updateListViewHeight(ListView list) {
        if (lytHolder == null) {
            return;
        }

        HIAFidsAdapter adapter = (HIAFidsAdapter) list.getAdapter();

        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        int adapCount = adapter.getCount();
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY);
        View listItem = null;
        // One row view is recycled through getView for every position; only the first gets layout
        // params, and each row is measured at the list's exact width with unbounded height.
        for (int a = 0; a < adapCount; a++) {
            listItem = adapter.getView(a, listItem, list);
            if (a == 0) {
                listItem.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += listItem.getMeasuredHeight();
        }

        Resources r = getActivity().getResources();
        float px = 1 * (r.getDisplayMetrics().density);


        // The dividers between the rows take their height too.
        totalHeight += list.getDividerHeight() * (adapCount - 1);
        ViewGroup.LayoutParams pars = list.getLayoutParams();
        pars.height = totalHeight;

        list.setLayoutParams(pars);


        // Both labels are measured at their current widths with unbounded height, giving the
        // heights added to the card below.
        tvFidsType.measure(View.MeasureSpec.makeMeasureSpec(tvFidsType.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        tvAutoRefreshTime.measure(View.MeasureSpec.makeMeasureSpec(tvAutoRefreshTime.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);

        ViewGroup.LayoutParams parsHolder = lytHolder.getLayoutParams();
        parsHolder.height = totalHeight + (tvFidsType.getMeasuredHeight() + tvAutoRefreshTime.getMeasuredHeight());


        lytHolder.setLayoutParams(parsHolder);
    }


    /**
     * The single place where events from this fragment reach FCMAnalyticsActivity.logEvents.
     */
    private void sendAnalytics(FCMAnalyticsActivity fcm, AnalyticsVO vo) {
        fcm.logEvents(vo);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
}
