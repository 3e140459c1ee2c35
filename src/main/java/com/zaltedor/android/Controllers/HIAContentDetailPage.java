/*
 * Shows the detail screen for one content item, looked up by node id and type in the local content
 * database: header image, title, categories, locations, description, promotion count, favourite
 * toggle, screenshot sharing and a map/route button. onCreateView only binds views, and
 * onViewCreated reads the NID, NTYPE and PROMO_ID arguments, loads the model, its similar-category
 * list and derived response, then picks one of two layouts. "page" and "facilities" types render
 * the body summary in a WebView with the expanded styling, while other types render it as HTML in
 * a TextView that makeTextViewResizable collapses or expands after layout. Fields such as model,
 * contentResponse, mCategoryList and app are filled in onViewCreated and read later by click
 * handlers and layout callbacks, so those handlers depend on that method having run first. Links
 * in either view go through a confirmation dialog before an external browser opens, except hosts
 * the WebView client keeps in place.
 */
package com.zaltedor.android.Controllers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.zaltedor.android.Application.HIAApplication;
import com.zaltedor.android.Application.HIABaseActivity;
import com.zaltedor.android.Database.HIAMobileContentDBA;
import com.zaltedor.android.Database.HIAMobileFavDBA;
import com.zaltedor.android.FCM.Analytics.FCMAnalyticsActivity;
import com.zaltedor.android.FCM.Analytics.FCMEventConstants;
import com.zaltedor.android.FCM.Analytics.FCMPageFlowConstants;
import com.zaltedor.android.FCM.Analytics.FCMTitleConstants;
import com.zaltedor.android.HIAUtils.FontUtils;
import com.zaltedor.android.HIAUtils.HIALocalization;
import com.zaltedor.android.HIAUtils.HIAUtility;
import com.zaltedor.android.Model.AnalyticsVO;
import com.zaltedor.android.Model.ContentModel.HIAContentResponse;
import com.zaltedor.android.Model.ContentModel.HIAContentResponseModel;
import com.zaltedor.android.Model.HIABeaconInfoModel;
import com.zaltedor.android.Model.HIAFavouritesModel;
import com.zaltedor.android.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Fragment whose inputs are its argument bundle (built by newInstance), the local content and
 * favourites databases, and the static last-detected beacon read on the route button.
 */
public class HIAContentDetailPage extends Fragment {
    RelativeLayout lytOptionsCategory,lytOptionsCategoryMain;
    TextView mDescription, mTitle, mPromotion, mPromotionCount, mSave, mShare, mLocation, mCategory, mPromotionMain, mShareMain, mSaveMain, mPromotionCountMain;
    NestedScrollView mNestedScrollView;
    ImageView expandedImage;
    private WebView contentWebview;
    FloatingActionButton fab;
    HIAMobileContentDBA mobileContentDBA;
    RelativeLayout mPromotionLyt,mPromotionMainLyt;
    private HIAApplication app;
    ChipGroup categoryView;
    LinearLayout contentLyt,lyt_Category;
    /**
     * Similar-category items for this node; each chip stores its index into this list as a tag, so
     * the list must keep its order once chips are built.
     */
    private ArrayList<HIAContentResponseModel> mCategoryList;
    TextView similar_items;
    /**
     * Start as empty strings and are replaced from the arguments in onViewCreated; a missing key
     * there leaves null rather than the empty default.
     */
    String nid = "", nType = "", promoID = "";
    FCMAnalyticsActivity fcm;
    HIAContentResponse contentResponse;
    HIAContentResponseModel model;
    /**
     * View ids handed to FontUtils for the regular Roboto face; the bold and light arrays are
     * empty, so nothing is passed to those two calls.
     */
    int[] regRobotoTextViewIDs = {R.id.contentWV, R.id.mDescription, R.id.mTitle, R.id.mLocation, R.id.similar_items, R.id.mCategory};
    int[] boldRobotoTextViewIDs = {};
    int[] lightRobotoTextViewIDs = {};

    /**
     * Copies six extras from the launching intent into the argument bundle; an extra missing from
     * the intent is stored as null. This class reads back only NID, NTYPE and PROMO_ID.
     */
    public static HIAContentDetailPage newInstance(Intent intent) {
        HIAContentDetailPage fragment = new HIAContentDetailPage();
        Bundle args = new Bundle();
        args.putString("GUIDEVALUE", intent.getStringExtra("GUIDEVALUE"));
        args.putString("NID", intent.getStringExtra("NID"));
        args.putString("NTYPE", intent.getStringExtra("NTYPE"));
        args.putString("PROMO_ID", intent.getStringExtra("PROMO_ID"));
        args.putString("TITLE", intent.getStringExtra("TITLE"));
        args.putString("DESC", intent.getStringExtra("DESC"));
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Wraps the HTML in body tokens unless they are already present, then puts a style block in
     * front that loads Roboto-Light from the assets folder and sets grey text. The body checks
     * lower-case the input first, so "<BODY>" counts as present; description must not be null
     * because toLowerCase is called on it.
     */
    public static String getStyledFont(String description) {
        String start = "<body>", end = "</body";

        String css = "<style type=\"text/css\">@font-face {font-family: CustomFont;src: url(\"file:///android_asset/Roboto-Light.ttf\")}body {color: #888888;}body {font-family: CustomFont;font-size:normal;}</style>";

        // Each tag is checked on its own, so input that already has an opening body tag but no
        // closing one only gets the closing token appended.
        if (description.toLowerCase().contains("<body>")) {
            start = "";
        }
        if (description.toLowerCase().contains("</body")) {
            end = "";
        }
        description = start + description + end;

        //create the full CSS+description string
        return css + description;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binding only; no data is loaded here, and every field bound below is filled or shown in
        // onViewCreated.
        View view = inflater.inflate(R.layout.shop_details, container, false);
        lytOptionsCategory=view.findViewById(R.id.lytOptionsCategory);
        mPromotionMainLyt=view.findViewById(R.id.mPromotionMainLyt);
        mPromotionLyt=view.findViewById(R.id.mPromotionLyt);
        lytOptionsCategoryMain=view.findViewById(R.id.lytOptionsCategoryMain);
        mDescription = view.findViewById(R.id.mDescription);
        mLocation = view.findViewById(R.id.mLocation);
        mTitle = view.findViewById(R.id.mTitle);
        mCategory = view.findViewById(R.id.mCategory);
        mPromotion = view.findViewById(R.id.mPromotion);
        mPromotionCount = view.findViewById(R.id.mPromotionCount);
        mPromotionCountMain = view.findViewById(R.id.mPromotionCountMain);
        mPromotionMain = view.findViewById(R.id.mPromotionMain);
        mSave = view.findViewById(R.id.mSave);
        mSaveMain = view.findViewById(R.id.mSaveMain);
        mShare = view.findViewById(R.id.mShare);
        mShareMain = view.findViewById(R.id.mShareMain);
        mNestedScrollView = view.findViewById(R.id.mNestedScrollView);
        expandedImage = view.findViewById(R.id.expandedImage);
        fab = view.findViewById(R.id.fab);
        categoryView = view.findViewById(R.id.chipGroup);
        lyt_Category =view.findViewById(R.id.lyt_category) ;
        contentLyt = view.findViewById(R.id.contentLyt);
        similar_items = view.findViewById(R.id.similar_items);
        contentWebview = view.findViewById(R.id.contentWV);
        return view;
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // All promotion views start hidden and are shown further down only when the database
        // returns at least one promotion for this node.
        mPromotionCount.setVisibility(View.GONE);
        mPromotionCountMain.setVisibility(View.GONE);
        mPromotionMainLyt.setVisibility(View.GONE);
        mPromotionLyt.setVisibility(View.GONE);

        // Without arguments, nid, nType and promoID keep their initial values, and every lookup
        // below runs with those.
        if (getArguments() != null) {
            nid = getArguments().getString("NID");
            nType = getArguments().getString("NTYPE");
            promoID = getArguments().getString("PROMO_ID");
        }

        StringBuilder sb = new StringBuilder();
        sb.append("promoID: " + promoID);


        // app stays null when there is no context, yet later lines call app.getAppString for the
        // category, location and read-more labels.
        if (getContext() != null)
            app = (HIAApplication) getContext().getApplicationContext();

        initializeFonts();


        String content = null;

        mobileContentDBA = new HIAMobileContentDBA(getContext());

         // Later lines call model.getMcnNtype() directly, so this lookup must return a model; the
         // null third argument is passed through unchanged.
         model = mobileContentDBA.getAllContentByNID(nid, nType, null);


        mCategoryList = mobileContentDBA.getSimilarCategory(nid);
        // contentResponse can be null, which is why most of the reads below check it first.
        contentResponse = HIAUtility.getContentDetailsFromModel(model);

        StringBuilder sb1 = new StringBuilder();
        sb1.append("nid: " +nid);


        // An expired promotion only raises an alert; the page still loads and shows the content
        // normally.
        if (promoID != null && promoID.length() > 0) {
            boolean isValid = mobileContentDBA.isPromotionValid(promoID);
            if (!isValid)
                HIAUtility.showAlert(getContext(), getString(R.string.promotionexprired), getString(R.string.promotionexpriredtitle));
        }

        // Categories arrive as one string; when it is empty the category line is left untouched
        // instead of showing a bare label.
        String categories = mobileContentDBA.getAllCategoryByNID(nid);
        if (!categories.isEmpty())
            mCategory.setText(app.getAppString(HIALocalization.kCategory).concat(": ").concat(categories));

        // Passing null skips the toggle branch, so this call only paints the save icons from the
        // stored favourite state.
        checkFavourite(null);

        // The WebView client and settings must be in place before the page/facilities branch loads
        // HTML into it.
        initWebView();

        // The title goes into a toolbar view owned by the host activity, not into this fragment's
        // layout.
        if (contentResponse != null && contentResponse.getMcnTitle() != null) {
            TextView tvTitle = requireActivity().findViewById(R.id.toolbarHeader);
            tvTitle.setText(contentResponse.getMcnTitle());
        }
        fcm = new FCMAnalyticsActivity(getContext());
        // Logs the screen view with the item title, or null when no content response was built.
        AnalyticsVO analyticsVO = fcm.createAnalyticsVO("HIAContentDetailPage", FCMTitleConstants.kContentDetail, nType, nType, contentResponse != null ? contentResponse.getMcnTitle() : null, FCMEventConstants.kScreenView, "", "");
        sendAnalytics(fcm, analyticsVO);

        // Location names are the map keys, joined after a localized label; for keys A and B the
        // text becomes "<label>: A, B". An empty map clears mLocation, and a null map leaves it as
        // inflated.
        Map<String, ?> nameListMap = mobileContentDBA.getVisioLocation(nid, "");
        if (nameListMap != null) {
            ArrayList<String> nameList = new ArrayList<>(nameListMap.keySet());
            StringBuilder locStr = new StringBuilder();
            if (!nameList.isEmpty())
                for (int i = 0; i < nameList.size(); i++) {
                    if (i == 0) {
                        locStr.append(app.getAppString(HIALocalization.KLocations));
                        locStr.append(": ");
                    }
                    locStr.append(nameList.get(i));
                    // The separator goes only between entries, so no trailing comma follows the
                    // last name.
                    if ((i + 1) != nameList.size())
                        locStr.append(", ");
                }
            mLocation.setText(locStr.toString());
        }

        // The header image loads only when the response, its header image and the image URI all
        // exist; otherwise the layout's default image stays.
        if (contentResponse != null) {
            if (contentResponse.getContentHeaderImage() != null) {

                if (contentResponse.getContentHeaderImage().getChi_uri() != null) {
                    String modelurl = contentResponse.getContentHeaderImage().getChi_uri();
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append("modelurl: "+modelurl);
                    if (modelurl != null)

                        Picasso.get().load(modelurl).placeholder(R.drawable.banner_hia).into(expandedImage);
                }
            }
        }

        // Both save buttons pass the clicked view, which is what makes checkFavourite toggle
        // instead of only refreshing the icons.
        mSave.setOnClickListener(this::checkFavourite);
        mSaveMain.setOnClickListener(this::checkFavourite);
        // The screenshot is stored as image.png, and the returned File is used as the folder that
        // holds that file when building the path to share.
        mShare.setOnClickListener(view1 -> {
            if (getActivity() != null) {
                File f = HIAUtility.store(HIAUtility.takeScreenShot(getActivity()), "image.png", getActivity());
                if (f != null) {
                    File someFile = new File(f, "image.png");
                    shareImage(someFile);
                }
            }
        });

        // Same flow as mShare, but requireActivity throws IllegalStateException when the fragment
        // is detached instead of skipping the share.
        mShareMain.setOnClickListener(view1 -> {
            File f = HIAUtility.store(HIAUtility.takeScreenShot(requireActivity()), "image.png", getActivity());
            if (f != null) {
                File someFile = new File(f, "image.png");
                shareImage(someFile);
            }
        });

        mPromotion.setOnClickListener(view1 -> launchPromotionActivity());
        mPromotionMain.setOnClickListener(view1 -> launchPromotionActivity());

        // Route choice: if the last detected beacon has location enabled and either a calculated
        // location or a QR id, the home map shows the route; otherwise the directions screen
        // opens. The analytics event is sent in both cases.
        fab.setOnClickListener(view1 -> {
            HIABeaconInfoModel lastDetectedBeacon = HIABaseActivity.lastDetectedBeacon;
            if (lastDetectedBeacon != null && lastDetectedBeacon.getCalculatedLocation() != null && lastDetectedBeacon.isLocationEnabled()) {
                navigateHomeActivity(model, contentResponse);
            } else if (lastDetectedBeacon != null && lastDetectedBeacon.getQr_bs_renlevex_id() != null && lastDetectedBeacon.isLocationEnabled()) {
                navigateHomeActivity(model, contentResponse);
            } else {
                navigateShowDirectionActivity(contentResponse, model);
            }
            if (fcm == null)
                fcm = new FCMAnalyticsActivity(getContext());
            AnalyticsVO a = fcm.createAnalyticsVO("HIAContentDetailPage", FCMTitleConstants.kContentDetail, nType, nType, contentResponse.getMcnTitle(), FCMEventConstants.kButtonTapped, FCMPageFlowConstants.kcontentDetailtoMap, "");
            sendAnalytics(fcm,a);
        });


        // The body summary is the only text rendered below, whether in the WebView or the
        // description TextView.
        if(contentResponse != null && contentResponse.getContentBody()!=null)
            content = contentResponse.getContentBody().getCb_body_summary();

        List<?> promotions = mobileContentDBA.getAllPromotions(nid);

        // With promotions, both badges show the count as text, so three promotions display "3";
        // with none, every promotion button, badge and layout is hidden.
        if (promotions.size() == 0) {
            mPromotion.setVisibility(View.GONE);
            mPromotionMain.setVisibility(View.GONE);
            mPromotionCount.setVisibility(View.GONE);
            mPromotionCountMain.setVisibility(View.GONE);
            mPromotionMainLyt.setVisibility(View.GONE);
            mPromotionLyt.setVisibility(View.GONE);
        } else {
            mPromotionCount.setVisibility(View.VISIBLE);
            mPromotionCountMain.setVisibility(View.VISIBLE);
            mPromotionMainLyt.setVisibility(View.VISIBLE);
            mPromotionLyt.setVisibility(View.VISIBLE);
            mPromotionCount.setText("".concat(String.valueOf(promotions.size())));
            mPromotionCountMain.setText("".concat(String.valueOf(promotions.size())));
        }

        // Both navigation paths send mcnUuid as the destination, so the route button is hidden
        // when there is no uuid to route to.
        if (model.getMcnNtype() != null)
            if (contentResponse == null || contentResponse.getMcnUuid() == null) {
                fab.setVisibility(View.GONE);
            }


        // For these types only the promotion buttons and badges are hidden; the promotion layouts
        // keep whatever visibility the count check above gave them.
        if (model.getMcnNtype() != null && (model.getMcnNtype().equalsIgnoreCase("page") || model.getMcnNtype().equalsIgnoreCase("facilities"))) {
            mPromotion.setVisibility(View.GONE);
            mPromotionMain.setVisibility(View.GONE);
            mPromotionCount.setVisibility(View.GONE);
            mPromotionCountMain.setVisibility(View.GONE);

            if (content != null) {
                // The lazy pattern removes each img tag up to its first ">", and because "." does
                // not match line breaks a tag spread over several lines is left in. The asset base
                // URL lets the style block find its font file.
                content = getStyledFont(content.replaceAll("<img.+?>", ""));
                contentWebview.loadDataWithBaseURL("file:///android_asset/", content, "text/html; charset=UTF-8", "utf-8", null);
            }
            showExpandedView();
        } else {
            // Other types use the TextView: with no similar items the full text is shown expanded
            // (mode -1 with a blank label), otherwise it is cut to five lines with a read-more
            // label and the collapsed look.
            if (content != null) {
                setTextViewHTML(mDescription, content);
               if(mCategoryList.isEmpty()){
                   makeTextViewResizable(mDescription,-1, " ", false);
               }
               else{
                   makeTextViewResizable(mDescription, 5, app.getAppString(HIALocalization.kReadmore), true);

               }
            }
          // Chips are built only when similar items exist; the category section is made visible
          // before they are added.
          if(categoryView!=null)
           if (mCategoryList.size() > 0) {
               similar_items.setText(app.getAppString(HIALocalization.kSimilar));
               lyt_Category.setVisibility(View.VISIBLE);
               addSimilarShopsToChipGroup();
               try {
                   categoryView.setNestedScrollingEnabled(true);
               } catch (Exception e) {
                     e .printStackTrace();
               }
           }
        }
    }


   /**
    * Adds one chip per similar item whose response could be built, tagging each chip with its
    * position in mCategoryList; a skipped null response therefore does not shift the indices the
    * click handler reads back.
    */
   private void addSimilarShopsToChipGroup() {

        List<HIAContentResponse> resp=new ArrayList<>();
        for (int i = 0 ; i<mCategoryList.size(); i++) {
            HIAContentResponse response=HIAUtility.getContentDetailsFromModel(mCategoryList.get(i));
            resp.add(response);

            if(response!=null){
                String titleText=response.getMcnTitle();

               if(getContext()!=null) {
                   final Chip chip = new Chip(getContext());

                   // Converts 5dp to pixels for the current screen; at a density of 2.0 this gives
                   // 10 pixels of padding on every side.
                   int paddingDp = (int) TypedValue.applyDimension(
                           TypedValue.COMPLEX_UNIT_DIP, 5,
                           getResources().getDisplayMetrics()
                   );

                   chip.setTag(i);
                   chip.setPadding(paddingDp, paddingDp, paddingDp, paddingDp);

                   chip.setText(titleText);
                   chip.setChipBackgroundColorResource(R.color.colorPrimary);
                   chip.setTextColor(Color.WHITE);
                   chip.setClickable(true);

                   chip.setOnClickListener(this::onSimilarShopClicked);

                   categoryView.addView(chip);
               }


            }

        }

    }

    /**
     * Reads the chip's tag back as the index into mCategoryList, then closes this activity and
     * opens a new holder activity for the tapped item, carrying over the original FROM_ACTIVITY
     * extra.
     */
    private void onSimilarShopClicked(View view) {
        HIAContentResponseModel responseModel=mCategoryList.get((Integer) view.getTag());
        String navigateNID=responseModel.getMcnNid();
        String navigateTypeN=responseModel.getMcnNtype();
        StringBuilder sb3 = new StringBuilder();

        sb3.append(navigateTypeN+"nid: " +navigateNID);
        if (navigateNID != null) {
            // finish() only schedules the close, so getActivity() still returns the activity for
            // the intent and startActivity calls below.
            requireActivity().finish();
            Intent intent = new Intent(getActivity(), FragmentHolderActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            intent.putExtra("FROM_ACTIVITY", getActivity().getIntent().getStringExtra("FROM_ACTIVITY"));
            intent.putExtra("NID", navigateNID);
            intent.putExtra("NTYPE", navigateTypeN);
            intent.putExtra("NPAGETYPE", "CONTENT_PAGE");
            getActivity().startActivity(intent);
        }
        sentDataToFireBase();
    }

    /**
     * Logs a button tap using the current page's title, not the title of the item that was tapped.
     */
    private void sentDataToFireBase() {
        fcm = new FCMAnalyticsActivity(getContext());
        AnalyticsVO a = fcm.createAnalyticsVO("HIAContentDetailPage", FCMTitleConstants.kContentDetail, nType, nType, contentResponse.getMcnTitle(), FCMEventConstants.kButtonTapped, "", "");
        sendAnalytics(fcm, a);
    }

    /**
     * Sends the uuid as both DESTINATION and DESTINATION_PLACE, and sets the static route type on
     * HIAHomeActivity before starting, so that value is in place when the directions flow reads
     * it.
     */
    private void navigateShowDirectionActivity(HIAContentResponse contentResponse, HIAContentResponseModel model) {
        Intent intent = new Intent(getActivity(), HIAShowDirectionActivity.class);
        intent.putExtra("FROM_ACTIVITY", requireActivity().getLocalClassName());
        intent.putExtra("DESTINATION", contentResponse.getMcnUuid());
        intent.putExtra("PLACE_NAME", contentResponse.getMcnTitle());
        intent.putExtra("PLACE_TYPE", model.getMcnNtype());
        intent.putExtra("DESTINATION_PLACE", contentResponse.getMcnUuid());
        HIAHomeActivity.routeType = model.getMcnNtype();
        startActivity(intent);
        HIAUtility.printActivitystack(requireContext());
    }

    /**
     * REORDER_TO_FRONT brings an existing home activity forward instead of stacking a new one; the
     * empty START_POINT and the HIA_SHOW_ROUTE_NEW_INTENT flag go along with the destination uuid.
     */
    private void navigateHomeActivity(HIAContentResponseModel model, HIAContentResponse contentResponse) {
        Intent homeActivity = new Intent(getContext(), HIAHomeActivity.class);
        homeActivity.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        homeActivity.putExtra("START_POINT", "");
        homeActivity.putExtra("END_POINT", contentResponse.getMcnUuid());

        homeActivity.putExtra("NID", model.getMcnNid());
        homeActivity.putExtra("PLACE_NAME", contentResponse.getMcnTitle());
        homeActivity.putExtra("NTYPE", model.getMcnNtype());
        homeActivity.putExtra("PLACE_TYPE", model.getMcnNtype());
        homeActivity.putExtra("FROM_ACTIVITY", requireActivity().getLocalClassName());

        homeActivity.putExtra("HIA_SHOW_ROUTE_NEW_INTENT", true);
        startActivity(homeActivity);
        HIAUtility.printActivitystack(requireContext());
    }

    private void initializeFonts() {
        FontUtils.setRegularRobotoFont(regRobotoTextViewIDs, null, getContext());
        FontUtils.setMediumRobotoFont(boldRobotoTextViewIDs, null, getContext());
        FontUtils.setLightRobotoFont(lightRobotoTextViewIDs, null, getContext());
    }

    /**
     * Clears the cache and history before any load and enables JavaScript; every link the page
     * tries to follow goes through CustomWebViewClient.
     */
    private void initWebView() {
        contentWebview.setWebChromeClient(new WebChromeClient());
        contentWebview.setWebViewClient(new HIAContentDetailPage.CustomWebViewClient());
        contentWebview.clearCache(true);
        contentWebview.clearHistory();
        contentWebview.getSettings().setJavaScriptEnabled(true);
        contentWebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
    }

    /**
     * The node id is passed under the lower-case key "nid", unlike the upper-case keys used for
     * the other screens.
     */
    private void launchPromotionActivity() {
        Intent intent = new Intent(getContext(), HIAPromotionDetailActivity.class);
        intent.putExtra("nid", nid);
        startActivity(intent);
    }

    /**
     * Toggles the favourite only when called from a click. A missing or empty type is stored as
     * "Page". The icons are refreshed from the database either way.
     */
    public void checkFavourite(View view) {
        // The id used for the toggle comes from the arguments, while the closing icon refresh uses
        // the nid field; onViewCreated sets both from the same argument.
        HIAMobileFavDBA favDBA = new HIAMobileFavDBA(getContext());

        if (view != null) {
            if (getArguments() != null) {

                String type = getArguments().getString("NTYPE");
                String favNid = getArguments().getString("NID");


                if (type == null || type.isEmpty()) {
                    type = "Page";
                }
                String toastMessage;
                // An existing favourite is deleted; otherwise a new row is stored with the current
                // language, type, title, logo and a timestamp. Both branches read contentResponse,
                // so it must be non-null when the user taps save.
                if (favDBA.isFavorite(favNid)) {
                    favDBA.deleteFav(favNid);
                    toastMessage = contentResponse.getMcnTitle() + " is removed from favorites";
                } else {
                    HIAFavouritesModel favouritesModel = new HIAFavouritesModel();
                    favouritesModel.setfLang(HIAUtility.getLanguage());
                    favouritesModel.setfType(type);
                    favouritesModel.setfUid(favNid);
                    favouritesModel.setfTitle(contentResponse.getMcnTitle());
                    favouritesModel.setLogoImage(contentResponse.getContentLogoUrl());
                    favouritesModel.setFavAddedTime(HIAUtility.getCurrentTimestamp());
                    favDBA.insertFavourites(favouritesModel);
                    toastMessage = contentResponse.getMcnTitle() + " is added to favorites";
                }
                fcm = new FCMAnalyticsActivity(getContext());
                AnalyticsVO a = fcm.createAnalyticsVO("HIAContentDetailPage", FCMTitleConstants.kContentDetail, nType, nType, contentResponse.getMcnTitle(), FCMEventConstants.kButtonTapped, "", toastMessage);
                sendAnalytics(fcm, a);
                Snackbar.make(view, toastMessage, Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        }
        // Runs on every call, including the null-view call from onViewCreated, so the icons always
        // match the database afterwards.
        updateFavButton(favDBA.isFavorite(nid));
    }

    /**
     * Sets the filled or hollow heart as the top drawable of both save buttons, then tints them;
     * the tint must come after, because it works on the drawables that are attached at that
     * moment.
     */
    private void updateFavButton(boolean isFavorite) {

        if (isFavorite) {
            mSave.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ic_like, 0, 0);
            mSaveMain.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ic_like, 0, 0);
        } else {
            mSave.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ic_like_hollow, 0, 0);
            mSaveMain.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ic_like_hollow, 0, 0);
        }
        setViewState(mSave, isFavorite);
        setViewState(mSaveMain, isFavorite);
    }


    /**
     * Tints every non-null compound drawable pink when selected and dark primary otherwise;
     * SRC_ATOP keeps the icon's shape and replaces only its colour.
     */
    public void setViewState(TextView textView, boolean isSelected) {
        Drawable[] drawables = textView.getCompoundDrawables();
        for (Drawable drawable : drawables) {
            if (drawable != null) {

                if (isSelected) {
                    drawable.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(textView.getContext(), R.color.pink), PorterDuff.Mode.SRC_ATOP));
                } else {
                    drawable.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(textView.getContext(), R.color.colorPrimaryDark), PorterDuff.Mode.SRC_ATOP));
                }
            }
        }
    }

    /**
     * Rewrites the description once the TextView has a layout, because line ends can only be read
     * after a layout pass. maxLine selects the mode: 5 collapses, -1 shows everything, 0 keeps one
     * line, and any other value clears the text. The original text is saved as the tag on the
     * first call only.
     */
    public void makeTextViewResizable(final TextView tv, final int maxLine, final String expandText, final boolean viewMore) {

        StringBuilder sb3 = new StringBuilder();
        sb3.append("text: " + tv.getText());
        if (tv.getTag() == null) {
            tv.setTag(tv.getText());
        }
        ViewTreeObserver vto = tv.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {

                String text;
               StringBuilder stringBuilder= new StringBuilder();
                stringBuilder.append(tv.getLayout()+"expandText: "+ expandText);

                ViewTreeObserver obs = tv.getViewTreeObserver();
                // Removing the listener on its first run makes each call act once, even though
                // every call registers a new listener.
                obs.removeGlobalOnLayoutListener(this);
                if (maxLine == 0) {
                    // One-line mode cuts the first line short by the label length and appends the
                    // label; no call in this class passes 0.
                    int lineEndIndex = tv.getLayout().getLineEnd(0);
                    text = tv.getText().subSequence(0, lineEndIndex - expandText.length() + 1) + " " + expandText;
                } else if (maxLine == 5) {
                    // Collapsed mode works on the raw summary, not the rendered text. Above 250
                    // characters it cuts at the end of the fifth layout line minus the label
                    // length plus one, so a line end of 300 and a 9-character label cut at 292,
                    // then "... " and the label are added. Shorter summaries are shown whole.
                    if(contentResponse.getContentBody()!=null && contentResponse.getContentBody().getCb_body_summary()!=null) {
                        if (contentResponse.getContentBody().getCb_body_summary().length() > 250) {
                            int lineEndIndex = tv.getLayout().getLineEnd(maxLine - 1);
                            text = contentResponse.getContentBody().getCb_body_summary().subSequence(0, lineEndIndex - expandText.length() + 1) + "... " + expandText;
                        } else {
                            int lineEndIndex = tv.getLayout().getLineEnd(tv.getLayout().getLineCount() - 1);
                            text = contentResponse.getContentBody().getCb_body_summary();
                        }
                    } else {
                        text = "";
                    }
                    showCollapsedView();
                }
                else if (maxLine == -1) {
                    // Expanded mode shows the whole summary followed by a space and the label,
                    // which is "read less" after a tap and a single space on first display.
                    int lineEndIndex = tv.getLayout().getLineEnd(tv.getLayout().getLineCount() - 1);
                    if(contentResponse.getContentBody()!=null && contentResponse.getContentBody().getCb_body_summary()!=null) {
                        text = contentResponse.getContentBody().getCb_body_summary() + " " + expandText;

                        StringBuilder sb4 = new StringBuilder();
                        sb4.append(text+lineEndIndex+"expandText:else "+expandText);
                    } else {
                        text = "";
                    }
                    showExpandedView();
                } else {
                    text = "";
                }

                // The chosen text is rendered again as HTML, and the clickable label is attached
                // only when the result still spans more than five lines and similar items exist.
                setTextViewHTML(tv, text);
               if(tv.getLineCount()>5 && mCategoryList.size()>0){
                   tv.setText(addClickablePartTextViewResizable(tv.getText().toString(), tv, maxLine, expandText, viewMore), TextView.BufferType.SPANNABLE);                        }

            }


        });
    }

    /**
     * Collapsed look: white text over a gradient, the in-content option bar shown, the WebView
     * hidden, and the similar-items section shown when there are items.
     */
    private void showCollapsedView() {

        lytOptionsCategory.setVisibility(View.VISIBLE);
        lytOptionsCategoryMain.setVisibility(View.GONE);
        contentWebview.setVisibility(View.GONE);
        contentLyt.setBackgroundResource(R.drawable.shop_gradient);
        mNestedScrollView.setBackgroundResource(R.color.home_bg);

        if (getContext() != null) {
            mDescription.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            mTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            mCategory.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            mLocation.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        }

        if (mCategoryList.size() > 0) {
            lyt_Category.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Expanded look: white background, the main option bar and the WebView shown, and the
     * similar-items section set to INVISIBLE, so it keeps its space in the layout.
     */
    private void showExpandedView() {

        lytOptionsCategory.setVisibility(View.GONE);
        lytOptionsCategoryMain.setVisibility(View.VISIBLE);
        contentLyt.setBackgroundResource(R.color.white);
        contentWebview.setVisibility(View.VISIBLE);
        lyt_Category.setVisibility(View.INVISIBLE);
        mNestedScrollView.setBackgroundResource(R.color.white);
        if (getContext() != null) {
            mDescription.setTextColor(ContextCompat.getColor(getContext(), R.color.content_text_color));
            mTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
            mLocation.setTextColor(ContextCompat.getColor(getContext(), R.color.content_text_color));
            mCategory.setTextColor(ContextCompat.getColor(getContext(), R.color.content_text_color));
        }
    }

    /**
     * Replaces a URLSpan with a ClickableSpan over the same range and flags that opens the
     * leaving-app dialog; the range is read before the original span is removed.
     */
    protected void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span) {
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {
            public void onClick(View view) {
                displayLeavingApplicationDialog(span.getURL(), getActivity());

            }
        };
        strBuilder.setSpan(clickable, start, end, flags);
        strBuilder.removeSpan(span);
    }

    /**
     * Removes table blocks (across line breaks, via [\s\S]) and img tags before parsing, then
     * swaps each link span for the dialog version. LinkMovementMethod is what lets the spans
     * receive taps.
     */
    protected void setTextViewHTML(TextView text, String html) {
        CharSequence sequence = Html.fromHtml(html.replaceAll("<table[\\s\\S]+?<\\/table>", "").replaceAll("<img.+?>", ""));
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
        for (URLSpan span : urls) {
            makeLinkClickable(strBuilder, span);
        }
        text.setText(strBuilder, TextView.BufferType.SPANNABLE);
        text.setTypeface(FontUtils.getTypeFaceRobotoRegular(requireContext()));
        text.setLinksClickable(true);
        text.setMovementMethod(LinkMovementMethod.getInstance());
    }


    /**
     * Makes the first occurrence of the label clickable; if the label is not in the text, the
     * builder is returned with no span. A tap hides the similar-items section and flips the mode:
     * from read-more it expands with read-less, and from read-less it collapses again.
     */
    private SpannableStringBuilder addClickablePartTextViewResizable(final String strSpanned, final TextView tv,
                                                                     final int maxLine, final String spanableText, final boolean viewMore) {
        String str = strSpanned;
        final SpannableStringBuilder strBuilder = new SpannableStringBuilder(str);
        if (str.contains(spanableText)) {


            strBuilder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    tv.setLayoutParams(tv.getLayoutParams());
                    tv.setText(strBuilder, TextView.BufferType.SPANNABLE);
                    tv.invalidate();
                    lyt_Category.setVisibility(View.GONE);
                    if (viewMore) {
                        makeTextViewResizable(tv, -1, app.getAppString(HIALocalization.kReadless), false);
                    } else {
                        makeTextViewResizable(tv, 5, app.getAppString(HIALocalization.kReadmore), true);
                    }

                }
            }, str.indexOf(spanableText), str.indexOf(spanableText) + spanableText.length(), 0);

        }
        StringBuilder sb4 = new StringBuilder();
        sb4.append("daf: "+strBuilder.toString());
        return strBuilder;
    }


    /**
     * The authority must match the FileProvider declared for the app, and the read grant lets the
     * receiving app open the content URI; when no app can handle the chooser, the share silently
     * does nothing.
     */
    private void shareImage(File file) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        Uri uri = FileProvider.getUriForFile(
                requireContext(),
                "com.zaltedor.android.fileProvider",
                file);

        intent.putExtra(Intent.EXTRA_SUBJECT, "");
        intent.putExtra(Intent.EXTRA_TEXT, "");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        try {
            startActivity(Intent.createChooser(intent, "Share Screenshot"));
        } catch (ActivityNotFoundException e) {
        }
    }

    public void displayLeavingApplicationDialog(String url, Activity activity) {
        DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:

                    String preUrl = "";
                    if (Uri.parse(url).getScheme() == null) {
                        preUrl = "http://";
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(preUrl + url));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    requireActivity().startActivity(intent);
                    // The slide transition is applied to the activity passed in, which may differ
                    // from the one that started the intent.
                    activity.overridePendingTransition(R.anim.slide_in_up_activity, R.anim.slide_out_up_activity);
                    dialog.dismiss();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
            }
        };

        new AlertDialog.Builder(activity)
                .setTitle(app.getAppString(HIALocalization.KHamadInternationalAirport))
                .setMessage(app.getAppString(HIALocalization.kDisclaimer))
                .setPositiveButton(app.getAppString(HIALocalization.KOK), dialogClickListener)
                .setNegativeButton(app.getAppString(HIALocalization.KCancel), dialogClickListener).show();
    }

    /**
     * Sends the event through the given FCMAnalyticsActivity instance.
     */
    private void sendAnalytics(FCMAnalyticsActivity fcm,AnalyticsVO analyticsVO) {
        fcm.logEvents(analyticsVO);
    }

    /**
     * Always returns true, so the WebView never follows a link by itself: matching hosts are
     * loaded in place and every other URL goes through the leaving-app dialog.
     */
    private class CustomWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            if (isSupportChatUrl(url)) {
                view.loadUrl(url);
            } else {

                displayLeavingApplicationDialog(url, getActivity()); // popup to open particular url in browser
            }
            // Returning true means that you need to handle what to do with the url e.g. open web page in a Webview, or any other logic
            //Returning false means that you are going to let system handle the url
            return true;
        }

        /**
         * Compares the lower-cased host with the Locale.ROOT locale, so the result does not depend
         * on the device language. Only the exact host or a dot-separated subdomain of it matches,
         * so a host that merely ends in the same letters does not. URLs with no host, such as
         * mailto links, return false.
         */
        private boolean isSupportChatUrl(String url) {
            String host = Uri.parse(url).getHost();
            if (host == null) {
                return false;
            }
            host = host.toLowerCase(Locale.ROOT);
            return host.equals("support-chat.example") || host.endsWith(".support-chat.example");
        }


    }
}
