/*
 * Shows a guide's detail screen: a header image, title and description, then a three-column grid
 * of content tiles that can be filtered by category, location and promotion and sorted A-Z or Z-A.
 * newInstance copies the launching intent's extras into the fragment arguments, and onViewCreated
 * reads them to pick the header and run the first grid query. Each filter control shows a lazily
 * built PopupMenu, and each choice calls loadRecycleView with the full current filter.
 * loadRecycleView writes that filter into the shared filterMap, which the other handlers read back
 * to keep the settings they don't change. The grid query runs through getContentList, and
 * promotion results are narrowed further by getShopRelatedPromotions.
 */
package com.zaltedor.android.Controllers;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltedor.android.Adapters.HIAGuideDetailsAdapter;
import com.zaltedor.android.Database.HIAMobileContentDBA;
import com.zaltedor.android.Database.HIAMobileMenuDBA;
import com.zaltedor.android.FCM.Analytics.FCMAnalyticsActivity;
import com.zaltedor.android.FCM.Analytics.FCMEventConstants;
import com.zaltedor.android.FCM.Analytics.FCMTitleConstants;
import com.zaltedor.android.HIAUtils.DownloadImageWithURLTask;
import com.zaltedor.android.HIAUtils.FontUtils;
import com.zaltedor.android.HIAUtils.HIAUtility;
import com.zaltedor.android.HIAUtils.RecyclerItemClickListener;
import com.zaltedor.android.Model.AnalyticsVO;
import com.zaltedor.android.Model.ContentModel.HIAContentResponse;
import com.zaltedor.android.Model.ContentModel.HIAContentResponseModel;
import com.zaltedor.android.Model.HIAGuideListModel;
import com.zaltedor.android.Model.HIAPromotionModel;
import com.zaltedor.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HIATypeDetailFragment extends Fragment {
    /**
     * Static, so it is shared by every instance and set by newInstance rather than through the
     * arguments bundle; onDestroy clears it together with activity.
     */
    static ActionBarDrawerToggle toggle;
    ImageView expandedImage;
    TextView mGuideTitle;
    TextView mGuideDesc;
    TextView mCategory;
    TextView mLocation;
    TextView mSort;
    TextView mPromotion;
    TextView mPromotionSelected;
    TextView noPromo;
    TextView mLocationSelected;
    TextView mCategorySelected;
    TextView mSortSelected;
    TextView txtFilter;
    RecyclerView recyclerView;
    NestedScrollView mNestedScrollView;
    /**
     * Categories for the current NTYPE, loaded in onViewCreated; categoryClickHandler reads it to
     * build the category popup and resetAllFilters reads it to decide whether the category chip is
     * shown.
     */
    ArrayList<HIAGuideListModel> mmCategoryList;
    static HIANavigationDetailPage activity;
    /**
     * Screen size in pixels from setGuideTileParams; static, so the last fragment to measure sets
     * the value for all instances.
     */
    private static int heightPixels;
    private static int widthPixels;
    int tileHeight;
    int tileWidth;
    /**
     * Static map holding the last applied filter under the keys LOCATION, CATEGORY and ORDERBY;
     * loadRecycleView rewrites all three keys on every call, and the handlers read it back to
     * carry the other settings forward.
     */
    static HashMap<String, Object> filterMap;
    int MAXCOLUMN = 3;
    int margin = 0;
    FCMAnalyticsActivity fcm;
    /**
     * Location entries for the chosen location, taken from the map returned by getVisioLocation
     * and passed into each query; an empty list stands for no location choice.
     */
    ArrayList<String> selectedLocations;
    /**
     * The three popups are built on first click and then reused, so their items come from the data
     * as it was at that first click.
     */
    PopupMenu mCategoryPopup;
    PopupMenu mLocationPopup;
    PopupMenu popup;
    String nType;
    /**
     * True while the promotion chip is selected; loadRecycleView then narrows results to content
     * linked from promotions.
     */
    boolean isPromotion = false;

    /**
     * Copies five string extras from the intent into the arguments bundle, so they are read later
     * through getArguments(); toggle and activity go into static fields instead.
     */
    public static HIATypeDetailFragment newInstance(Intent intent, ActionBarDrawerToggle toggleLocal, HIANavigationDetailPage activityA) {
        toggle = toggleLocal;
        activity = activityA;
        HIATypeDetailFragment f = new HIATypeDetailFragment();
        Bundle args = new Bundle();
        args.putString("GUIDEVALUE", intent.getStringExtra("GUIDEVALUE"));
        args.putString("NID", intent.getStringExtra("NID"));
        args.putString("NTYPE", intent.getStringExtra("NTYPE"));
        args.putString("TITLE", intent.getStringExtra("TITLE"));
        args.putString("DESC", intent.getStringExtra("DESC"));
        f.setArguments(args);
        return f;
    }

    /**
     * Sizes grid tiles as a square one third of the screen width; for example, a width of 1080 px
     * gives tileWidth and tileHeight of 360 each, and these are passed to the adapter.
     */
    private void setGuideTileParams() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        requireActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        heightPixels = displayMetrics.heightPixels;
        widthPixels = displayMetrics.widthPixels;
        StringBuilder sb = new StringBuilder();
        sb.append("heightPixels:").append(heightPixels);
        sb.append(", widthPixels:").append(widthPixels);
        // dpToPx(1) rounds 1 dp at the current density, so a density of 3.0 gives a margin of 3
        // px.
        margin = dpToPx(1);
        tileWidth = widthPixels / MAXCOLUMN;
        int height = widthPixels / MAXCOLUMN;
        tileHeight = height;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout and keeps references to every view used later; onViewCreated and the
        // handlers depend on all of these being found.
        View v = inflater.inflate(R.layout.hia_type_details, container, false);
        expandedImage = v.findViewById(R.id.expandedImage);
        mGuideTitle = v.findViewById(R.id.mGuideTitle);
        mGuideDesc = v.findViewById(R.id.mGuideDesc);
        mLocation = v.findViewById(R.id.mLocation);
        mCategory = v.findViewById(R.id.mCategory);
        mSort = v.findViewById(R.id.mSort);
        mPromotion = v.findViewById(R.id.mPromotion);
        mPromotionSelected = v.findViewById(R.id.mPromotionSelected);
        txtFilter = v.findViewById(R.id.txtFilter);
        recyclerView = v.findViewById(R.id.recycler_view);
        mNestedScrollView = v.findViewById(R.id.mNestedScrollView);
        noPromo = v.findViewById(R.id.noPromoAvailable);
        mLocationSelected = v.findViewById(R.id.mLocationSelected);
        mCategorySelected = v.findViewById(R.id.mCategorySelected);
        mSortSelected = v.findViewById(R.id.mSortSelected);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Tile size must be computed before the chips are widened below, and filterMap must exist
        // before any handler or loadRecycleView reads it.
        setGuideTileParams();
        initializeFilter();
        mCategory.getLayoutParams().width = tileWidth;
        mLocation.getLayoutParams().width = tileWidth;
        mGuideTitle.setTypeface(FontUtils.getTypeFaceRobotoBold(requireActivity()));
        mGuideDesc.setTypeface(FontUtils.getTypeFaceRobotoRegular(getActivity()));
        mCategory.setTypeface(FontUtils.getTypeFaceRobotoRegular(getActivity()));
        mLocation.setTypeface(FontUtils.getTypeFaceRobotoRegular(getActivity()));
        mGuideTitle.setText(getArguments().getString("TITLE"));
        mGuideDesc.setText(getArguments().getString("DESC"));
        // The header image URL starts as the argument stored under the guidevalue string resource
        // key and may be replaced below by data from the guide list.
        String m = getArguments().getString(getString(R.string.guidevalue));
        nType = getArguments().getString("NTYPE");
        String nid = getArguments().getString("NID");
        ArrayList<HIAGuideListModel> mModelList = new ArrayList<>();
        HIAMobileMenuDBA ma = new HIAMobileMenuDBA(getActivity());
        // The guide row is looked up by NID when one is given; otherwise only the four listed
        // types are looked up by type, and any other case leaves the list empty so the argument
        // URL and DESC stay in use.
        if (nid != null && !nid.isEmpty()) {
            mModelList = ma.getAllGuideList(null, nid);
        } else if (nType != null && (nType.equalsIgnoreCase("Shop") ||
                nType.equalsIgnoreCase("Dine") ||
                nType.equalsIgnoreCase("Relax") ||
                nType.equalsIgnoreCase("Facilities"))) {
            mModelList = ma.getAllGuideList(nType, null);
        }
        if (mModelList != null && mModelList.size() > 0) {
            // The first guide's aUrl replaces the argument URL, and a non-empty header image from
            // its attributes replaces it again; when attributes exist, their description also
            // replaces DESC.
            m = mModelList.get(0).aUrl();
            String mmAttributes = mModelList.get(0).getmAttributes();
            if (mmAttributes != null && !mmAttributes.isEmpty()) {
                String hImage = HIAUtility.getHeaderImageUrl(mmAttributes);
                if (hImage != null && !hImage.isEmpty()) {
                    m = hImage;
                }
                String description = HIAUtility.getDescription(mmAttributes);
                mGuideDesc.setText(description);
            }
        }
        // With no URL at all, no download is started and the header image keeps its layout
        // default.
        if (m != null)
            new DownloadImageWithURLTask(expandedImage, getContext()).execute(m);
        // MAXCOLUMN columns of tileWidth each fill the screen width, because tileWidth is
        // widthPixels divided by MAXCOLUMN.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getContext(), MAXCOLUMN);
        mLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(mLayoutManager);
        try {
            // Nested scrolling is disabled so the grid scrolls with the outer NestedScrollView;
            // the first load uses the defaults order 1, location ANY, category 0 and no promotion.
            recyclerView.setNestedScrollingEnabled(false);
            loadRecycleView(1, "ANY", "0", isPromotion, selectedLocations);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mNestedScrollView.getParent().requestChildFocus(mNestedScrollView, mNestedScrollView);
        mNestedScrollView.getParent().requestChildFocus(mNestedScrollView, mNestedScrollView);
        // The promotion chip is offered only for Shop and Dine guides; resetAllFilters applies the
        // same check.
        if (nType != null && (nType.equalsIgnoreCase("Shop") ||
                nType.equalsIgnoreCase("Dine"))) {
            mPromotion.setVisibility(View.VISIBLE);
        }

        promotionClickHandler();
        sortClickHandler();
        locationClickHandler();

        HIAMobileMenuDBA mobileMenuDBA = new HIAMobileMenuDBA(getContext());
        mmCategoryList = mobileMenuDBA.getCategory(getArguments().getString("NTYPE"));
        // The category chip is shown only when this type has at least one category.
        if (mmCategoryList != null && mmCategoryList.size() > 0) {
            mCategory.setVisibility(View.VISIBLE);
        } else
            mCategory.setVisibility(View.GONE);
        categoryClickHandler();

        // FILTERS/CLEAR ALL acts as a reset: it restores every chip, clears the promotion flag and
        // reloads with the default filter.
        txtFilter.setOnClickListener(v -> {
            txtFilter.setText("FILTERS");
            resetAllFilters();
            Integer orderBy = 1;
            isPromotion = false;
            loadRecycleView(orderBy, "ANY", "0", false, selectedLocations);
        });
    }

    /**
     * Category chip opens a popup of "Any" plus one item per category; choosing a category hides
     * the chip, shows its title in the selected chip and reloads with that category while keeping
     * the stored order and location.
     */
    private void categoryClickHandler() {
        mCategory.setOnClickListener(v12 -> {
            if (mCategoryPopup == null) {
                mCategoryPopup = new PopupMenu(getActivity(), mCategory);
                mCategoryPopup.getMenu().add(1, 0, 0, "Any");
                for (int i = 0; i < mmCategoryList.size(); i++) {
                    HIAGuideListModel guideListModel = mmCategoryList.get(i);
                    try {
                        // The category's qr_mm_nid becomes the menu item id, and later the
                        // category value passed to the query; a category whose id does not parse
                        // as an integer is left out of the menu because the exception is caught.
                        mCategoryPopup.getMenu().add(1, Integer.parseInt(guideListModel.getQr_mm_nid()), i + 1, guideListModel.getQr_mm_title());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Group 1 is made exclusive-checkable, so only one item shows as checked; "Any" is
                // pre-checked only when the menu has more than two items, that is at least two
                // categories besides it.
                mCategoryPopup.getMenu().setGroupCheckable(1, true, true);
                if (mCategoryPopup.getMenu() != null &&
                        mCategoryPopup.getMenu().size() > 2)
                    mCategoryPopup.getMenu().getItem(0).setChecked(true);
                mCategoryPopup.setOnMenuItemClickListener(item -> {
                    // Choosing "Any" just closes the menu with no reload; it is handled as true so
                    // no other handler runs.
                    if (!(item.getTitle().toString().equalsIgnoreCase("ANY"))) {
                        mCategorySelected.setText(item.getTitle());
                        mCategorySelected.setVisibility(View.VISIBLE);
                        mCategory.setVisibility(View.GONE);
                        noPromo.setVisibility(View.GONE);
                        loadRecycleView((Integer) filterMap.getOrDefault("ORDERBY", 1),
                                (String) filterMap.get("LOCATION"),
                                String.valueOf(item.getItemId()), isPromotion, selectedLocations);
                        txtFilter.setText("CLEAR ALL");
                    }
                    return true;
                });
            }
            mCategoryPopup.show();
        });

        // Tapping the selected category chip removes only the category filter, reloading with
        // category "0" and the stored order and location.
        mCategorySelected.setOnClickListener(v -> {
            mCategorySelected.setVisibility(View.GONE);
            mCategory.setVisibility(View.VISIBLE);
            loadRecycleView((Integer) filterMap.getOrDefault("ORDERBY", 1),
                    (String) filterMap.get("LOCATION"),
                    "0", isPromotion, selectedLocations);
        });
    }

    /**
     * Location chip opens a popup built from getVisioLocation for this NID and NTYPE: each map key
     * becomes an item with ids 1, 2 and so on after "Any", and its value list is the location data
     * sent to the query.
     */
    private void locationClickHandler() {
        mLocation.setOnClickListener(v1 -> {
            if (mLocationPopup == null) {
                mLocationPopup = new PopupMenu(getActivity(), mLocation);
                HIAMobileContentDBA mDBA = new HIAMobileContentDBA(getContext());
                Map<String, ArrayList<String>> listMap = mDBA.getVisioLocation(getArguments().getString("NID"), getArguments().getString("NTYPE"));
                // With a null map the popup stays empty and has no click listener, so showing it
                // offers no choices.
                if (listMap != null) {
                    ArrayList<String> locationSet = new ArrayList<>(listMap.keySet());
                    mLocationPopup.getMenu().add(1, 0, 0, "Any");
                    for (int i = 0; i < locationSet.size(); i++) {
                        mLocationPopup.getMenu().add(1, i + 1, i + 1, locationSet.get(i));
                    }
                    mLocationPopup.getMenu().setGroupCheckable(1, true, true);
                    if (mLocationPopup.getMenu() != null &&
                            mLocationPopup.getMenu().size() > 2)
                        mLocationPopup.getMenu().getItem(0).setChecked(true);
                    mLocationPopup.setOnMenuItemClickListener(item -> {
                        if (!(item.getTitle().toString().equalsIgnoreCase("ANY"))) {
                            mLocationSelected.setText(item.getTitle());
                            mLocationSelected.setVisibility(View.VISIBLE);
                            mLocation.setVisibility(View.GONE);
                            // The trimmed title is both the key used to fetch this location's list
                            // from the map and the location value passed to the query.
                            String deptName = item.getTitle().toString().trim();
                            if (!deptName.equalsIgnoreCase("Any"))
                                selectedLocations = listMap.get(deptName);
                            noPromo.setVisibility(View.GONE);
                            loadRecycleView((Integer) filterMap.get("ORDERBY"), item.getTitle().toString().trim(), (String) filterMap.get("CATEGORY"), isPromotion, selectedLocations);
                            txtFilter.setText("CLEAR ALL");
                        }
                        return true;
                    });
                }
            }
            mLocationPopup.show();
        });

        // Tapping the selected location chip clears the location list and reloads with location
        // ANY, keeping the stored order and category.
        mLocationSelected.setOnClickListener(v -> {
            mLocationSelected.setVisibility(View.GONE);
            mLocation.setVisibility(View.VISIBLE);
            selectedLocations = new ArrayList<>();
            loadRecycleView((Integer) filterMap.get("ORDERBY"), "ANY", (String) filterMap.get("CATEGORY"), isPromotion, selectedLocations);
        });
    }

    /**
     * Sort chip offers A-Z (id 1) and Z-A (id 2); the chosen item's id is passed directly as the
     * order value, so Z-A reloads with order 2.
     */
    private void sortClickHandler() {
        mSort.setOnClickListener(v13 -> {
            if (popup == null) {
                popup = new PopupMenu(getActivity(), mSort);
                getArguments().getString("NTYPE");
                popup.getMenu().add(1, 1, 1, "A-Z");
                popup.getMenu().add(1, 2, 2, "Z-A");
                popup.getMenu().setGroupCheckable(1, true, true);
                if (popup.getMenu() != null &&
                        popup.getMenu().size() > 1)
                    popup.getMenu().getItem(0).setChecked(true);
                popup.setOnMenuItemClickListener(item -> {
                    // Picking A-Z changes nothing, since it is the default order; only Z-A updates
                    // the chips and reloads.
                    if (!(item.getTitle().toString().equalsIgnoreCase("A-Z"))) {
                        mSortSelected.setText(item.getTitle());
                        mSort.setVisibility(View.GONE);
                        mSortSelected.setVisibility(View.VISIBLE);
                        loadRecycleView(item.getItemId(),
                                (String) filterMap.get("LOCATION"),
                                (String) filterMap.get("CATEGORY"), isPromotion, selectedLocations);
                        txtFilter.setText("CLEAR ALL");
                        StringBuilder sbu = new StringBuilder();
                        sbu.append("title: ").append(item.getTitle());
                    }
                    return true;
                });
            }
            popup.show();
        });

        // Tapping the selected sort chip returns to order 1 (A-Z) and keeps the stored location
        // and category.
        mSortSelected.setOnClickListener(v -> {
            mSort.setVisibility(View.VISIBLE);
            mSortSelected.setVisibility(View.GONE);
            loadRecycleView(1, (String) filterMap.get("LOCATION"),
                    (String) filterMap.get("CATEGORY"), isPromotion, selectedLocations);
        });
    }

    /**
     * The two promotion chips toggle isPromotion on and off and then reload with every other
     * filter taken from filterMap, falling back to order 1 if none is stored.
     */
    private void promotionClickHandler() {
        mPromotion.setOnClickListener(view ->{
            isPromotion = true;
            mPromotion.setVisibility(View.GONE);
            mPromotionSelected.setVisibility(View.VISIBLE);
            loadRecycleView((Integer) filterMap.getOrDefault("ORDERBY", 1),
                    (String) filterMap.get("LOCATION"),
                    (String) filterMap.get("CATEGORY"), isPromotion, selectedLocations);
        });

        mPromotionSelected.setOnClickListener(view ->{
            isPromotion = false;
            mPromotion.setVisibility(View.VISIBLE);
            mPromotionSelected.setVisibility(View.GONE);
            loadRecycleView((Integer) filterMap.getOrDefault("ORDERBY", 1),
                    (String) filterMap.get("LOCATION"),
                    (String) filterMap.get("CATEGORY"), isPromotion, selectedLocations);
        });
    }

    /**
     * Restores every chip to its unselected state and re-checks the first item of each popup built
     * so far; it changes only the views and selectedLocations, and the caller reloads afterwards.
     */
    private void resetAllFilters() {
        selectedLocations = new ArrayList();
        if (mmCategoryList != null && mmCategoryList.size() > 0) {
            mCategory.setVisibility(View.VISIBLE);
        } else
            mCategory.setVisibility(View.GONE);
        mSort.setVisibility(View.VISIBLE);
        mLocation.setVisibility(View.VISIBLE);
        if (nType != null && (nType.equalsIgnoreCase("Shop") ||
                nType.equalsIgnoreCase("Dine"))) {
            mPromotion.setVisibility(View.VISIBLE);
        }
        mCategorySelected.setVisibility(View.GONE);
        mSortSelected.setVisibility(View.GONE);
        mLocationSelected.setVisibility(View.GONE);
        mPromotionSelected.setVisibility(View.GONE);

        // The first sort item is A-Z and the first location or category item is "Any", so these
        // calls put each built menu back on its default choice.
        if (popup != null && popup.getMenu() != null && popup.getMenu().size() > 0)
            popup.getMenu().getItem(0).setChecked(true);
        if (mLocationPopup != null && mLocationPopup.getMenu() != null && mLocationPopup.getMenu().size() > 0)
            mLocationPopup.getMenu().getItem(0).setChecked(true);
        if (mCategoryPopup != null && mCategoryPopup.getMenu() != null && mCategoryPopup.getMenu().size() > 0)
            mCategoryPopup.getMenu().getItem(0).setChecked(true);
    }

    /**
     * Seeds filterMap with the defaults category 0, location ANY and order 1, and starts with an
     * empty location list.
     */
    private void initializeFilter() {
        filterMap = new HashMap<>();
        filterMap.put("CATEGORY", "0");
        filterMap.put("LOCATION", "ANY");
        filterMap.put("ORDERBY", 1);
        selectedLocations = new ArrayList();
    }

    /**
     * Central reload: records the filter in filterMap, queries the content, narrows it to
     * promotions when asked, and replaces the grid adapter when there are results.
     */
    private void loadRecycleView(Integer isOrder, String location, String category, boolean isPromotion, ArrayList<String> locationList) {
        filterMap.clear();
        filterMap.put("LOCATION", location);
        filterMap.put("CATEGORY", category);
        filterMap.put("ORDERBY", isOrder);
        selectedLocations = locationList;

        // The button text returns to FILTERS only when all four settings are at their defaults;
        // the handlers set CLEAR ALL themselves.
        if (isOrder == 1 && location.equalsIgnoreCase("ANY")
                && category.equalsIgnoreCase("0") && !isPromotion)
            txtFilter.setText("FILTERS");

        if (recyclerView != null) {
            // The grid is hidden first and shown again only when the query returns at least one
            // row, so an empty result leaves it hidden.
            recyclerView.setVisibility(View.GONE);
            ArrayList<HIAContentResponseModel> contentResponseList =
                    getContentList(isOrder, location, category, isPromotion, locationList);
            if (isPromotion) {
                contentResponseList = getShopRelatedPromotions(contentResponseList);
                // The no-promotions message is shown first and hidden again below when promoted
                // content was found, so it stays visible only for an empty promotion result.
                noPromo.setVisibility(View.VISIBLE);
            }
            if (contentResponseList != null && contentResponseList.size() > 0) {
                noPromo.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                HIAGuideDetailsAdapter mAdapter = new HIAGuideDetailsAdapter(contentResponseList, getContext(), tileWidth, tileHeight);
                recyclerView.setAdapter(mAdapter);
            }
        }

        // A tap on a grid item looks up its model through the current adapter and opens
        // FragmentHolderActivity as a content page for that item's NID and NTYPE, then logs a
        // card-tap event.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                HIAContentResponseModel resModel = ((HIAGuideDetailsAdapter) recyclerView.getAdapter()).getItemCustom(position);
                HIAContentResponse contentResponse = HIAUtility.getContentDetailsFromModel(resModel);
                String nid = resModel.getMcnNid();
                String ntype = resModel.getMcnNtype();
                StringBuilder sb = new StringBuilder();
                sb.append(ntype).append("nid: ").append(nid);
                // Items without an NID open nothing and log nothing.
                if (nid != null) {
                    Intent intent = new Intent(getActivity(), FragmentHolderActivity.class);
                    intent.putExtra("NID", nid);
                    intent.putExtra("FROM_ACTIVITY", "TYPE_PAGE");
                    intent.putExtra("NTYPE", ntype);
                    intent.putExtra("NPAGETYPE", "CONTENT_PAGE");
                    requireActivity().startActivity(intent);
                    // The analytics helper is created on the first tap and reused afterwards.
                    if (fcm == null)
                        fcm = new FCMAnalyticsActivity(getContext());
                    AnalyticsVO vo = fcm.createAnalyticsVO("HIATypeDetailFragment", FCMTitleConstants.kCategory, "Screen", ntype, contentResponse.getMcnTitle(), FCMEventConstants.kCardTapped, "", "");
                    sendAnalytics(fcm, vo);
                }
            }

            @Override
            public void onLongItemClick(View view, int position) {
            }
        }));
    }

    /**
     * Keeps only the source rows whose NID appears in a promotion's comma-separated NID list,
     * compared without regard to case, in promotion order; a row named by two promotions, or twice
     * in one list, is added once for each match.
     */
    private ArrayList<HIAContentResponseModel> getShopRelatedPromotions(ArrayList<HIAContentResponseModel> source) {
        ArrayList<HIAContentResponseModel> destination = new ArrayList<>();
        HIAMobileContentDBA mDBA = new HIAMobileContentDBA(getContext());
        ArrayList<HIAPromotionModel> promotionsList = mDBA.getAllPromotions(null);
        for (HIAPromotionModel promotion : promotionsList) {
            String nids = promotion.getpNid();
            if (nids != null) {
                String[] nidArray = nids.split(",");
                for (String nid : nidArray) {
                    for (HIAContentResponseModel model : source) {
                        if (model.getMcnNid().equalsIgnoreCase(nid))
                            destination.add(model);
                    }
                }
            }
        }
        return destination;
    }

    /**
     * Runs the grid query for this fragment's NID and NTYPE arguments with the given location,
     * order, category and location list; the promotion flag is accepted but not passed on.
     */
    private ArrayList<HIAContentResponseModel> getContentList(int isOrder, String location, String category, boolean isPromotion, List<String> locationList) {
        HIAMobileContentDBA mContentDBA = new HIAMobileContentDBA(getContext());
        ArrayList<HIAContentResponseModel> contentList = mContentDBA.getGuideDetailList(location, getArguments().getString("NID"), getArguments().getString("NTYPE"), isOrder, category, locationList);
        return contentList;
    }


    /**
     * Converts a value in dp to pixels.
     */
    private int dpToPx(int dp) {
        // applyDimension multiplies dp by the display density, and the result is rounded; for
        // example, 1 dp at density 2.625 gives 2.625, which rounds to 3.
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The static references are cleared only when they belong to this fragment's host, so one
        // set by another host activity is kept.
        if (activity == getActivity()) {
            activity = null;
            toggle = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home (up) button closes the host activity instead of popping the fragment.
        if (item.getItemId() == android.R.id.home) {
            requireActivity().finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Forwards the built event to the analytics helper for logging.
     */
    private void sendAnalytics(FCMAnalyticsActivity fcm, AnalyticsVO analyticsVO) {
        fcm.logEvents(analyticsVO);
    }
}
