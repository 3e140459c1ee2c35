/*
 * Shows the user's saved favourites from the local favourites database in a swipeable list, with a
 * category filter and a newest/oldest sort. Each resume reloads categories and the list through
 * initializeData, which queries the database with the current favType and orderBy.
 * refreshListAdapter repeats that query whenever a filter changes or an item is deleted. Swiping a
 * row reveals a delete button that removes the favourite, unregisters flight push notifications
 * for flight entries, and rebuilds filters and layout. Tapping a row opens a flight, content or
 * navigation detail screen depending on its type and stored data, and these actions log analytics
 * events.
 */
package com.zaltedor.android.Fragments;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.zaltedor.android.Adapters.HIAFavListAdapter;
import com.zaltedor.android.Application.HIAApplication;
import com.zaltedor.android.Controllers.HIAAirlinesDetailsActivity;
import com.zaltedor.android.Controllers.HIAFavDetailsActivity;
import com.zaltedor.android.Controllers.HIANavigationDetailPage;
import com.zaltedor.android.Database.HIAMobileContentDBA;
import com.zaltedor.android.Database.HIAMobileFavDBA;
import com.zaltedor.android.FCM.Analytics.FCMAnalyticsActivity;
import com.zaltedor.android.FCM.Analytics.FCMContentTypeConstants;
import com.zaltedor.android.FCM.Analytics.FCMEventConstants;
import com.zaltedor.android.FCM.Analytics.FCMPageFlowConstants;
import com.zaltedor.android.FCM.Analytics.FCMTitleConstants;
import com.zaltedor.android.HIAUtils.FontUtils;
import com.zaltedor.android.HIAUtils.HIALocalization;
import com.zaltedor.android.HIAUtils.HIAUtility;
import com.zaltedor.android.Model.AnalyticsVO;
import com.zaltedor.android.Model.HIAFavouritesModel;
import com.zaltedor.android.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

public class HiaFavFragment extends Fragment {

    private SwipeMenuListView mListView;
    HIAFavListAdapter adapter;
    /**
     * Shared across all instances and filled lazily by getApp, so the first access needs an
     * attached activity.
     */
    public static HIAApplication app;
    /**
     * Comma-joined uids of the loaded favourites, rebuilt in initializeData.
     */
    public static String flightUId;

    /**
     * Position of the row most recently tapped, stored by the list's item click listener.
     */
    static int index = -1;
    /**
     * Time the view was created, in seconds since the epoch, used to decide whether a favourite
     * flight is still upcoming.
     */
    private static long currentdate;
    /**
     * True when the loaded list holds a favourite that counts as a flight still to come;
     * recomputed on resume and after each swipe delete.
     */
    static boolean isFlightIsfav;

    HIAMobileFavDBA dbaFav;
    ArrayList<HIAFavouritesModel> favList;
    TextView txtNoFavTap, txtNofavSaved;
    PopupMenu mCategoryPopup, mSortPopup;
    TextView mCategory, mSort, mSortSelected, mCategorySelected, tvClearFilters;
    RelativeLayout favContentLayout;
    ImageView image;


    //Analytics
    private FCMAnalyticsActivity fcm;

    /**
     * Casts the activity's application context to HIAApplication once and caches it in the static
     * field for later calls.
     */
    public HIAApplication getApp() {
        if (app == null) {
            app = (HIAApplication) getActivity().getApplicationContext();
        }
        return app;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hia_fav, container, false);
        // Milliseconds divided by 1000 gives whole seconds, the unit later compared against each
        // flight's schedule time.
        currentdate = (Calendar.getInstance().getTime().getTime() / 1000);

        // Views must be bound before fonts and lists are set up, since the later steps read these
        // fields.
        initViews(view);
        initFonts();
        initParams();
        //This method for swipe to delete menu
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            // Builds one delete item per swiped row; its width comes from dp2px, so 90dp becomes
            // 180px at a density of 2.0.
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getActivity().getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0x1a, 0x23,
                        0x7e)));
                // set item width
                deleteItem.setWidth(dp2px(90));
                // set a icon
                deleteItem.setIcon(R.drawable.swipe_delete);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        mListView.setMenuCreator(creator);

        // listener item click event
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Only menu index 0, the delete item, exists, so only that case acts.
                switch (index) {
                    case 0:
                        // The database row is deleted first, while favList still holds the entry
                        // at this position.
                        deleteFav(position);

                        try {
                            dbaFav.getFavouritesCount();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Flight favourites also have their push registration removed, keyed by
                        // the same uid used for deletion.
                        if (favList.get(position).getfType().equalsIgnoreCase("Flight")) {
                            HIAUtility.unRegisterFlightPushNotification(favList.get(position).getfUid(), getActivity());
                        }

                        // Removes the in-memory entry so the emptiness check and flight scan below
                        // see the list after deletion.
                        favList.remove(position);
                        //making sure favlist is not empty when filter is applied on screen
                        if (favList.size() == 0) {
                            // When the filtered list becomes empty, filters go back to "ANY" and
                            // newest so the refresh below reloads every remaining favourite.
                            resetFilters();
                        }
                        // Rescans the remaining entries: the flag becomes true if any has a
                        // schedule time later than currentdate, e.g. 1700003600 > 1700000000.
                        isFlightIsfav = false;
                        for (HIAFavouritesModel hIAFavouritesModel : favList) {
                            if (hIAFavouritesModel != null) {
                                if (hIAFavouritesModel.getFlightInfo() != null) {
                                    if (hIAFavouritesModel.getFlightInfo().getQr_schedule_time() != null) {
                                        if (Long.parseLong(hIAFavouritesModel.getFlightInfo().getQr_schedule_time()) > currentdate)
                                            isFlightIsfav = true;
                                    }
                                }
                            }
                        }
                        // Reloads categories because the deleted entry may have been the last of
                        // its category, and drops the cached popup so it is rebuilt.
                        initFilterCategory();
                        refreshListAdapter();
                        setLayoutVisibility();
                        break;
                }
                // false : close the menu; true : not close the menu
                return false;
            }
        });

        // set SwipeListener
        mListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

            @Override
            public void onSwipeStart(int position) {
                // swipe start
            }

            @Override
            public void onSwipeEnd(int position) {
                // swipe end
            }
        });
        // The open row's position is kept as a string tag so refreshListAdapter and initializeData
        // can reopen the same swipe menu after reloading data.
        mListView
                .setOnMenuStateChangeListener(new SwipeMenuListView.OnMenuStateChangeListener() {
                    @Override
                    public void onMenuOpen(int position) {

                        mListView.setTag(String.valueOf(position));
                    }

                    @Override
                    public void onMenuClose(int position) {
                        mListView.setTag(null);

                    }
                });
        // Clearing filters restores the default category and order, then reloads the list from the
        // database.
        tvClearFilters.setOnClickListener(v -> {
            tvClearFilters.setText("FILTERS");
            resetFilters();
            refreshListAdapter();

        });

        categoryHandler();
        sortHandler();
        return view;
    }

    /**
     * Wires the sort label and its "selected" twin; at most one of the two is visible at a time.
     */
    private void sortHandler() {
        mSort.setOnClickListener(view -> {

            // The popup is built lazily on first tap and then reused; resetFilters re-checks its
            // first item when it exists.
            if (mSortPopup == null) {
                mSortPopup = new PopupMenu(getActivity(), mSort);
                // Item ids 1 and 2 match the orderBy codes, so the chosen id is passed straight to
                // the database query.
                mSortPopup.getMenu().add(1, 1, 1, "Newest");
                mSortPopup.getMenu().add(1, 2, 2, "Oldest");
                mSortPopup.getMenu().setGroupCheckable(1, true, true);
                if (mSortPopup.getMenu() != null && mSortPopup.getMenu().size() > 1)
                mSortPopup.getMenu().getItem(0).setChecked(true);

                mSortPopup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    public boolean onMenuItemClick(MenuItem item) {
                        // Only a non-Newest choice changes state: it shows the selected label,
                        // stores the order and switches the clear button text to "CLEAR ALL".
                        if (!item.getTitle().toString().equalsIgnoreCase("Newest")) {
                            mSortSelected.setText(item.getTitle());
                            mSortSelected.setVisibility(View.VISIBLE);
                            mSort.setVisibility(View.GONE);
                            orderBy = item.getItemId();
                            tvClearFilters.setText("CLEAR ALL");
                            refreshListAdapter();
                        }
                        return true;
                    }
                });
            }
            mSortPopup.show();
        });

        // Tapping the selected sort label drops the sort and returns to order 1.
        mSortSelected.setOnClickListener(view -> {
            mSortSelected.setVisibility(View.GONE);
            mSort.setVisibility(View.VISIBLE);
            orderBy = 1;
            refreshListAdapter();
        });
    }

    /**
     * Wires the category label and its "selected" twin in the same way as the sort controls.
     */
    private void categoryHandler() {
        mCategory.setOnClickListener(view -> {

            // The popup is rebuilt whenever initFilterCategory or deleteFav has cleared it, so it
            // reflects the current categories.
            if (mCategoryPopup == null) {
                mCategoryPopup = new PopupMenu(getActivity(), mCategory);
                // "Any" comes first, followed by each category title read from the database, in
                // that order.
                mCategoryPopup.getMenu().add(1, 0, 0, "Any");
                for (int i = 0; i < mmCategoryList.size(); i++) {
                    try {
                        mCategoryPopup.getMenu().add(1, i, i + 1, mmCategoryList.get(i));
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
                mCategoryPopup.getMenu().setGroupCheckable(1, true, true);
                // The first entry is checked only when the menu has more than two items, i.e. at
                // least two categories besides "Any".
                if (mCategoryPopup.getMenu() != null && mCategoryPopup.getMenu().size() > 2)
                mCategoryPopup.getMenu().getItem(0).setChecked(true);
                mCategoryPopup.setOnMenuItemClickListener(item -> {
                    if (!item.getTitle().toString().equalsIgnoreCase("ANY")) {
                        mCategorySelected.setText(item.getTitle());
                        mCategorySelected.setVisibility(View.VISIBLE);
                        mCategory.setVisibility(View.GONE);
                        // The trimmed title becomes the category filter passed to the database
                        // query.
                        favType = item.getTitle().toString().trim();
                        tvClearFilters.setText("CLEAR ALL");
                        refreshListAdapter();
                    }
                    return true;
                });
            }
            mCategoryPopup.show();
        });

        // Tapping the selected category label drops the filter back to "ANY" and reloads.
        mCategorySelected.setOnClickListener(view -> {
            mCategorySelected.setVisibility(View.GONE);
            mCategory.setVisibility(View.VISIBLE);
            favType = "ANY";
            refreshListAdapter();
        });
    }

    /**
     * Restores default filter values and the unselected label state; it does not reload the list,
     * so callers call refreshListAdapter when needed.
     */
    private void resetFilters() {
        favType = "ANY";
        orderBy = 1;

        mCategory.setVisibility(View.VISIBLE);
        mSort.setVisibility(View.VISIBLE);

        mCategorySelected.setVisibility(View.GONE);
        mSortSelected.setVisibility(View.GONE);

        // Popups may not have been built yet, so each is checked before its first item is
        // re-checked.
        if (mSortPopup != null && mSortPopup.getMenu() != null && mSortPopup.getMenu().size() > 0)
            mSortPopup.getMenu().getItem(0).setChecked(true);

        if (mCategoryPopup != null && mCategoryPopup.getMenu() != null && mCategoryPopup.getMenu().size() > 0)
            mCategoryPopup.getMenu().getItem(0).setChecked(true);

    }

    private void initFonts() {
        FontUtils.setRegularRobotoFont(regRobotoTextViewIDs, null, getContext());
        FontUtils.setMediumRobotoFont(medRobotoTextViewIDs, null, getContext());
        FontUtils.setLightRobotoFont(lightRobotoTextViewIDs, null, getContext());
    }

    /**
     * Binds the views and sets the empty-state texts from the application's localized strings.
     */
    private void initViews(View view) {
        txtNoFavTap = (TextView) view.findViewById(R.id.txtNoFavTap);
        txtNofavSaved = (TextView) view.findViewById(R.id.txtNofavSaved);
        mCategory = (TextView) view.findViewById(R.id.mCategory);
        mCategorySelected = (TextView) view.findViewById(R.id.mCategorySelected);
        mSort = (TextView) view.findViewById(R.id.mSort);
        mSortSelected = (TextView) view.findViewById(R.id.mSortSelected);
        tvClearFilters = (TextView) view.findViewById(R.id.tvClearFilters);

        favContentLayout = (RelativeLayout) view.findViewById(R.id.favContentLayout);
        image = (ImageView) view.findViewById(R.id.imageView);

        mListView = (SwipeMenuListView) view.findViewById(R.id.lv_favorietes);
        mListView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        // Arabic uses swipe direction -1; every other language uses 1.
        if (HIAUtility.getLanguage().equalsIgnoreCase("ar")) {
            mListView.setSwipeDirection(-1);
        } else {
            mListView.setSwipeDirection(1);
        }


        txtNoFavTap.setText(getApp().getAppString(HIALocalization.KNoFavouritesInstruction));
        txtNofavSaved.setText(getApp().getAppString(HIALocalization.KNoFavouritesInfo));
    }

    private void initFilterSort() {
        mmSortList = new ArrayList<String>(Arrays.asList("Oldest", "Newest"));
    }


    /**
     * Reads the distinct favourite categories from the database and clears the cached category
     * popup so its next tap rebuilds it.
     */
    private void initFilterCategory() {
        HIAMobileFavDBA favDB = new HIAMobileFavDBA(getContext());
        mmCategoryList = favDB.getFavoriteCategory();
        mCategoryPopup = null;
    }

    /**
     * An empty list shows the empty-state texts and image and hides the content; otherwise the
     * content shows with the filter controls.
     */
    private void setLayoutVisibility() {
        if (favList.size() < 1) {
            txtNoFavTap.setVisibility(View.VISIBLE);
            txtNofavSaved.setVisibility(View.VISIBLE);
            image.setVisibility(View.VISIBLE);
            favContentLayout.setVisibility(View.GONE);
        } else {
            txtNoFavTap.setVisibility(View.GONE);
            txtNofavSaved.setVisibility(View.GONE);
            image.setVisibility(View.GONE);
            tvClearFilters.setVisibility(View.VISIBLE);
            favContentLayout.setVisibility(View.VISIBLE);
            // For sort menu
            if (mSortSelected.getVisibility() != View.VISIBLE) {
                mSort.setVisibility(View.VISIBLE);
            } else {
                mSort.setVisibility(View.GONE);
            }

            // For catagory menu
            if (mmCategoryList != null && mmCategoryList.size() > 1) {
                if (mCategorySelected.getVisibility() != View.VISIBLE) {

                    mCategory.setVisibility(View.VISIBLE);
                } else {
                    mCategory.setVisibility(View.GONE);
                }
            } else {
                mCategory.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Deletes by uid, invalidates the category popup, and logs a swipe-to-delete event tagged with
     * the item's type.
     */
    private void deleteFav(int position) {
        dbaFav = new HIAMobileFavDBA(getActivity());
        dbaFav.deleteFav(favList.get(position).getfUid());
        mCategoryPopup = null;

        // The analytics helper is created on first use and reused by the other handlers.
        if (fcm == null) {
            fcm = new FCMAnalyticsActivity(getContext());
        }
        AnalyticsVO analyticsVO = fcm.createAnalyticsVO("HiaFavFragment",
                FCMTitleConstants.kFavorite,
                "Screen",
                favList.get(position).getfType(),
                FCMTitleConstants.kFavorite,
                FCMEventConstants.kSwipeToDelete,
                "",
                ""
        );
        sendAnalytics(fcm, analyticsVO);
    }

    private ArrayList<String> mmSortList;
    private ArrayList<String> mmCategoryList;

    /**
     * Creates the adapter over the current favList and routes row taps by type.
     */
    private void init(ListView listView, ArrayList<HIAFavouritesModel> mArrayList) {
        adapter = new HIAFavListAdapter(getActivity()
                .getApplicationContext(), favList);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            try {
                HIAMobileContentDBA dbaDetails = new HIAMobileContentDBA(getActivity());

                // Flights open airline details with their flight info; other items open the
                // favourite detail screen unless a record exists for the uid in the content
                // database, in which case the navigation detail page opens.
                if (favList.get(position).getfType().equalsIgnoreCase("Flight")) {

                    startAirlineDetailsActivity(favList.get(position));
                } else if (!dbaDetails.isVisioExistByNid(favList.get(position).getfUid())) {

                    startFavDetailsActivity(favList.get(position));

                } else {
                    loadContent(favList.get(position));


                }
                index = position;
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        });


        mListView.invalidateViews();
    }

    /**
     * Passes the flight info object as the "FLIGHT_INFO" extra and logs the tap with the flight
     * number.
     */
    private void startAirlineDetailsActivity(HIAFavouritesModel favouritesModel) {
        Intent flightAirlineDetailsActivity = new Intent(getActivity(),
                HIAAirlinesDetailsActivity.class);
        flightAirlineDetailsActivity.putExtra("FLIGHT_INFO", favouritesModel.getFlightInfo());
        startActivity(flightAirlineDetailsActivity);

        if (fcm == null) {
            fcm = new FCMAnalyticsActivity(getContext());
        }
        AnalyticsVO analyticsVO = fcm.createAnalyticsVO("HiaFavFragment",
                FCMTitleConstants.kFavorite,
                "Screen",
                FCMContentTypeConstants.kFlight,
                favouritesModel.getFlightInfo().getQr_flight_number(),
                FCMEventConstants.kCellTapped,
                FCMPageFlowConstants.kFavtoFlightInfo,
                ""
        );
        sendAnalytics(fcm, analyticsVO);
    }

    /**
     * Passes only the favourite's uid as "FAV_UID"; the detail screen looks the item up itself.
     */
    private void startFavDetailsActivity(HIAFavouritesModel favouritesModel) {
        Intent favDetailsActivity = new Intent(getActivity(),
                HIAFavDetailsActivity.class);
        favDetailsActivity.putExtra("FAV_UID", favouritesModel.getfUid());
        startActivity(favDetailsActivity);

        if (fcm == null) {
            fcm = new FCMAnalyticsActivity(getContext());
        }
        AnalyticsVO analyticsVO = fcm.createAnalyticsVO("HiaFavFragment",
                FCMTitleConstants.kFavorite,
                "Screen",
                favouritesModel.getfType(),
                favouritesModel.getfTitle(),
                FCMEventConstants.kCellTapped,
                FCMPageFlowConstants.kFavtoContentDetail,
                ""
        );
        sendAnalytics(fcm, analyticsVO);
    }


    /**
     * Opens the navigation page only when the uid is present, but logs the tap in either case.
     */
    private void loadContent(HIAFavouritesModel favouritesModel) {
        String nid = favouritesModel.getfUid();
        String ntype = favouritesModel.getfType();
        if (nid != null) {
            startNavigationDetailsPage(nid, ntype);
        }

        if (fcm == null) {
            fcm = new FCMAnalyticsActivity(getContext());
        }
        AnalyticsVO analyticsVO = fcm.createAnalyticsVO("HiaFavFragment",
                FCMTitleConstants.kFavorite,
                "Screen",
                ntype,
                favouritesModel.getfTitle(),
                FCMEventConstants.kCellTapped,
                FCMPageFlowConstants.kFavtoContentDetail,
                ""
        );
        sendAnalytics(fcm, analyticsVO);
    }

    /**
     * Sends the uid, type and a fixed content page type as extras.
     */
    private void startNavigationDetailsPage(String nid, String ntype) {
        Intent navigationDetailsIntent = new Intent(getContext(), HIANavigationDetailPage.class);
        navigationDetailsIntent.putExtra("NID", nid);
        navigationDetailsIntent.putExtra("NTYPE", ntype);
        navigationDetailsIntent.putExtra("NPAGETYPE", "CONTENT_PAGE");
        getContext().startActivity(navigationDetailsIntent);
    }


    /**
     * Reloads categories and favourites from the database every time the fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        initializeData();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Order matters: the list must be fetched before setLayoutVisibility and the flight scan, and
     * categories before visibility decides whether to show the category control.
     */
    private void initializeData() {
        initFilterSort();
        initFilterCategory();
        getFavList();
        setLayoutVisibility();
        if (favList != null || favList.size() > 0) {
            isFlightIsfav = false;
            flightUId = "";
            // Builds the uid list with a leading comma, e.g. "a" then "b" gives ",a,b", which the
            // check below trims to "a,b"; the flag is set whenever at least one entry exists.
            for (HIAFavouritesModel hIAFavouritesModel : favList) {
                String uId = hIAFavouritesModel.getfUid();

                flightUId = flightUId + "," + uId;

                isFlightIsfav = true;

            }
            if (flightUId.startsWith(",")) {
                flightUId = flightUId.substring(1);
            }
            try {
                // On the first resume the adapter is still null, so this call only re-queries;
                // init below then creates the adapter.
                if (getActivity() != null) {
                    refreshListAdapter();

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            init(mListView, favList);
            // Reopens the swipe menu that was open before the reload, if any.
            String tag = (String) mListView.getTag();
            if (tag != null) {
                mListView.smoothOpenMenu(Integer.valueOf(tag));
            }
        }
    }

    private void initParams() {
        favList = new ArrayList<HIAFavouritesModel>();
        dbaFav = new HIAMobileFavDBA(getActivity());
    }

    /**
     * Creates the database helper if needed and replaces favList with a fresh query using the
     * current category and order.
     */
    public void getFavList() {
        if (dbaFav == null) {
            dbaFav = new HIAMobileFavDBA(getActivity());
        }
        // to get data from DB
        favList = dbaFav.getFavourietsList(favType, orderBy);

    }

    /**
     * The button text returns to "FILTERS" only when both filters are at their defaults.
     */
    public void refreshListAdapter() {
        if (favType.equalsIgnoreCase("ANY") && orderBy == 1) {
            tvClearFilters.setText("FILTERS");


        }
        getFavList();
        // The adapter receives the new list only after init has created it.
        if (mListView != null && adapter != null) {
            adapter.updateItems(favList);
            adapter.notifyDataSetChanged();
        }
        String tag = (String) mListView.getTag();
        if (tag != null) {
            mListView.smoothOpenMenu(Integer.valueOf(tag));
        }
    }


    /**
     * Filter values are reset on detach and destroy so a later view starts unfiltered and newest
     * first.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        favType = "ANY";
        orderBy = 1;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        favType = "ANY";
        orderBy = 1;
    }

    /**
     * Converts dp to pixels using the current screen density.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    private String favType = "ANY";
    private int orderBy = 1; // 1 for newest first, 2 for oldest first


    /**
     * View ids grouped by the Roboto weight initFonts applies to them.
     */
    int[] regRobotoTextViewIDs = new int[]{R.id.txtNoFavTap, R.id.txtNofavSaved, R.id.textViewRefreshText};
    int[] medRobotoTextViewIDs = new int[]{R.id.mCategory, R.id.mSort, R.id.tvClearFilters};


    int[] lightRobotoTextViewIDs = new int[]{};
    /**
     * Forwards one prepared event to the analytics helper.
     */
    private void sendAnalytics(FCMAnalyticsActivity fcm, AnalyticsVO analyticsVO) {
        fcm.logEvents(analyticsVO);
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
    }
}
