/*
 * Runs the home screen: a toolbar whose toggle opens a side drawer, a drawer fragment, a tab row
 * built from the menu table, and a six-page ViewPager whose pages are switched only by tapping
 * tabs. Tab position i selects pager page i, and the adapter creates each page fragment once,
 * keeping it in an activity field so other methods can call into it, for example the map fragment
 * at page 1. onResume refreshes the favourites and promotions badges from the database and
 * preferences. onNewIntent handles promotion, flight-notification and route intents. The static
 * mFlightCallbackNew exposes the newest instance until it is destroyed.
 */
package com.zaltedor.android.Controllers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zaltedor.android.Application.HIAApplication;
import com.zaltedor.android.Application.HIABaseActivity;
import com.zaltedor.android.Database.HIAMobileContentDBA;
import com.zaltedor.android.Database.HIAMobileFavDBA;
import com.zaltedor.android.Database.HIAMobileMenuDBA;
import com.zaltedor.android.Fragments.HIAFidsFragment;
import com.zaltedor.android.Fragments.HIAHomeFragment;
import com.zaltedor.android.Fragments.HIANavigationDrawerFragment;
import com.zaltedor.android.Fragments.HiaFavFragment;
import com.zaltedor.android.Fragments.HiaGuideFragment;
import com.zaltedor.android.Fragments.HiaPromotionsFragment;
import com.zaltedor.android.Fragments.RenleVex.VgMyMapFragment;
import com.zaltedor.android.HIAUtils.FontUtils;
import com.zaltedor.android.HIAUtils.HIABadgeView;
import com.zaltedor.android.HIAUtils.HIALocalization;
import com.zaltedor.android.HIAUtils.HIAUtility;
import com.zaltedor.android.HIAUtils.Logger;
import com.zaltedor.android.HIAUtils.SessionUtils;
import com.zaltedor.android.Interfaces.HIAFragmentInterface;
import com.zaltedor.android.Model.HIABeaconInfoModel;
import com.zaltedor.android.Model.HIAFlightsSearchModel;
import com.zaltedor.android.Model.HIAGuideListModel;
import com.zaltedor.android.Model.HIANavigationResponseModel;
import com.zaltedor.android.Model.HIAPromotionModel;
import com.zaltedor.android.R;
import com.zaltedor.android.Service.FlightInfoDownLoaderService;

import java.util.ArrayList;

public class HIAMainActivity extends HIABaseActivity implements HIAFragmentInterface {

    /**
     * View IDs handed to FontUtils.setRegularRobotoFont in onCreate; only the toolbar header gets
     * the regular font.
     */
    int[] regRobotoTextViewIDs = {R.id.toolbarHeader};
    /**
     * The receiver waiting for the "DONE" broadcast. startAirlinePage unregisters any earlier one
     * before replacing it, so at most one is held here.
     */
    private BroadcastReceiver mFlightStatusUpdate;
    Toolbar toolbar; // Toolbar
    RelativeLayout navigationView;
    DrawerLayout drawer;
    ActionBarDrawerToggle toggle;
    RelativeLayout searchbarHolder;
    private TabLayout tabLayout;
    ViewPager viewPager;
    private View mLayout;
    /**
     * Type last passed to showRouteorSearchHistory; it starts at 1001, and the route intent path
     * in onNewIntent passes 1002.
     */
    public int type = 1001;
    /**
     * Static so code outside this instance can reach the activity through HIAFragmentInterface;
     * onDestroy clears it only while it still points at the instance being destroyed.
     */
    static HIAFragmentInterface mFlightCallbackNew;
    /**
     * Set both in getItem and in instantiateItem, so after a state restore the fragment the
     * FragmentManager actually shows replaces any freshly created one.
     */
    VgMyMapFragment vgMyMapFragment;
    HIAFidsFragment fidsFragment;
    HiaGuideFragment hiaGuideFragment;
    HiaPromotionsFragment promotionsFragment;
    HiaFavFragment favFragment;
    HIAHomeFragment homeFragment;
    /**
     * Promotion id; showRouteorSearchHistory resets it to null after forwarding a route to the
     * map.
     */
    public String promoNid = null;
    /**
     * Both badges are created lazily by setTabBadge on the first qualifying count, then only
     * shown, hidden or relabelled.
     */
    HIABadgeView favBadge;
    HIABadgeView promoBadge;

    HIAMobileContentDBA dba;
    HIAMobileFavDBA dbaFav;
    /**
     * Place type from the last route intent; it is copied into VgMyMapFragment.routeType just
     * before a route is drawn and stays empty until such an intent arrives.
     */
    String routeType = "";

    /**
     * Caches the application context in the static field, so all instances share it; the cast
     * throws ClassCastException if the application object is not an HIAApplication.
     */
    public HIAApplication getApp() {
        if (app == null) {
            app = (HIAApplication) getApplicationContext();
        }
        return app;
    }

    /**
     * Initialised when the instance is constructed, so it refers to this activity; the search
     * button uses it as the Context for its intent.
     */
    Context mContext = HIAMainActivity.this;

    public static HIAApplication app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate and setContentView must run before any findViewById below, or the lookups
        // return null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.homescreen);
        //**Reset last detected beacon**
        HIABaseActivity.lastDetectedBeacon = new HIABeaconInfoModel();
        toolbar = findViewById(R.id.toolbar);
        searchbarHolder = findViewById(R.id.search_btn_holder);
        // Static reference to the callback; it points at the most recently created activity
        // instance until that instance is destroyed.
        mFlightCallbackNew = HIAMainActivity.this;
        TextView txtHeader = findViewById(R.id.toolbarHeader);
        txtHeader.setText(getApp().getAppString(HIALocalization.KHamadInternationalAirport));
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here only because setSupportActionBar has just installed
        // the toolbar.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        FontUtils.setRegularRobotoFont(regRobotoTextViewIDs, null, this);
        drawer = findViewById(R.id.drawer_layout);
        drawer.setDrawerShadow(R.drawable.drawer_shadow_9, GravityCompat.START);
        mLayout = drawer;
        // Clears the app-launched flag once mobile content has been loaded; onResume repeats the
        // same check on every return to the screen.
        if (SessionUtils.isMobileContentLoaded(getApplicationContext())) {
            SessionUtils.setAppLaunched(getApplicationContext(), false);
        }
        /******************************************************************
         * Nav Drawer code
         *
         * ActionBarDrawerToggle is used as the DrawerListener to open and
         * close the drawer.
         ********************************************************************/
        navigationView = findViewById(R.id.navigation_drawer);

        // The open and close callbacks do nothing extra; onDrawerSlide calls super so the toggle
        // icon still animates while the drawer is dragged.
        toggle = new ActionBarDrawerToggle(this,
                drawer,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View view) {
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
            }
        };
        toggle.setDrawerIndicatorEnabled(true);
        drawer.setDrawerListener(toggle);


        // Each row from the menu table becomes one tab, titled with getQr_mm_title and kept in
        // table order, so tab position i lines up with pager page i.
        HIAMobileMenuDBA dbHelper = new HIAMobileMenuDBA(this);
        ArrayList<HIAGuideListModel> list_menu_item = dbHelper.getMobileTabs();

        // Aligns the toggle icon with the drawer state; onPostCreate repeats this after any state
        // restore.
        toggle.syncState();
        // The drawer fragment is inserted before the drawer is closed, so the drawer starts hidden
        // with its content already requested.
        insertnavigationfragment();
        drawer.closeDrawer(navigationView);
        //**Setting Tab DataSource**
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        for (HIAGuideListModel model : list_menu_item) {
            tabLayout.addTab(tabLayout.newTab().setText(model.getQr_mm_title()));
        }
        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);

        viewPager = (ViewPager) findViewById(R.id.pager);
        final DemoCollectionPagerAdapter demoCollectionPagerAdapter =
                new DemoCollectionPagerAdapter(
                        getSupportFragmentManager());
        viewPager.setAdapter(demoCollectionPagerAdapter);
        // The offscreen limit keeps every page alive instead of letting the pager destroy distant
        // ones. For example, six menu rows give a limit of 6, which covers all six adapter pages,
        // so the cached fragment fields stay attached.
        if (list_menu_item.size() > 0)
            viewPager.setOffscreenPageLimit(list_menu_item.size());
        else {
            //if no navigation item exist
            viewPager.setOffscreenPageLimit(6);
        }
        // Swiping is disabled; pages change only through the tabs
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch event before the pager can handle it, which
                // is what blocks swiping.
                return true;
            }
        });
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int tabPos = tab.getPosition();

                // Tab positions 0 to 6 map directly to the same pager page; any higher position
                // leaves the page unchanged. For example, tapping tab 3 shows page 3, the
                // HIAFidsFragment.
                switch (tabPos) {
                    case 0:
                        viewPager.setCurrentItem(0);
                        break;
                    case 1:
                        viewPager.setCurrentItem(1);
                        break;
                    case 2:
                        viewPager.setCurrentItem(2);
                        break;
                    case 3:
                        viewPager.setCurrentItem(3);
                        break;
                    case 4:
                        viewPager.setCurrentItem(4);
                        break;
                    case 5:
                        viewPager.setCurrentItem(5);
                        break;
                    case 6:
                        viewPager.setCurrentItem(6);
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        ((TextView) searchbarHolder.findViewById(R.id.searchBtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the search screen with request code 0.
                Intent intent = new Intent(mContext, HIASearchActivity.class);
                startActivityForResult(intent, 0);
            }
        });


    }


    /**
     * replace() swaps out whatever the navigation_drawer container held. commit() only schedules
     * the transaction, so the drawer fragment attaches after this method returns.
     */
    private void insertnavigationfragment() {
        /**
         * insert navigation/sideMenu drawer items and fragment
         */

        getSupportFragmentManager().
                beginTransaction().replace(R.id.navigation_drawer, HIANavigationDrawerFragment.newInstance(123)).commit();

    }

    @Override
    public void showFragents(HIANavigationResponseModel selectedchild,
                             int previousPosition,
                             ArrayList<HIANavigationResponseModel> mainmodel,
                             String routetype) {
        // Selecting a drawer entry ends here by closing the drawer; none of the arguments are read
        // in this method.
        drawer.closeDrawer(navigationView);
    }

    @Override
    public void showRouteorSearchHistory(String route, int type) {
        // Switches to page 1 first, then records the type and calls hideAllControlls. The route
        // goes to the map only when both the route and the map fragment exist, and routeType is
        // copied to the static field first so it is set when drawing starts. Any exception is
        // printed and swallowed, so callers never see a failure.
        try {
            if (viewPager != null) {
                viewPager.setCurrentItem(1);
            }
            this.type = type;
            hideAllControlls();
            if (route != null && null != viewPager) {
                if (vgMyMapFragment != null) {
                    VgMyMapFragment.routeType = routeType;
                    vgMyMapFragment.showRouteorSearchHistory(route, type);
                    setPromoNid(null);
                }
                viewPager.setCurrentItem(1);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        toggle.syncState();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The toggle needs the new configuration to resize its icon after rotation or similar
        // changes.
        toggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toggle consumes the home/up tap to open or close the drawer; any other item goes to
        // the superclass.
        if (toggle.onOptionsItemSelected(item)) {
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void hideQuickViewPanel() {
    }

    /**
     * Serves a fixed set of six pages. Each fragment is created once and kept in an activity
     * field, so later calls return the same instance while the field is set.
     */
    public class DemoCollectionPagerAdapter extends FragmentStatePagerAdapter {


        public DemoCollectionPagerAdapter(FragmentManager fm) {

            super(fm);

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After a restore, super may return the fragment the FragmentManager re-created
            // instead of calling getItem. Capturing it at position 1 keeps vgMyMapFragment
            // pointing at the visible map.
            Object item = super.instantiateItem(container, position);
            if (position == 1 && item instanceof VgMyMapFragment) {
                vgMyMapFragment = (VgMyMapFragment) item;
            }
            return item;
        }

        @Override

        public Fragment getItem(int i) {

            // Page order: 0 home, 1 map, 2 guide, 3 flight information, 4 favourites, 5
            // promotions.
            if (i == 0) {
                if (homeFragment == null) {
                    homeFragment = new HIAHomeFragment();
                }

                return homeFragment;
            } else if (i == 1) {
                if (vgMyMapFragment == null) {
                    vgMyMapFragment = new VgMyMapFragment();
                }
                return vgMyMapFragment;
            } else if (i == 2) {
                if (hiaGuideFragment == null) {
                    hiaGuideFragment = new HiaGuideFragment();
                }
                return hiaGuideFragment;
            } else if (i == 3) {
                if (fidsFragment == null) {
                    fidsFragment = new HIAFidsFragment();
                    fidsFragment.setArguments("HOMESCREEN_FIDS", null);
                }
                if (fidsFragment != null) {
                    // startService runs every time getItem is asked for page 3, not only when the
                    // fragment is first created.
                    fidsFragment.startService();
                }

                return fidsFragment;
            } else if (i == 4) {
                if (favFragment == null) {
                    favFragment = new HiaFavFragment();
                }
                return favFragment;
            } else if (i == 5) {
                if (promotionsFragment == null) {
                    promotionsFragment = new HiaPromotionsFragment();
                }
                return promotionsFragment;
            } else {
                // Builds a DemoObjectFragment whose argument is the one-based position, e.g.
                // position 6 gives 7.
                Fragment fragment = new DemoObjectFragment();
                Bundle args = new Bundle();
                args.putInt(DemoObjectFragment.ARG_OBJECT, i + 1);
                fragment.setArguments(args);
                return fragment;
            }
        }


        @Override

        public int getCount() {

            // The page count is fixed at six whatever the number of tabs read from the menu table.
            return 6;

        }


        @Override

        public CharSequence getPageTitle(int position) {

            // The TabLayout is never bound to this adapter here, so these titles do not appear on
            // the tabs, which take their text from the menu table.
            return "OBJECT " + (position + 1);

        }


    }


    /**
     * Static so the framework can re-create it without an outer activity instance. It needs an
     * arguments Bundle containing ARG_OBJECT, or getArguments() returns null and onCreateView
     * throws.
     */
    public static class DemoObjectFragment extends Fragment {

        public static final String ARG_OBJECT = "object";


        @Override

        public View onCreateView(LayoutInflater inflater,

                                 ViewGroup container, Bundle savedInstanceState) {

            // Inflate the layout resource that'll be returned

            View rootView = inflater.inflate(

                    R.layout.hia_fav, container, false);


            // Get the arguments that was supplied when the fragment was instantiated,

            // and set the text to show the objects number, using a constant defined

            // above.

            Bundle args = getArguments();

            ((TextView) rootView.findViewById(R.id.txtNofavSaved))

                    .setText(Integer.toString(args.getInt(ARG_OBJECT)));


            return rootView;

        }

    }

    /**
     * Index 4 is the favourites tab and 5 the promotions tab; count must be a decimal string. A
     * badge is created only when the tab's custom view is an ImageView. Integer.valueOf throws
     * NumberFormatException on non-numeric text, which setTabCountView catches. getTabAt returns
     * null for a missing index, which then fails on tab.getCustomView().
     */
    public void setTabBadge(int index, String count) {

        TabLayout.Tab tab = tabLayout.getTabAt(index);
        switch (index) {
            case 4:
                if (favBadge == null) {
                    for (int i = 0; i < tabLayout.getTabCount(); i++) {

                        if (tab.getCustomView() instanceof ImageView) {
                            ImageView customView = (ImageView) tab.getCustomView().findViewById(R.id.icon);
                            if (!count.equalsIgnoreCase("0")) {

                                favBadge = new HIABadgeView(HIAMainActivity.this, customView);
                                favBadge.setText(count);
                                favBadge.setTextSize(9);
                                favBadge.setBadgeMargin(0, 0);
                                favBadge.setBadgePosition(2);
                                favBadge.toggle();
                            }
                        }
                    }
                } else {
                    // Once the favourites badge exists, "0" hides it and any other count relabels
                    // and shows it.
                    if (count.equalsIgnoreCase("0")) {
                        favBadge.hide();
                    } else {
                        favBadge.setText(count);
                        favBadge.show();
                    }
                }
                break;
            case 5:
                if (promoBadge == null) {
                    for (int i = 0; i < tabLayout.getTabCount(); i++) {

                        if (tab.getCustomView() instanceof ImageView) {
                            ImageView customView = (ImageView) tab.getCustomView();
                            // Promotions use a stricter threshold than favourites: "2" shows a
                            // badge reading 2, while "1" shows none.
                            if (Integer.valueOf(count) > 1) {

                                customView.setVisibility(View.VISIBLE);
                                promoBadge = new HIABadgeView(HIAMainActivity.this, customView);
                                promoBadge.setText(count);
                                promoBadge.setTextSize(9);
                                promoBadge.setBadgeMargin(0, 0);
                                promoBadge.setBadgePosition(2);

                                promoBadge.toggle();
                            }
                        }
                    }
                } else {
                    if (Integer.valueOf(count) > 1) {
                        promoBadge.setText(count);
                        promoBadge.show();
                    } else {
                        promoBadge.hide();
                    }
                }
                break;
            default:
                break;
        }

    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.writeLog("on new Intent method");
        try {
            if (intent.getBooleanExtra("HIA_PROMOTION", false)) {
                // A promotion intent only brings the user to page 1 if they are not already there.
                if (viewPager != null && viewPager.getCurrentItem() != 1) {
                    viewPager.setCurrentItem(1);
                }
                /**
                 * flight notification: open crisis screen or flight details
                 */
            } else if (intent.getBooleanExtra("HIA_FLIGHT_NOTIFICATION", false)) {
                String flight_uid = intent.getStringExtra("FLIGHT_UID");
                // PUSH_TYPE "Crisis", in any letter case, opens the crisis screen; any other value
                // opens the flight page.
                if (intent.getStringExtra("PUSH_TYPE").equalsIgnoreCase("Crisis")) {
                    startCrisiManagement(intent);
                } else {

                    startAirlinePage(flight_uid);
                }
            } else if (intent.getBooleanExtra("HIA_SHOW_ROUTE_NEW_INTENT", false)) {
                Logger.writeLog("on new Intent method  24342");
                String start = intent.getStringExtra("START_POINT");
                String end = intent.getStringExtra("END_POINT");
                routeType = intent.getStringExtra("PLACE_TYPE");
                // Start and end are joined with a comma, e.g. "A" and "B" become "A,B". A missing
                // extra becomes the text "null" through string concatenation.
                showRouteorSearchHistory(start + "," + end, 1002);
            }

        } catch (Exception e) {
            Logger.writeLog("Android inceden 0040");
        }
    }


    /**
     * Start the crisis management screen
     *
     * @param intent
     */
    private void startCrisiManagement(Intent intent) {
        Intent intent1 = new Intent(HIAMainActivity.this, HIACrisisManagement.class);
        // CLEAR_TOP with SINGLE_TOP reuses a crisis screen already on the back stack instead of
        // stacking another, and pushurl is passed through unchanged.
        intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent1.putExtra("pushurl", intent.getStringExtra("pushurl"));
        startActivity(intent1);
    }


    private void startAirlinePage(String flight_uid) {
        // A null or empty uid does nothing. Otherwise the uid is converted by
        // HIAUtility.getflightUIDFromMessage, and the favourite flight is looked up before the
        // download starts, so the receiver opens details with that stored model.
        if (flight_uid != null && flight_uid.length() > 0) {
            flight_uid = HIAUtility.getflightUIDFromMessage(flight_uid, this.getApplicationContext());
            HIAFlightsSearchModel flight = new HIAMobileFavDBA(HIAMainActivity.this).getFavourietsFlight(flight_uid);

            if (flight_uid != null && flight_uid.trim().length() > 0) {
                IntentFilter broadcastFilter = new IntentFilter("DONE");
                //create receiver instance
                unRegisterFlightReceiver();
                mFlightStatusUpdate = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        /*
                         * Flight info download finished: open the flight details
                         * screen with the favourite flight model
                         * */
                        Intent intent1 = new Intent(HIAMainActivity.this, HIAAirlinesDetailsActivity.class);
                        intent1.putExtra("FLIGHT_INFO", flight);
                        // NEW_TASK is added because the start comes from a broadcast callback.
                        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent1);
                        // One-shot: the receiver removes itself after the first "DONE" broadcast.
                        unRegisterFlightReceiver();
                    }
                };
                //register receiver
                registerReceiver(mFlightStatusUpdate, broadcastFilter, Context.RECEIVER_EXPORTED);

                //Start downloading the flight information
                Intent flightModelData = new Intent(HIAMainActivity.this, FlightInfoDownLoaderService.class);
                // The converted flight uid travels to the service under the SOURCE_PLACE key.
                flightModelData.putExtra("SOURCE_PLACE", flight_uid);
                startService(flightModelData);
            }
        }
    }

    public void unRegisterFlightReceiver() {
        // The field is never cleared, so a second call, e.g. from onDestroy after onReceive
        // already unregistered, reaches unregisterReceiver again. The IllegalArgumentException
        // that follows is swallowed.
        if (mFlightStatusUpdate != null) {
            try {
                unregisterReceiver(mFlightStatusUpdate);
            } catch (IllegalArgumentException ex) {
                //ignore: receiver is not registered
            }
        }

    }

    public void setPromoNid(String id) {
        promoNid = id;
    }

    /**
     * Promotions unread is the total minus promo_read_count. For example, 8 promotions with 5 read
     * sends "3" to setTabBadge, and a stored -1 means every promotion is unread. When the
     * difference is zero or less, setTabBadge is not called, so an existing promotions badge keeps
     * its last state. The favourites count is always passed on, and any exception is printed and
     * ignored.
     */
    private void setTabCountView() {
        try {
            dba = new HIAMobileContentDBA(HIAMainActivity.this);
            ArrayList<HIAPromotionModel> promotionlist = null;
            promotionlist = dba.getAllPromotions(null);
            SharedPreferences mPrefs = SessionUtils.getHIASharedPreference(HIAMainActivity.this);
            int promo_read_count = 0;
            if (null != mPrefs) {
                // -1 is the default for a missing key, so "never stored" differs from 0. If the
                // preferences object is null, the count stays 0 and all promotions count as
                // unread.
                promo_read_count = mPrefs.getInt("promo_read_count", -1);
            }
            if (promo_read_count == -1) {
                //Write all Promotions as unread
                setTabBadge(5, Integer.toString(promotionlist.size()));
            } else if (promotionlist.size() - promo_read_count > 0) {
                setTabBadge(5, Integer.toString((promotionlist.size() - promo_read_count)));
            }
            dbaFav = new HIAMobileFavDBA(HIAMainActivity.this);
            setTabBadge(4, Integer.toString(dbaFav.getFavouritesCount()));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (SessionUtils.isMobileContentLoaded(getApplicationContext())) {
            SessionUtils.setAppLaunched(getApplicationContext(), false);
        }
        // Recounting on every resume makes the badges reflect favourites or promotions changed on
        // other screens.
        setTabCountView();
    }

    @Override
    protected void onDestroy() {
        // Unregistering here stops the flight receiver from outliving the activity. The static
        // callback is cleared only when it is this instance, so a newer instance's reference
        // survives.
        unRegisterFlightReceiver();
        if (mFlightCallbackNew == this) {
            mFlightCallbackNew = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any menu resource, so the options menu stays empty and
        // the toolbar shows only the drawer toggle.
        return true;
    }


    @Override
    public void startHiaActivityForResult(Intent intent, int requestCode) {
    }

    public void hideAllControlls() {
    }
}
