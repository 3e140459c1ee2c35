/*
 * Builds the home screen: a rotating banner pager, departures and arrivals flight panels, and a
 * grid of tiles read from the local content database. onCreateView loads banners and prepares
 * timers, and onViewCreated positions tiles by margins computed from screen width. Tile taps open
 * a detail page, switch the host's tab or start scanning, then log analytics. One Timer advances
 * banners every five seconds and another replaces both flight fragments every five minutes.
 * onResume rebuilds the timers and registers a network receiver that also refreshes flights;
 * onPause, onStop and onDestroy cancel them.
 */
package com.zaltedor.android.Fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.zaltedor.android.Adapters.HiaBannerAdapter;
import com.zaltedor.android.Application.HIAApplication;
import com.zaltedor.android.Broadcast.BroadCastUtil;
import com.zaltedor.android.Controllers.HIAHomeActivity;
import com.zaltedor.android.Controllers.HIANavigationDetailPage;
import com.zaltedor.android.Database.HIAMobileContentDBA;
import com.zaltedor.android.Database.HIAMobileMenuDBA;
import com.zaltedor.android.FCM.Analytics.FCMAnalyticsActivity;
import com.zaltedor.android.FCM.Analytics.FCMContentTypeConstants;
import com.zaltedor.android.FCM.Analytics.FCMEventConstants;
import com.zaltedor.android.FCM.Analytics.FCMPageFlowConstants;
import com.zaltedor.android.FCM.Analytics.FCMTitleConstants;
import com.zaltedor.android.HIAUtils.CirclePageIndicator;
import com.zaltedor.android.HIAUtils.FontUtils;
import com.zaltedor.android.HIAUtils.HIALocalization;
import com.zaltedor.android.HIAUtils.HIAUtility;
import com.zaltedor.android.Interfaces.HIAFragmentInterface;
import com.zaltedor.android.Model.AnalyticsVO;
import com.zaltedor.android.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HIAHomeFragment extends Fragment {

    CirclePageIndicator cpiBanner;
    ViewPager vpBanner;
    CardView lytArrivals, lytDep;
    FrameLayout mainLayout;
    HIAFragmentInterface fragmentInterface;
    /**
     * Both are recreated by initTimers, because a cancelled Timer cannot schedule again;
     * startTimer and startRefreshFlightWidgets schedule nothing while their timer is null.
     */
    private Timer bannerTimer, fidsTimer;
    /**
     * Each String[] is one banner row from the database; the list size decides whether the
     * indicator is shown and whether rotation is scheduled.
     */
    ArrayList<String[]> bannerlist;
    HIAApplication app;
    /**
     * Styled by initFonts on the fragment and again inside every inflated tile view.
     */
    int[] regRobotoTextViewIDs = {R.id.textView};
    int[] boldEffraTextViewIds = {

    };
    int[] lightRobotoTextViewIDs = {

    };

    /**
     * Created on the first tile tap that logs analytics and reused for later taps.
     */
    FCMAnalyticsActivity fcm;

    /**
     * Scales by screen density and rounds to the nearest pixel: 8 dp at density 2.625 gives 21.0,
     * so 21; at density 3 it gives 24.
     */
    public static int dpToPx(int dp, Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round((float) dp * density);
    }

    public HIAHomeFragment() {
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Caches the application object on first call; the fragment must be attached, since
     * getActivity() is dereferenced.
     */
    public HIAApplication getApp() {
        if (app == null) {
            app = (HIAApplication) getActivity().getApplicationContext();
        }
        return app;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hia_home_fragment, container, false);

        vpBanner = (ViewPager) view.findViewById(R.id.vpBanner);
        cpiBanner = (CirclePageIndicator) view.findViewById(R.id.cpiBanner);

        initFonts();
        initializeData();

        // initTimers must come first, because startRefreshFlightWidgets only schedules when
        // fidsTimer is non-null.
        initTimers();
        startRefreshFlightWidgets();

        return view;
    }

    /**
     * Cancels any old timers and replaces them with fresh, idle ones; scheduling happens later in
     * startTimer and startRefreshFlightWidgets.
     */
    private void initTimers() {
        if (bannerTimer != null)
            bannerTimer.cancel();
        if (fidsTimer != null)
            fidsTimer.cancel();
        bannerTimer = new Timer();
        fidsTimer = new Timer();
    }

    private void initFonts() {
        // Only the regular array holds an ID; the medium and light arrays are empty.
        FontUtils.setRegularRobotoFont(regRobotoTextViewIDs, null, getContext());
        FontUtils.setMediumRobotoFont(boldEffraTextViewIds, null, getContext());
        FontUtils.setLightRobotoFont(lightRobotoTextViewIDs, null, getContext());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // If the activity does not implement the interface, fragmentInterface stays null.
        if (activity instanceof HIAFragmentInterface) {
            fragmentInterface = (HIAFragmentInterface) activity;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mainLayout = view.findViewById(R.id.mainLyt);
        lytDep = (CardView) view.findViewById(R.id.lytDeparturesFids);
        lytArrivals = (CardView) view.findViewById(R.id.lytArrivalsFids);
        // Tiles are built here because they need mainLayout, which is looked up just above.
        createTiles();
    }

    /**
     * Replaces fidsTimer again and runs the refresh 10 ms after scheduling, then every 5 * 60000 =
     * 300000 ms (five minutes), until the timer is cancelled.
     */
    private void startRefreshFlightWidgets() {
        if (fidsTimer != null) {
            fidsTimer.cancel();
            fidsTimer = new Timer();
            TimerTask refreshTask = new TimerTask() {
                @Override
                public void run() {
                    // The task runs on the Timer's own thread and skips the refresh once the
                    // fragment is detached.
                    if (getActivity() != null) {
                        createHomeFIds(lytDep, lytArrivals);
                    }
                }
            };
            fidsTimer.scheduleAtFixedRate(refreshTask, 10, 5 * 60000);
        }
    }

    /**
     * Each call creates new departures and arrivals fragments and replaces whatever occupies the
     * two containers, using two separate transactions; commitAllowingStateLoss lets the commit
     * proceed even after state has been saved.
     */
    private void createHomeFIds(CardView lytDep, CardView lytArrivals) {
        if (getActivity() != null) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            HIAFidsFragment departuresFragment = new HIAFidsFragment();
            departuresFragment.setArguments("DEPARTURES", lytDep);
            ft.replace(R.id.lytDeparturesFids, departuresFragment);
            ft.commitAllowingStateLoss();

            FragmentTransaction ft1 = fm.beginTransaction();
            HIAFidsFragment arrivalsFragment = new HIAFidsFragment();
            arrivalsFragment.setArguments("ARRIVALS", lytArrivals);
            ft1.replace(R.id.lytArrivalsFids, arrivalsFragment);
            ft1.commitAllowingStateLoss();
        }
    }

    private void createTiles() {
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Three columns with four 8 dp gaps: a 1080 px wide screen at density 3 gives (1080 - 4 *
        // 24) / 3 = 328 px per tile.
        int layoutWidth = (metrics.widthPixels - dpToPx(8,getContext()) * 4) / 3;
        // Height is 3.5/3 of the width, truncated: 328 * 3.5 / 3 = 382.67, so 382.
        int layoutHeight = (int) ((layoutWidth * 3.5) / 3);
        loadTileData(layoutWidth, layoutHeight);
    }

    private void loadTileData(int width, int height) {
        createDynamicDesign(new HIAMobileContentDBA(getActivity()).getTileData(),width,height, mainLayout);
    }

   /**
    * Adds one inflated tile per element of the items array to the frame layout, positioned only by
    * margins. Returns without adding anything when the array is missing or empty. A JSONException
    * from getJSONObject or getString ends the loop and keeps the tiles already added.
    */
   public void createDynamicDesign(JSONObject jsonObject, int width, int height, FrameLayout mainLayout) {
        try {
            int margin = dpToPx(8,getContext());
            // One-based grid position of the next tile; the column wraps from 3 back to 1.
            int gridCol = 1;
            int gridRow = 1;
            int vieWidth;
            JSONArray jsonArray = jsonObject.optJSONArray("items");
            if(jsonArray==null || jsonArray.length()<=0)
              return;
            for (int i = 0; i < jsonArray.length(); i++) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.tile_item, null);
                // View IDs equal the item index: 0, 1, 2 and so on.
                view.setId(i);
                ImageView image = (ImageView) view.findViewById(R.id.tileImage);
                ImageView tileIcon = (ImageView) view.findViewById(R.id.tileIcon);
                TextView textView = (TextView) view.findViewById(R.id.textView);
                FontUtils.setRegularRobotoFont(regRobotoTextViewIDs, view, getContext());
                JSONObject itemJObj = jsonArray.getJSONObject(i);
                textView.setText(itemJObj.optString("ZQR_MCN_TITLE"));

                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                // The tile whose title matches the localized ExploreHia string spans two columns:
                // with the numbers above, 2 * 328 + 24 = 680 px.
                int size = (itemJObj.optString("ZQR_MCN_TITLE").equalsIgnoreCase(getApp().getAppString(HIALocalization.ExploreHia)) ? 2 : 1);
                vieWidth =  size >1 ? (width * 2) + margin : width;
                layoutParams.width = vieWidth;
                layoutParams.height = height;
                // With width 328 and margin 24, columns 1, 2 and 3 start at 24, 376 and 728 px.
                int left = ((gridCol - 1) * width) + (gridCol * margin);
                if (gridCol >= 1 && gridCol <= 3) {
                    gridCol += 1;
                }
                if (gridCol > 3) {
                    gridCol = 1;
                }
                // With height 382, row 1 sits at 24 px and row 2 at 382 + 48 = 430 px.
                int top = ((gridRow - 1) * height) + (gridRow * margin);
                // gridRow advances only when the item at index 2 is placed, so every item from
                // index 3 on uses row 2.
                if (i + 1 == 3) {
                    gridRow+=1;
                }
                // For Arabic, the computed offset is applied as the right margin instead of the
                // left.
                if (HIAUtility.getLanguage().equalsIgnoreCase("ar")) {
                    layoutParams.setMargins(0, top, left, 0);
                } else {
                    layoutParams.setMargins(left, top, 0, 0);
                }
                view.setLayoutParams(layoutParams);
                // The item's JSON is stored as the tag so the click listener can read the tapped
                // tile's data.
                view.setTag(itemJObj);

                view.setOnClickListener(v -> {
                    JSONObject tag = (JSONObject) v.getTag();
                    String title = tag.optString("ZQR_MCN_TITLE");
                    // Titles are matched case-insensitively against localized strings; a tile
                    // matching none of the four titles does nothing on tap.
                    if (title.equalsIgnoreCase(getApp().getAppString(HIALocalization.Shop)) ||
                            title.equalsIgnoreCase(getApp().getAppString(HIALocalization.Dine)) ||
                            title.equalsIgnoreCase(getApp().getAppString(HIALocalization.Relax))) {
                        try {
                            String details = tag.optString("ZQR_TILE_ACTION");
                            // Removes every "menu|" occurrence to get the node ID, so "menu|42"
                            // becomes "42"; an action without it passes through unchanged.
                            String nid = details.replace("menu|", "");
                            Intent intent = new Intent(getContext(), HIANavigationDetailPage.class);
                            // getString throws if the header image key is missing, and the catch
                            // below then skips both navigation and analytics.
                            intent.putExtra(getString(R.string.guidevalue), tag.getString("ZQR_MCN_HEADER_IMAGE_URL"));
                            intent.putExtra("NID", nid);
                            // getNType opens a new menu database helper, and it is called a second
                            // time for the analytics event below.
                            intent.putExtra("NTYPE", getNType(nid));
                            intent.putExtra("FRAGMENTTYPE", "TYPE_DETAIL");
                            intent.putExtra("TITLE", tag.optString("ZQR_MCN_TITLE"));
                            intent.putExtra("DESC", "");
                            startActivity(intent);


                            if (fcm == null) {
                                fcm = new FCMAnalyticsActivity(getContext());
                            }
                            AnalyticsVO analyticsVO = fcm.createAnalyticsVO("HIAHomeFragment",
                                    FCMTitleConstants.kHome,
                                    "Screen",
                                    getNType(nid),
                                    tag.optString("ZQR_MCN_TITLE"),
                                    FCMEventConstants.kCardTapped,
                                    FCMPageFlowConstants.kHometoCategory,
                                    "");
                            sendAnalytics(fcm, analyticsVO);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    } else if (title.equalsIgnoreCase(getApp().getAppString(HIALocalization.ExploreHia))) {
                        ((HIAHomeActivity) getActivity()).getViewPager().setCurrentItem(1);
                        ((HIAHomeActivity) getActivity()).getTabLayout().getTabAt(1).select();

                        // The branch above selects page and tab 1 of the host, which must be an
                        // HIAHomeActivity for the casts to succeed.
                        if (fcm == null) {
                            fcm = new FCMAnalyticsActivity(getContext());
                        }
                        AnalyticsVO analyticsVO = fcm.createAnalyticsVO("HIAHomeFragment",
                                FCMTitleConstants.kHome,
                                "Screen",
                                title,
                                FCMTitleConstants.kMap,
                                FCMEventConstants.kCardTapped,
                                FCMPageFlowConstants.kHometoMapCard,
                                "");
                        sendAnalytics(fcm, analyticsVO);


                    } else if (title.equalsIgnoreCase(getApp().getAppString(HIALocalization.Scan))) {
                        try {
                            ((HIAHomeActivity) getActivity()).startBarcodeActivity();

                            if (fcm == null) {
                                fcm = new FCMAnalyticsActivity(getContext());
                            }
                            AnalyticsVO analyticsVO = fcm.createAnalyticsVO("HIAHomeFragment",
                                    FCMTitleConstants.kHome,
                                    "Screen",
                                    FCMContentTypeConstants.kScan,
                                    FCMTitleConstants.kScan,
                                    FCMEventConstants.kCardTapped,
                                    FCMPageFlowConstants.kHometoScanCard,
                                    "");
                            sendAnalytics(fcm, analyticsVO);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                // Both image URLs are required; a missing key throws JSONException and ends tile
                // creation.
                String bgURL = itemJObj.getString("ZQR_MCN_HEADER_IMAGE_URL");
                String icon = itemJObj.getString("ZQR_MCN_IMAGE_URL");

                Picasso.get().load(bgURL).into(image);
                Picasso.get().load(icon).into(tileIcon);
                // When mainLayout is null, the tile is configured but never shown.
                if (mainLayout != null)
                    mainLayout.addView(view);

                // A two-column tile uses an extra column: placed at column 1, gridCol moves from 1
                // to 2 above and from 2 to 3 here, so the next tile starts at 728 px, right after
                // the 24 + 680 = 704 px edge plus a margin.
                if (itemJObj.optString("ZQR_MCN_TITLE").equalsIgnoreCase(getApp().getAppString(HIALocalization.ExploreHia))) {
                    gridCol += 1;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a new menu database helper on each call and returns the type stored for the node ID.
     */
    private String getNType(String nid) {
        HIAMobileMenuDBA hiaMobileMenuDBA = new HIAMobileMenuDBA(getContext());
        String ntype = hiaMobileMenuDBA.getNType(nid);
        return ntype;
    }


    private void initializeData() {
        // preparing list data

        bannerlist = new HIAMobileContentDBA(getActivity()).getAllBanners();
        HiaBannerAdapter hiaBannerAdapter = new HiaBannerAdapter(getActivity(), bannerlist);
        vpBanner.setAdapter(hiaBannerAdapter);

        // The indicator shows only with at least two banners, the same condition startTimer checks
        // before rotating.
        if(bannerlist!=null && bannerlist.size()>1){
            cpiBanner.setVisibility(View.VISIBLE);
        }else {
            cpiBanner.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Both timers stop while paused. onResume restarts the banner rotation and the flight
     * refresh.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (bannerTimer != null)
            bannerTimer.cancel();
        if (fidsTimer != null)
            fidsTimer.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag keeps the receiver from being registered twice across resumes; onStop and
        // onDestroy unregister it and clear the flag.
        if (!isBroadcastRegistered) {
            BroadCastUtil.registerBroadCast(getContext(), mNotificationReceiver, "isNetworkConnected");
        }

        isBroadcastRegistered = true;
        // Timers cancelled in onPause cannot be reused, so they are rebuilt before being scheduled
        // again.
        initTimers();
        startTimer();
        startRefreshFlightWidgets();
    }
    private boolean isBroadcastRegistered = false;
    @Override
    public void onDestroy() {

        try {
            if (isBroadcastRegistered) {
                BroadCastUtil.unRegisterBroadCast(getContext(), mNotificationReceiver);
            }
            isBroadcastRegistered = false;
        } catch (Exception e) {
            e.printStackTrace();
        }


        if (fidsTimer != null)
            fidsTimer.cancel();

        if (bannerTimer != null)
            bannerTimer.cancel();

        super.onDestroy();

    }

    @Override
    public void onStop() {
        super.onStop();

        // Runs the same receiver and timer cleanup as onDestroy, so a stopped fragment neither
        // refreshes flights nor rotates banners until onResume.
        try {
            if (isBroadcastRegistered) {
                BroadCastUtil.unRegisterBroadCast(getContext(), mNotificationReceiver);
            }
            isBroadcastRegistered = false;
        } catch (Exception e) {
            e.printStackTrace();
        }


        if (fidsTimer != null)
            fidsTimer.cancel();

        if (bannerTimer != null)
            bannerTimer.cancel();

    }

    /**
     * Rebuilds both flight panels when the broadcast's isNetworkConnected extra is true; a false
     * value leaves the panels as they are.
     */
    private final BroadcastReceiver mNotificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean networkConnected = intent.getExtras().getBoolean("isNetworkConnected");
            if (networkConnected) {
                createHomeFIds(lytDep, lytArrivals);
            }
        }
    };

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes a fixed string pair before calling super, so the saved bundle always holds at
        // least one entry.
        String WORKAROUND_FOR_BUG_19917_KEY = "WORKAROUND_FOR_BUG_19917_KEY";
        String WORKAROUND_FOR_BUG_19917_VALUE = "WORKAROUND_FOR_BUG_19917_VALUE";
        outState.putString(WORKAROUND_FOR_BUG_19917_KEY, WORKAROUND_FOR_BUG_19917_VALUE);
        super.onSaveInstanceState(outState);

    }

    /**
     * Rotates banners only when there are at least two: it binds the indicator to the pager and
     * schedules a step every 5000 ms after a 5000 ms delay.
     */
    private void startTimer() {
        try {
            if(bannerlist!=null && bannerlist.size()>1){
                cpiBanner.setViewPager(vpBanner);
                cpiBanner.setSnap(true);
                if (bannerTimer != null) {
                    bannerTimer.cancel();
                    bannerTimer = new Timer();
                    bannerTimer.scheduleAtFixedRate(new TimerTask() {
                        @Override
                        public void run() {
                            try {
                                if (getActivity() != null) {
                                    // Pager changes are posted to the UI thread because the task
                                    // runs on the timer's thread.
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Wraps to the first page: with 3 banners, page 2 + 1
                                            // = 3 is not below 3, so the pager returns to 0.
                                            if (vpBanner.getCurrentItem() + 1 < bannerlist.size()) {
                                                vpBanner.setCurrentItem(vpBanner.getCurrentItem() + 1);
                                            } else {
                                                vpBanner.setCurrentItem(0);
                                            }
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 5000, 5000);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendAnalytics(FCMAnalyticsActivity fcmAnalyticsActivity, AnalyticsVO analyticsVO) {
        fcmAnalyticsActivity.logEvents(analyticsVO);

    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

}
